/*
 * Holds the settings for a verification flow (screens to run, per-screen configs, verification
 * types, string extensions and colour design) and moves them across an Android Parcel by hand.
 * writeToParcel and the Parcel constructor must stay in lockstep. Each nullable field is written
 * as a 0/1 presence int followed by its payload, and the constructor reads that same sequence in
 * the same order, so changing one side alone corrupts every field after the change.
 */
package com.sdk.getidlib.config

import android.os.Parcel
import android.os.Parcelable

import com.sdk.getidlib.model.app.document.CountryDocumentConfig
import com.sdk.getidlib.model.app.form.FormConfig
import com.sdk.getidlib.model.app.selfie.SelfieConfig
import com.sdk.getidlib.model.app.thank_you.ThankYouConfig
import com.sdk.getidlib.model.app.video_recording.VideoRecordingConfig

data class ConfigurationPreset(
    var flowItems: List<FlowScreens>? = listOf(),
    var formConfig: FormConfig? = FormConfig(),
    var selfieConfig: SelfieConfig? = SelfieConfig(),
    var videoRecordingConfig: VideoRecordingConfig? = VideoRecordingConfig(),
    var thankYouConfig: ThankYouConfig? = ThankYouConfig(),
    var countryDocumentConfig: CountryDocumentConfig? = CountryDocumentConfig(),
    var verificationTypes: ArrayList<VerificationTypesEnum> = arrayListOf(
        VerificationTypesEnum.FACE_MATCHING,
        VerificationTypesEnum.DATA_EXTRACTION),
    var extensions: Map<String, String>? = mapOf(),
    var design: DesignColorSchema? = null
): Parcelable {
    /**
     * Arguments are evaluated in order, so each one consumes exactly the ints and strings that its
     * block in writeToParcel produced. A 0 flag gives null rather than the default value, so a
     * null field stays null after the round trip.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            val list = ArrayList<FlowScreens>(size)
            repeat(size) {
                // Screens come back by name: the list [SCREEN_FORM, SCREEN_SELFIE] was written as
                // 1, 2, "SCREEN_FORM", "SCREEN_SELFIE". An unknown name makes valueOf throw.
                list.add(FlowScreens.valueOf(parcel.readString()!!))
            }
            list
        },
        if (parcel.readInt() == 0) null else FormConfig.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else SelfieConfig.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else VideoRecordingConfig::class.java.creator().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else ThankYouConfig::class.java.creator().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else CountryDocumentConfig::class.java.creator().createFromParcel(parcel),
        parcel.readInt().let { size ->
            val array = ArrayList<VerificationTypesEnum>()
            // verificationTypes is non-null, so there is no presence flag, and the first int is
            // the count itself.
            for (i in 0 until size) {
                array.add(parcel.readString()!!.let {
                    VerificationTypesEnum.valueOf(it)
                })
            }
            array
        },
        if(parcel.readInt()==0) null else {
            val size = parcel.readInt()
            // mutableMapOf gives a LinkedHashMap, so entries come back in the order they were
            // written.
            val map = mutableMapOf<String, String>()
            repeat(size) {
                val key = parcel.readString()!!
                val value = parcel.readString()!!
                map[key] = value
            }
            map},
        if (parcel.readInt() == 0) null else DesignColorSchema.CREATOR.createFromParcel(parcel),
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nested configs are written with their own writeToParcel, not writeParcelable, so no class
     * name goes into the parcel and the reader must call the matching CREATOR directly. The
     * incoming flags are not passed on, and each nested call gets 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (flowItems == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(flowItems!!.size)
            for (i in flowItems!!) {
                parcel.writeString(i.name)
            }
        }
        if (formConfig == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            formConfig!!.writeToParcel(parcel, 0)
        }
        if(selfieConfig == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            selfieConfig!!.writeToParcel(parcel, 0)
        }
        if(videoRecordingConfig == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            videoRecordingConfig!!.writeToParcel(parcel, 0)
        }
        if (thankYouConfig == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            thankYouConfig!!.writeToParcel(parcel, 0)
        }
        if(countryDocumentConfig == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            countryDocumentConfig!!.writeToParcel(parcel, 0)
        }
        // There is no presence flag here, which matches the constructor's read. An empty list
        // writes just 0.
        parcel.writeInt(verificationTypes.size)
        verificationTypes.forEach { parcel.writeString(it.name) }

        // For example, extensions = {"a" to "b"} writes 1, 1, "a", "b".
        if (extensions == null) { parcel.writeInt(0) } else {
            parcel.writeInt(1)
            parcel.writeInt(extensions!!.size)
            extensions!!.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }
        if (design == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            design!!.writeToParcel(parcel, 0)
        }
    }

    /**
     * Android rebuilds the preset through this static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<ConfigurationPreset> {
        override fun createFromParcel(parcel: Parcel): ConfigurationPreset {
            return ConfigurationPreset(parcel)
        }

        override fun newArray(size: Int): Array<ConfigurationPreset?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * @Parcelize keeps the CREATOR of those configs out of Kotlin's sight; it is the generated static
 * field, which reads the fields back inline just as writeToParcel wrote them.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> Class<T>.creator() = getField("CREATOR").get(null) as Parcelable.Creator<T>
