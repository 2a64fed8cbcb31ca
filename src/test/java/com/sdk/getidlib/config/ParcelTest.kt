/*
 * Round-trips hand-written Parcelables through a real Parcel under Robolectric. A full
 * ConfigurationPreset must come back equal, and a preset of nulls must keep them null while its
 * design values survive. An Event must keep either its error or its application.
 */
package com.sdk.getidlib.config

import android.os.Parcel
import android.os.Parcelable
import com.sdk.getidlib.app.common.receivers.event.Event
import com.sdk.getidlib.app.common.receivers.event.EventType
import com.sdk.getidlib.model.app.document.CountryDocumentConfig
import com.sdk.getidlib.model.app.thank_you.ThankYouConfig
import com.sdk.getidlib.model.app.video_recording.VideoRecordingConfig
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The hand-written Parcelables read their fields back in the order they wrote them.
 */
@RunWith(RobolectricTestRunner::class)
class ParcelTest {

    /**
     * roundTrip writes the value, rewinds and reads it back with the given CREATOR. It then
     * requires the read position to equal the data size, so a field written but never read, or
     * read in another order that consumes a different amount, fails here.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Without rewinding, reading would start where writing stopped.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also {
            assertEquals("every byte read back", parcel.dataSize(), parcel.dataPosition())
            parcel.recycle()
        }
    }

    @Test
    fun configurationPresetComesBackWhole() {
        val preset = ConfigurationPreset(
            flowItems = listOf(FlowScreens.SCREEN_CONSENT, FlowScreens.SCREEN_THANKS),
            videoRecordingConfig = VideoRecordingConfig("Read me", 7),
            thankYouConfig = ThankYouConfig(title = "Bye"),
            countryDocumentConfig = CountryDocumentConfig(acceptableCountries = listOf("EE")),
            verificationTypes = arrayListOf(VerificationTypesEnum.DATA_EXTRACTION),
            extensions = mapOf("a" to "1")
        )
        // The comparison rests on ConfigurationPreset's equals, and covers flows, video,
        // thank-you, country, verification-type and extension settings together.
        assertEquals(preset, roundTrip(preset, ConfigurationPreset.CREATOR))
    }

    @Test
    fun configurationPresetKeepsNullsAndDesign() {
        // Members passed as null must come back null, while the design schema's hex colour,
        // drawable id and theme flag come back unchanged.
        val preset = ConfigurationPreset(null, null, null, null, null, null, arrayListOf(), null,
            DesignColorSchema(primaryColorHex = "#112233", logoDrawableRes = 5, isLightTheme = true))
        val back = roundTrip(preset, ConfigurationPreset.CREATOR)
        assertNull(back.flowItems)
        assertNull(back.formConfig)
        assertNull(back.videoRecordingConfig)
        assertNull(back.countryDocumentConfig)
        assertNull(back.extensions)
        assertEquals("#112233", back.design!!.primaryColorHex)
        assertEquals(5, back.design!!.logoDrawableRes)
        assertEquals(true, back.design!!.isLightTheme)
    }

    @Test
    fun eventComesBackWithErrorOrApplication() {
        // The error event must come back with no application, and the complete event with no
        // error, so both branches of the either-or are read back.
        val failed = roundTrip(Event(EventType.EVENT_ERROR, GetIDError.DENY_PERMISSION), Event.CREATOR)
        assertEquals(GetIDError.DENY_PERMISSION, failed.errorValue)
        assertNull(failed.application)
        val done = roundTrip(Event(EventType.EVENT_COMPLETE, application = GetIDApplication("app-1")), Event.CREATOR)
        assertEquals(EventType.EVENT_COMPLETE, done.eventType)
        assertNull(done.errorValue)
        assertEquals("app-1", done.application!!.applicationId)
    }
}
