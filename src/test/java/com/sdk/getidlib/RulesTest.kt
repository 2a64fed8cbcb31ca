/*
 * Checks the rules several SDK parts follow, mostly without showing a screen: how server field
 * types become form fields, input validation, theme colour parsing, document sides, video
 * duration, the agree-button state, form steps, how presenters react to server answers,
 * record-button timing and video trimming. Tests that need the SDK's objects install a fresh DI on
 * GetIDSDK.di and call GetIDSDK.onDestroy at their end. Presenters get a java.lang.reflect.Proxy
 * view that records each call as its method name followed by its argument list. The main looper is
 * then idled until a closing call is recorded, since the answer arrives asynchronously.
 */
package com.sdk.getidlib

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.navigation.AgreeButtonStateHandler
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.helpers.ValidationHelper
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.cache.runtime.AppVideoRecordingState
import com.sdk.getidlib.model.entity.configuration.Fields
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.document_type.DocumentConverter
import com.sdk.getidlib.presentation.features.photo_document.DocumentState
import com.sdk.getidlib.app.di.DI
import com.sdk.getidlib.utils.ColorUtils
import com.sdk.getidlib.utils.FormFieldCreator
import android.os.Looper
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslateDictionary
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.entity.documents.DocumentData
import com.sdk.getidlib.model.entity.documents.FileIds
import com.sdk.getidlib.model.entity.documents.PhotoIssues
import com.sdk.getidlib.presentation.features.photo_document.FrontPhotoDocumentPresenter
import com.sdk.getidlib.presentation.features.photo_document.PhotoDocumentContract
import java.lang.reflect.Proxy
import java.util.Locale
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import com.sdk.getidlib.flow.touch
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.entity.selfie.SelfieData
import com.sdk.getidlib.presentation.features.selfie.SelfieContract
import com.sdk.getidlib.presentation.features.selfie.SelfiePresenter
import com.sdk.getidlib.ui.view.customViews.OnRecordListener
import com.sdk.getidlib.ui.view.customViews.RecordButton
import java.time.Duration
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The rules the screens rest on.
 */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun serverFieldTypesBecomeFormFields() {
        // The local helper builds a Fields from a type and a required flag only, and runs it
        // through FormFieldCreator.createFormField.
        fun field(type: String, required: Boolean = true) = FormFieldCreator.createFormField(Fields(type, "en", "", required))
        // Each date type maps to DATE, and nationality and country of residence both map to
        // COUNTRY; the value type follows from the category found in the map.
        assertEquals(CategoryType.DATE_OF_BIRTH to FormValueType.DATE, field("Date of birth").let { it.category to it.valueType })
        assertEquals(CategoryType.COUNTRY_OF_RESIDENCE to FormValueType.COUNTRY, field("Country of residence").let { it.category to it.valueType })
        assertEquals(FormValueType.COUNTRY, field("Nationality").valueType)
        assertEquals(FormValueType.SEX, field("Sex").valueType)
        // "File" has no entry in the category map, so its category is CUSTOM. Its value type is
        // still FILE, because the fieldType check comes first in createFormField's when.
        assertEquals(FormValueType.FILE, field("File").valueType)
        // An unknown type falls to CUSTOM and TEXT and keeps the raw type as its title; required =
        // false turns into isOptional = true.
        field("Favourite colour", required = false).run {
            assertEquals(CategoryType.CUSTOM to FormValueType.TEXT, category to valueType)
            assertEquals("Favourite colour", title)
            assertTrue(isOptional)
        }
    }

    @Test
    fun fieldsAreValidatedByCategoryRule() {
        // Each rule gets one accepted and one refused sample. Names allow a hyphen and an
        // apostrophe but not digits, phone numbers allow a leading plus and spaces, and document
        // numbers refuse an inner space.
        assertTrue(ValidationHelper.isValidName("Mary-Ann O'Neil"))
        assertFalse(ValidationHelper.isValidName("R2D2"))
        assertTrue(ValidationHelper.isValidEmail("john@example.com"))
        assertFalse(ValidationHelper.isValidEmail("john@"))
        assertTrue(ValidationHelper.isValidPhoneNumber("+372 5555 1234"))
        assertFalse(ValidationHelper.isValidPhoneNumber("call me"))
        assertTrue(ValidationHelper.isValidNumber("AB123456"))
        assertFalse(ValidationHelper.isValidNumber("12 34"))
        // notEmptyValidator yields a single rule here. A string of spaces alone must fail it, so
        // whitespace does not count as a filled field.
        assertFalse(ValidationHelper.notEmptyValidator("Empty field").single().validator("  "))
    }

    @Test
    fun themeColoursAreCssHexWithAlphaLast() {
        // Six hex digits pass through getHex unchanged, and parseColor reads #2e7d32 as opaque,
        // giving 0xFF2E7D32.
        assertEquals(0xFF2E7D32.toInt(), ColorUtils.parse("#2e7d32"))
        // Eight digits move the last pair to the front, so #00000077 becomes #77000000: black at
        // alpha 0x77.
        assertEquals(0x77000000, ColorUtils.parse("#00000077"))
        // getHex alone shows the reordering: 2e7d32 followed by ff becomes #ff2e7d32.
        assertEquals("#ff2e7d32", ColorUtils.getHex("#2e7d32ff"))
    }

    @Test
    fun documentKindComesFromItsType() {
        // Only the ID card is expected to need a front and a back; the passport and a tax card are
        // single pictures.
        assertEquals(DocumentState.FRONT_BACK, DocumentConverter.getDocumentComposition(Document("ID card", false, "id-card")))
        assertEquals(DocumentState.SINGLE, DocumentConverter.getDocumentComposition(Document("Passport", false, "passport")))
        assertEquals(DocumentState.SINGLE, DocumentConverter.getDocumentComposition(Document("Tax card", false, "tax-card")))
    }

    @Test
    fun videoDurationStaysInMilliseconds() {
        // The state starts at 10,000 ms, and setting 5 seconds stores 5,000 ms.
        val state = AppVideoRecordingState()
        assertEquals(10_000, state.videoSecondsDuration)
        state.setVideoSecondsDuration(5)
        assertEquals(5_000, state.videoSecondsDuration)
        // A later, larger value of 8 seconds is expected to leave the stored 5,000 ms in place.
        state.setVideoSecondsDuration(8)
        assertEquals(5_000, state.videoSecondsDuration)
    }

    @Test
    fun agreeButtonFollowsThePlaceInTheFlow() {
        GetIDSDK.di = DI(RuntimeEnvironment.getApplication())
        val flows = GetIDSDK.di!!.repository.flowRepository()
        // The handler is built without arguments, yet its answers change as the flow repository is
        // updated below.
        val handler = AgreeButtonStateHandler()
        // With no flow loaded the state is EMPTY_FLOW; once flows exist but none is current it is
        // NOT_INITIALIZED.
        assertEquals(FlowScreenPositionState.EMPTY_FLOW, handler.getCurrentButtonState())
        flows.onUpdateFlows(listOf(Screens.Consent, Screens.Form, Screens.ThankYou).map { ScreenFlowItem(it.screenKey) })
        assertEquals(FlowScreenPositionState.NOT_INITIALIZED, handler.getCurrentButtonState())
        // Each screen is made current in turn. On Consent the next screen is not last, on Form the
        // next one (ThankYou) is last, and on ThankYou the current one is last.
        val states = listOf(Screens.Consent, Screens.Form, Screens.ThankYou).map {
            flows.updateCurrentFlowScreen(it.screenKey)
            handler.getCurrentButtonState()
        }
        assertEquals(listOf(FlowScreenPositionState.NEXT_IS_NOT_LAST, FlowScreenPositionState.NEXT_LAST, FlowScreenPositionState.CURRENT_LAST), states)
        GetIDSDK.onDestroy()
    }

    @Test
    fun everyFormStepKeepsItsOwnFields() {
        GetIDSDK.di = DI(RuntimeEnvironment.getApplication())
        val presenter = GetIDSDK.di!!.presentation.activity() as com.sdk.getidlib.presentation.activity.GetIdPresenter
        presenter.setProfileData(com.sdk.getidlib.model.app.auth.ProfileData(emptyMap()))
        val types = listOf("First name", "Last name", "Email", "Phone number", "Nationality")
        // Five form steps, each a Flow named "form" that holds one field of its own type.
        presenter.saveSteps(types.map { com.sdk.getidlib.model.entity.configuration.Flow("form", listOf(Fields(it, "en", "", true)), countriesDocumentTypes = null) })
        val forms = GetIDSDK.di!!.repository.formRepository().getFormFields()
        // Each active flow is looked up by its formTitle. Every lookup must find exactly one
        // field, and the field types must come back in step order, so steps that share the name
        // "form" still get separate entries.
        assertEquals(types, GetIDSDK.di!!.repository.flowRepository().getActiveFlows().map { forms[it.formTitle]!!.single().fieldType })
        GetIDSDK.onDestroy()
    }

    @Test
    fun documentAnswerDecidesTheNextStep() {
        GetIDSDK.di = DI(RuntimeEnvironment.getApplication())
        val repositories = GetIDSDK.di!!.repository
        repositories.setupRepository().addMetadata("1.0", Locale.US, "device-1")
        // Only the three strings the error dialog uses are set, so the expected message below can
        // be spelled out in full.
        Localization.setDictionary(TranslateDictionary().apply {
            document_errors_multipleIssues = "Issues"
            document_errors_blur = "Blurred"
            document_errors_glare = "Glare"
        })
        val flows = repositories.flowRepository()
        flows.onUpdateFlows(listOf(Screens.FrontPhotoDocument, Screens.ThankYou).map { ScreenFlowItem(it.screenKey) })
        val form = com.sdk.getidlib.model.app.form.FormField("First name", FormValueType.TEXT, CategoryType.FIRST_NAME)
        // The First name field is stored under another form's key; the document answer's extracted
        // data is expected to fill it.
        repositories.formRepository().addFormFields(mapOf("later-form" to arrayListOf(form)))
        val extracted = listOf(com.sdk.getidlib.model.entity.documents.Field("string", "First name", "JOHN"))
        // answer is a var read by the overriding sendDocument, so changing it later changes what
        // the next send returns.
        var answer = DocumentData(FileIds("front-1", null), extracted, null, null, "photo-issues", PhotoIssues(listOf("blur", "glare"), null))
        // Delegation keeps every other DocumentTypeRepository call on the real repository,
        // including getFrontId; only sendDocument is replaced.
        val documents = object : DocumentTypeRepository by repositories.documentTypeRepository() {
            override suspend fun sendDocument(): Response<DocumentData> = Response.success(answer)
        }
        documents.setShowGuideline(true)
        documents.setPrefillRequired(true)
        val calls = mutableListOf<String>()
        val presenter = FrontPhotoDocumentPresenter(repositories.photoRepository(), documents, repositories.formRepository())
        // The proxy returns null for every call, which suits only methods that return nothing or a
        // nullable value.
        presenter.view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PhotoDocumentContract.View::class.java)) { _, method, args ->
            calls += method.name + (args?.toList() ?: emptyList<Any>()); null
        } as PhotoDocumentContract.View
        presenter.onStart()

        // use clears the record and clicks Use photo. It then spins the main looper with short
        // sleeps until hideLoading is recorded, which marks the end of the send.
        fun use() {
            calls.clear()
            presenter.onUsePhotoClicked()
            while (calls.none { it.startsWith("hideLoading") }) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        }
        use()
        // The photo-issues conclusion with blur and glare builds the message from the header and
        // each issue's text, each followed by two newlines, and passes an empty second argument.
        // The preview is hidden as well.
        assertTrue("showErrorDialog[Issues:\n\nBlurred\n\nGlare\n\n, ]" in calls)
        assertTrue("changePreviewVisibility[false]" in calls)
        assertEquals("what the server read prefills a later form", "JOHN", form.value)

        // With back-side-missing and no issues, the front file id is kept. The back guideline and
        // back photo screens are expected right after the front photo screen, before ThankYou.
        answer = answer.copy(conclusion = "back-side-missing", photoIssues = null)
        use()
        assertEquals("front-1", documents.getFrontId())
        assertEquals(listOf(Screens.FrontPhotoDocument, Screens.BackGuideline, Screens.BackPhotoDocument, Screens.ThankYou).map { it.screenKey },
            flows.getActiveFlows().map { it.name })
        GetIDSDK.onDestroy()
    }

    @Test
    fun recordButtonFinishesAtItsLimitUnlessTappedAgain() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val heard = mutableListOf<String>()
        val button = RecordButton(activity).apply {
            // The limit is 3,000 ms: after 2,500 ms only start has been heard, and by 3,500 ms
            // finish has followed.
            setMaxMilliSecond(3000)
            setRecordListener(object : OnRecordListener {
                override fun onRecordStart() { heard += "start" }
                override fun onRecord() {}
                override fun onRecordCancel() { heard += "cancel" }
                override fun onRecordFinish() { heard += "finish" }
            })
        }
        activity.setContentView(button)
        val looper = shadowOf(Looper.getMainLooper())
        touch(button)
        looper.idleFor(Duration.ofMillis(2500))
        assertEquals(listOf("start"), heard)
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals(listOf("start", "finish"), heard)
        // A second touch while recording cancels it. Five more seconds bring no finish, so the
        // limit of a cancelled recording does not fire.
        touch(button)
        touch(button)
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(listOf("start", "finish", "start", "cancel"), heard)
    }

    @Test
    fun onlyAnOkSelfieKeepsItsFileId() {
        GetIDSDK.di = DI(RuntimeEnvironment.getApplication())
        val repositories = GetIDSDK.di!!.repository
        Localization.setDictionary(TranslateDictionary().apply { selfie_badPhoto_noFace = "No face" })
        var conclusion = "no-face"
        // conclusion is a var read on each checkSelfie call, so the second take gets "ok" without
        // a new repository.
        val photos = object : PhotoRepository by repositories.photoRepository() {
            override suspend fun checkSelfie(file: java.io.File?) = Response.success(SelfieData("selfie-1", conclusion))
        }
        val calls = mutableListOf<String>()
        val presenter = SelfiePresenter(photos)
        presenter.view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SelfieContract.View::class.java)) { _, method, args ->
            calls += method.name + (args?.toList() ?: emptyList<Any>()); null
        } as SelfieContract.View
        val picture = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
        fun take() {
            calls.clear()
            presenter.onPictureTaken(picture, RuntimeEnvironment.getApplication())
            // take waits until captureButtonAvailable is recorded, which marks the end of the
            // check.
            while (calls.none { it.startsWith("captureButtonAvailable") }) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        }
        take()
        // A no-face conclusion shows the dictionary's toast text and stores no file id.
        assertTrue("showToast[No face]" in calls)
        assertEquals(null, photos.getFileId())
        calls.clear()
        presenter.onStart()
        assertFalse("a refused selfie is not previewed again", "changePreviewVisibility[true]" in calls)
        conclusion = "ok"
        // With "ok", the selfie's file id "selfie-1" is kept and the preview is shown.
        take()
        assertEquals("selfie-1", photos.getFileId())
        assertTrue("changePreviewVisibility[true]" in calls)
        GetIDSDK.onDestroy()
    }

    @Test
    fun videoTrimUtilsKeepsTheLastSecondsWithinTheLimit() {
        val app = RuntimeEnvironment.getApplication()
        // video writes 3,000 known bytes. It registers the duration in milliseconds under both a
        // file-URI and a path data source, so Robolectric's retriever finds it whichever way the
        // file is opened.
        fun video(name: String, seconds: Int) = java.io.File(app.filesDir, name).apply {
            writeBytes(ByteArray(3000) { it.toByte() })
            val duration = android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(
                org.robolectric.shadows.util.DataSource.toDataSource(app, android.net.Uri.fromFile(this)), duration, "${seconds * 1000}")
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(
                org.robolectric.shadows.util.DataSource.toDataSource(absolutePath), duration, "${seconds * 1000}")
        }
        val heard = mutableListOf<Pair<String, java.io.File>>()
        val listener = object : com.sdk.getidlib.app.utils.TrimVideoListener {
            override fun onNoNeedToTrimVideo(file: java.io.File) { heard += "kept" to file }
            override fun onProgress(progress: Double) {}
            override fun onCompleted(file: java.io.File) { heard += "trimmed" to file }
            override fun onCanceled() {}
            override fun onFailed(exception: Exception) { throw exception }
        }
        val short = video("short.mp4", 5)
        // Five seconds is under the ten-second limit, so the listener already holds
        // onNoNeedToTrimVideo with the same file when the constructor returns.
        com.sdk.getidlib.app.utils.VideoTrimUtils(app, 10, short, listener)
        assertEquals(listOf("kept" to short), heard)
        val long = video("long.mp4", 30)
        com.sdk.getidlib.app.utils.VideoTrimUtils(app, 10, long, listener)
        // Trimming the 30-second video completes asynchronously, so the looper is idled until a
        // second entry arrives.
        while (heard.size < 2) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals("trimmed", heard[1].first)
        // Keeping the last 10 of 30 seconds is expected to keep the last third of the bytes: 3,000
        // / 3 = 1,000, so bytes 2,000 to 2,999.
        assertEquals(long.readBytes().copyOfRange(2000, 3000).toList(), heard[1].second.readBytes().toList())
    }
}
