/*
 * Runs the document capture flows end to end through FlowHarness under Robolectric. A person
 * chooses country and type, picks camera or library from a sheet, and passes the guideline.
 * TestCamera or a registered content stream supplies the picture. The application and files
 * recorded by the harness server are then inspected. Each test grants the permission its source
 * needs before starting the flow, and tearDown stops the harness.
 */
package com.sdk.getidlib.flow

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.view.View
import android.widget.ListPopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.TestCamera
import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.R
import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment
import com.sdk.getidlib.ui.features.document_type.PickImageDialogFragment
import com.sdk.getidlib.ui.features.guideline.FrontGuidelineFragment
import com.sdk.getidlib.ui.features.photo_document.FrontPhotoDocumentFragment
import com.sdk.getidlib.ui.features.photo_document.LibraryDocumentFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import java.io.ByteArrayInputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentFlowTest {

    private val flow = FlowHarness()

    @After
    fun tearDown() = flow.stop()

    /**
     * choose waits for the document type screen and checks that the agree button still shows its
     * inactive drawable. It then opens the country EditSpinner, clicks the item whose adapter
     * entry equals the country, and clicks the radio button labelled with the type.
     */
    private fun choose(country: String, type: String): ChoosingDocumentTypeFragment {
        val choice = flow.waitForScreen<ChoosingDocumentTypeFragment>()
        assertEquals("Agree looks inactive before a choice", R.drawable.ic_btn_main_gradient_alpha,
            shadowOf(choice.find<android.widget.ImageView>(R.id.ivAccept).drawable).createdFromResId)
        val field = choice.find<EditSpinner>(R.id.eSField)
        touch(field)
        // EditSpinner keeps its drop-down in a private popup field, which is read here by
        // reflection so an item can be clicked by index.
        val popup = EditSpinner::class.java.getDeclaredField("popup").apply { isAccessible = true }.get(field) as ListPopupWindow
        popup.performItemClick((0 until popup.listView!!.adapter.count).first { popup.listView!!.adapter.getItem(it) == country })
        val types = choice.find<RadioGroup>(R.id.radioGroup)
        (0 until types.childCount).map { types.getChildAt(it) as RadioButton }.first { it.text == type }.performClick()
        return choice
    }

    /**
     * pickSource taps agree and lets the choice screen open its source sheet, which is a child
     * fragment. It then taps the camera or library option in it by view id.
     */
    private fun pickSource(choice: ChoosingDocumentTypeFragment, source: Int) {
        tap(choice.find<TextView>(R.id.tvAccept))
        flow.idle()
        val sheet = choice.childFragmentManager.fragments.filterIsInstance<PickImageDialogFragment>().single()
        tap(sheet.requireView().findViewById(source))
        flow.idle()
    }

    @Test
    fun cameraPhotoIsPreviewedRetakenSentAndNamedInTheApplication() {
        shadowOf(flow.app).grantPermissions(Manifest.permission.CAMERA)
        flow.start("document-flow")
        val choice = choose("Estonia", "ID card")
        pickSource(choice, R.id.document_image_camera)

        val guideline = flow.waitForScreen<FrontGuidelineFragment>()
        // The front guideline lists four rules.
        assertEquals(4, guideline.find<androidx.recyclerview.widget.RecyclerView>(R.id.rulesList).adapter!!.itemCount)
        val picture = shadowOf(guideline.find<android.webkit.WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        // The guideline's SVG must be loaded into the WebView and no longer hold this one colour
        // value.
        assertTrue("the picture takes the theme's colours", "<svg" in picture && "rgb(156,119,224)" !in picture)
        tap(guideline.find(R.id.tvGuidelineNext))

        val photo = flow.waitForScreen<FrontPhotoDocumentFragment>()
        assertEquals("Front side of the document", flow.activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)
        // Pausing, stopping and restarting the activity must not add a second CameraView listener;
        // otherwise each picture would be handled twice.
        flow.controller.pause().stop().restart().start().resume()
        val listeners = CameraView::class.java.getDeclaredField("mListeners").apply { isAccessible = true }
        assertEquals("the camera hands each picture on once", 1, (listeners.get(photo.find(R.id.camera)) as List<*>).size)
        val preview = photo.find<View>(R.id.clPhotoPreview)
        tap(photo.find(R.id.btnCapture))
        // TestCamera hands the picture to the CameraView's listeners the way the device would
        // after the capture tap.
        TestCamera.takePicture(photo.find<CameraView>(R.id.camera))
        flow.waitUntil("preview") { preview.visibility == View.VISIBLE }
        tap(photo.find(R.id.tvRetake))
        // Retake hides the preview at once, with no wait.
        assertEquals(View.GONE, preview.visibility)

        TestCamera.takePicture(photo.find(R.id.camera))
        flow.waitUntil("preview") { preview.visibility == View.VISIBLE }
        tap(photo.find(R.id.tvUsePhoto))
        flow.waitForScreen<ThankYouFragment>()

        // The server recorded a single application with one document. Estonia is sent as EST, the
        // type by its key, and the front image id names a file the server received.
        val document = flow.server.applications.values.single().getAsJsonArray("documents").single().asJsonObject
        assertEquals("EST", document["issuingCountry"].asString)
        assertEquals("id-card", document["documentType"].asString)
        assertTrue(flow.server.files.containsKey(document["images"].asJsonObject["front"].asString))
    }

    @Test
    fun withoutTypeChoiceThePersonPicksTheSource() {
        shadowOf(flow.app).grantPermissions(Manifest.permission.CAMERA)
        flow.start("document-source-flow")
        // Without a type choice in this flow, the source is picked on its own screen. The photo
        // screen's title then speaks of a document photo rather than its front side.
        val source = flow.waitForScreen<com.sdk.getidlib.ui.features.document_type.PickDocumentImageFragment>()
        tap(source.find(R.id.tvPickDocumentFromCamera))
        val photo = flow.waitForScreen<FrontPhotoDocumentFragment>()
        assertEquals("Photo of the document", flow.activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)
        TestCamera.takePicture(photo.find(R.id.camera))
        flow.waitUntil("preview") { photo.find<View>(R.id.clPhotoPreview).visibility == View.VISIBLE }
        tap(photo.find(R.id.tvUsePhoto))
        flow.waitForScreen<ThankYouFragment>()
        val document = flow.server.applications.values.single().getAsJsonArray("documents").single().asJsonObject
        assertTrue(flow.server.files.containsKey(document["images"].asJsonObject["front"].asString))
    }

    @Test
    fun leavingBeforeThePickedImageIsReadIsSafe() {
        // The library source needs the storage read permission.
        shadowOf(flow.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        flow.start("document-flow")
        pickSource(choose("Sudan", "Passport"), R.id.document_image_library)
        val library = flow.waitForScreen<LibraryDocumentFragment>()
        tap(library.find(R.id.single_container))
        val picker = shadowOf(flow.activity).nextStartedActivityForResult
        val image = Uri.parse("content://test.gallery/images/2")
        // Registering a stream makes the content URI open as a JPEG, and receiveResult answers the
        // picker that the screen started.
        shadowOf(flow.app.contentResolver).registerInputStream(image, ByteArrayInputStream(TestCamera.jpeg()))
        shadowOf(flow.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(image))
        // The person steps back before the picture is read; the reading goes on off the main thread.
        flow.activity.onBackPressed()
        // Running pending transactions applies the back step before waiting for the previous
        // screen.
        flow.activity.supportFragmentManager.executePendingTransactions()
        flow.waitForScreen<ChoosingDocumentTypeFragment>()
        // The sleep gives the reading time to end, and idle then runs anything it posted back. The
        // test passes if nothing fails at that point.
        Thread.sleep(500)
        flow.idle()
    }

    @Test
    fun galleryImageOfTheChosenCountrysDocumentIsSent() {
        shadowOf(flow.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        flow.start("document-flow")
        val choice = choose("Sudan", "Passport")
        val types = choice.find<RadioGroup>(R.id.radioGroup)
        // For Sudan, only a passport is offered.
        assertEquals(listOf("Passport"), (0 until types.childCount).map { (types.getChildAt(it) as RadioButton).text.toString() })
        pickSource(choice, R.id.document_image_library)

        val library = flow.waitForScreen<LibraryDocumentFragment>()
        tap(library.find(R.id.single_container))
        val picker = shadowOf(flow.activity).nextStartedActivityForResult
        // The library screen asks for its picture with an ACTION_PICK intent, which is answered
        // below with the registered image.
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        val image = Uri.parse("content://test.gallery/images/1")
        shadowOf(flow.app.contentResolver).registerInputStream(image, ByteArrayInputStream(TestCamera.jpeg()))
        shadowOf(flow.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(image))
        val accept = library.find<TextView>(R.id.tvAccept)
        // Agree turns enabled only once the picked picture has been read.
        flow.waitUntil("accepted picture") { accept.isEnabled }
        // clearPreview(false) is expected to set a transparent SRC_OVER filter, which draws
        // nothing over the photo.
        library.clearPreview(false)
        assertEquals("clearing the other side leaves the photo untinted", PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_OVER),
            library.find<android.widget.ImageView>(R.id.single_img).colorFilter)
        tap(accept)
        flow.waitForScreen<ThankYouFragment>()

        val document = flow.server.applications.values.single().getAsJsonArray("documents").single().asJsonObject
        // The gallery document is sent as SDN and passport with fromGallery true, and the
        // single-sided passport gives exactly one uploaded file.
        assertEquals(listOf("SDN", "passport", "true"), listOf("issuingCountry", "documentType", "fromGallery").map { document[it].asString })
        assertEquals(1, flow.server.files.size)
    }
}
