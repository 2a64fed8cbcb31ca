/*
 * Defines the navigation destinations handed to the Cicerone router. Each nested singleton builds
 * a fresh fragment on every getFragment call and names itself with a fixed screen key.
 * ExternalBrowserFlow opens a URL through an activity intent instead of a fragment. Some screens
 * also carry a string resource id in title for callers to read. The form screen is the companion
 * object and keeps its title in mutable shared state, so setTitle must run before the router asks
 * for that fragment.
 */
package com.sdk.getidlib.app.common.objects

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

import com.sdk.getidlib.R
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment
import com.sdk.getidlib.ui.features.document_type.PickDocumentImageFragment
import com.sdk.getidlib.ui.features.form.FormFieldsFragment
import com.sdk.getidlib.ui.features.guideline.BackGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.FrontGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.PassportGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.SelfieGuidelineFragment
import com.sdk.getidlib.ui.features.liveness.LivenessFragment
import com.sdk.getidlib.ui.features.loading.LoadingFragment
import com.sdk.getidlib.ui.features.photo_document.BackPhotoDocumentFragment
import com.sdk.getidlib.ui.features.photo_document.FrontPhotoDocumentFragment
import com.sdk.getidlib.ui.features.photo_document.LibraryDocumentFragment
import com.sdk.getidlib.ui.features.selfie.SelfieFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingFragment
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingPreviewFragment

import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Holds only nested screens and its companion, and the companion's members can be called directly
 * on Screens, for example Screens.setTitle.
 */
class Screens {

    object Consent : SupportAppScreen() {
        override fun getFragment() = ConsentFragment()
        override fun getScreenKey(): String = "Consent"
    }

    object ChooseDocumentType : SupportAppScreen() {
        override fun getFragment() = ChoosingDocumentTypeFragment()
        /**
         * The keys in this class are all distinct. Keep them that way, since the navigator uses
         * the key to find a screen in the back stack.
         */
        override fun getScreenKey(): String = "Document (type choice + capturing)"
    }

    object PickDocumentImage : SupportAppScreen() {
        override fun getFragment() = PickDocumentImageFragment()
        /**
         * A string resource id (an Int), not text; nothing in this object reads it.
         */
        val title = R.string.screen_title_choosing_document_type
        override fun getScreenKey(): String = "Pick document image"
    }

    object FrontPhotoDocument : SupportAppScreen() {
        override fun getFragment() = FrontPhotoDocumentFragment()
        override fun getScreenKey(): String = "Front photo document"
    }

    object BackPhotoDocument : SupportAppScreen() {
        override fun getFragment() = BackPhotoDocumentFragment()
        override fun getScreenKey(): String = "Back photo document"
    }

    object LibraryPhotoDocument : SupportAppScreen() {
        override fun getFragment() = LibraryDocumentFragment()
        override fun getScreenKey(): String = "Photo document"
    }

    object Selfie : SupportAppScreen() {
        override fun getFragment(): Fragment = SelfieFragment()
        override fun getScreenKey(): String = "Selfie"
    }

    object SelfieGuideline : SupportAppScreen() {
        override fun getFragment(): Fragment = SelfieGuidelineFragment()
        val title = R.string.screen_title_selfie_photo
        override fun getScreenKey(): String = "SelfieGuideline"
    }

    object PassportGuideline : SupportAppScreen() {
        override fun getFragment(): Fragment = PassportGuidelineFragment()
        val title = R.string.passport
        override fun getScreenKey(): String = "PassportGuideline"
    }

    object FrontGuideline : SupportAppScreen() {
        override fun getFragment(): Fragment = FrontGuidelineFragment()
        val title = R.string.screen_title_front_side_photo
        override fun getScreenKey(): String = "FrontGuideline"
    }

    object BackGuideline : SupportAppScreen() {
        override fun getFragment(): Fragment = BackGuidelineFragment()
        val title = R.string.screen_title_back_side_photo
        override fun getScreenKey(): String = "BackGuideline"
    }

    object VideoRecording : SupportAppScreen() {
        override fun getFragment() = VideoRecordingFragment()
        val title = R.string.screen_title_video_recording
        override fun getScreenKey(): String = "Video recording"
    }

    object VideoRecordingPreview : SupportAppScreen() {
        override fun getFragment() = VideoRecordingPreviewFragment()
        /**
         * Shares the resource id used by VideoRecording.
         */
        val title = R.string.screen_title_video_recording
        override fun getScreenKey(): String = "Video recording preview"
    }

    object LivenessCheck : SupportAppScreen() {
        override fun getFragment() = LivenessFragment()
        override fun getScreenKey(): String = "Liveness check"
    }

    object ThankYou : SupportAppScreen() {
        override fun getFragment(): Fragment = ThankYouFragment()
        override fun getScreenKey(): String = "Thank you"
    }

    object Loading : SupportAppScreen() {
        override fun getFragment() = LoadingFragment()
        override fun getScreenKey(): String = "Loading"
    }

    /**
     * As a data class, two instances with the same url are equal. It overrides neither getFragment
     * nor getScreenKey, so Cicerone's defaults apply and the navigator starts the returned intent
     * instead of adding a fragment.
     */
    data class ExternalBrowserFlow(private val url: String) : SupportAppScreen() {
        override fun getActivityIntent(context: Context?): Intent {
            // Uri.parse builds the Uri without checking the string, so whether any browser can
            // handle it is known only when the intent is started.
            return Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
    }

    /**
     * Being the companion, this one instance lasts for the whole process, so formTitle is shared
     * by every use of the form screen.
     */
    companion object Form : SupportAppScreen() {
        val title = R.string.screen_title_form
        var formTitle: String = String.empty

        /**
         * Reads formTitle at call time. If setTitle("Address") ran first, the fragment is created
         * with "Address"; if not, it gets the initial String.empty.
         */
        override fun getFragment() = formTitle.let { FormFieldsFragment.create(it) }

        fun setTitle(title: String) {
            formTitle = title
        }

        override fun getScreenKey(): String = "Form"
    }
}
