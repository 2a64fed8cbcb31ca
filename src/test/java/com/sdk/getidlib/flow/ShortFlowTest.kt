/*
 * Covers the form-based flows: consent, the form screen's RecyclerView of EditSpinner rows,
 * sending, and the thank-you and error screens. The helpers find a row by its hint, pick an item
 * from an EditSpinner's popup read by reflection, and fill every field the short flow needs,
 * including the date dialog. The tests check prefill from profile data, email validation, what the
 * server stores, a failed send that is retried, a picked file, back navigation, the consent links,
 * and a customer who already has an application.
 */
package com.sdk.getidlib.flow

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.style.ClickableSpan
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.R
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import com.sdk.getidlib.ui.features.form.FormFieldsFragment
import com.sdk.getidlib.ui.features.loading.LoadingFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextView

@RunWith(RobolectricTestRunner::class)
class ShortFlowTest {

    private val flow = FlowHarness()

    @After
    fun tearDown() = flow.stop()

    /**
     * Ticks the consent box first, so that the accept tap acts on a ticked box.
     */
    private fun agree(consent: ConsentFragment) {
        tap(consent.find(R.id.ivConsent))
        tap(consent.find<TextView>(R.id.tvAccept))
    }

    /**
     * Only bound child views are searched, so the row must be laid out; first throws
     * NoSuchElementException when no hint matches the title.
     */
    private fun row(form: FormFieldsFragment, title: String): EditSpinner {
        val list = form.find<RecyclerView>(R.id.recyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextInputLayout>(R.id.textInputLayout).hint.toString() == title }
            .findViewById(R.id.eSField)
    }

    private fun pick(field: EditSpinner, item: String) {
        touch(field)
        // The popup is private to EditSpinner and opened by the touch; the item is chosen by its
        // shown text, and first throws if the text is not in the list.
        val popup = EditSpinner::class.java.getDeclaredField("popup").apply { isAccessible = true }.get(field) as ListPopupWindow
        val position = (0 until popup.listView!!.adapter.count).first { popup.listView!!.adapter.getItem(it) == item }
        popup.performItemClick(position)
    }

    private fun fillForm(form: FormFieldsFragment, email: String) {
        // First name is set only when empty, so a value prefilled from profile data is kept.
        if (row(form, "First name").text.isEmpty()) row(form, "First name").setText("John")
        row(form, "Last name").setText("Smith")
        row(form, "Email").setText(email)
        touch(row(form, "Date of birth"))
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // DatePickerDialog counts months from zero, so 4 is May and the field reads
            // 1990-05-17.
            updateDate(1990, 4, 17)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        pick(row(form, "Sex"), "Male")
        pick(row(form, "Country of residence"), "Estonia")
        flow.idle()
    }

    @Test
    fun shortFlowRunsFromConsentToThankYou() {
        // Profile data is keyed by field title; Nickname has no form row and still reaches the
        // sent fields, at the end.
        flow.start("short-flow", profileData = mapOf("First name" to "John", "Date of birth" to "17.05.1990", "Nickname" to "JJ"))
        val consent = flow.waitForScreen<ConsentFragment>()
        agree(consent)
        val form = flow.waitForScreen<FormFieldsFragment>()
        assertEquals("the host's profile data prefills the form", "John", row(form, "First name").text.toString())
        // The prefilled date 17.05.1990 is shown reformatted as 1990-05-17.
        assertEquals("1990-05-17", row(form, "Date of birth").text.toString())
        // Comparing the Email row's text watcher count before and after a full rebind checks that
        // binding replaces its watchers rather than adding to them.
        val watchers = { Shadow.extract<ShadowTextView>(row(form, "Email")).watchers.size }
        val bound = watchers()
        form.find<RecyclerView>(R.id.recyclerView).adapter!!.notifyDataSetChanged()
        flow.idle()
        assertEquals("a row bound again keeps the watchers of one bind", bound, watchers())
        fillForm(form, "john@")
        // An incomplete address puts an error on the row's TextInputLayout, two parents up, and
        // keeps accept disabled until the text is valid.
        assertNotNull(row(form, "Email").let { (it.parent.parent as TextInputLayout).error })
        assertFalse(form.find<TextView>(R.id.tvAccept).isEnabled)
        row(form, "Email").setText("john@example.com")
        assertTrue(form.find<TextView>(R.id.tvAccept).isEnabled)
        tap(form.find<TextView>(R.id.tvAccept))

        val thanks = flow.waitForScreen<ThankYouFragment>()
        val stored = flow.server.applications.values.single()
        // Each field is named by its category when it has one, else by its fieldType; the country
        // goes out as the code EST, not its name.
        val fields = stored.getAsJsonArray("fields").map { it.asJsonObject.let { f -> (f["category"]?.asString ?: f["fieldType"].asString) to f["content"].asString } }
        assertEquals(listOf("First name" to "John", "Last name" to "Smith", "Email" to "john@example.com",
            "Date of birth" to "1990-05-17", "Sex" to "Male", "Country of residence" to "EST", "Nickname" to "JJ"), fields)
        // Both the consent step and the form step must have a completed event on the server.
        assertTrue(listOf("consent", "form").all { step ->
            flow.server.events.any { it["step"].asString == step && it["stepPhase"].asString == "completed" } })
        tap(thanks.find<TextView>(R.id.tvAccept))
        flow.waitUntil("complete") { "complete" in flow.heard }
        // The application handed to the host carries the same id the server stored it under.
        assertEquals(flow.server.applications.keys.single(), flow.application!!.applicationId)
        assertTrue(flow.activity.isFinishing)
    }

    @Test
    fun sendingFailsUntilTheServerAnswersThenTryAgainSends() {
        flow.start("short-flow")
        agree(flow.waitForScreen())
        val form = flow.waitForScreen<FormFieldsFragment>()
        fillForm(form, "john@example.com")
        // The server stops with closeLiveness = false before accept, so the send fails and the
        // loading screen shows its error view.
        flow.server.stop(closeLiveness = false)
        tap(form.find<TextView>(R.id.tvAccept))
        val loading = flow.waitForScreen<LoadingFragment>()
        flow.waitUntil("error view") { loading.find<android.view.View>(R.id.clLoadingError).visibility == android.view.View.VISIBLE }
        assertTrue("fail:FAILED_TO_SEND_APPLICATION" in flow.heard)

        flow.server.start()
        tap(loading.find<TextView>(R.id.tvTryAgain))
        flow.waitForScreen<ThankYouFragment>()
        // After the server restarts, Try again sends once; the failed attempt stored nothing, so
        // exactly one application exists.
        assertEquals(1, flow.server.applications.size)
    }

    @Test
    fun fileFieldTakesAPickedImage() {
        flow.start("full-flow")
        agree(flow.waitForScreen())
        val form = flow.waitForScreen<FormFieldsFragment>()
        row(form, "First name").setText("John")
        row(form, "Last name").setText("Smith")
        // Names alone do not enable accept while the required file is still missing.
        assertFalse("a required file is still missing", form.find<TextView>(R.id.tvAccept).isEnabled)
        fun pickFile(name: String, bytes: ByteArray) {
            // Touching the file row starts a chooser for result; the answer is faked by
            // registering bytes for a content URI and returning that URI as the result data.
            touch(row(form, "File"))
            val chooser = shadowOf(flow.activity).nextStartedActivityForResult
            val picked = android.net.Uri.parse("content://test.files/$name")
            shadowOf(flow.app.contentResolver).registerInputStream(picked, java.io.ByteArrayInputStream(bytes))
            shadowOf(flow.activity).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, Intent().setData(picked))
            flow.idle()
        }
        // Two picks in a row: after the second, a JPEG, accept is enabled and the row's file_image
        // view, three parents up, holds a drawable.
        pickFile("id-scan.pdf", "not a PDF".toByteArray())
        pickFile("id-photo.jpg", com.otaliastudios.cameraview.TestCamera.jpeg())
        assertTrue(form.find<TextView>(R.id.tvAccept).isEnabled)
        assertNotNull(row(form, "File").let { (it.parent.parent.parent as android.view.View).findViewById<android.widget.ImageView>(R.id.file_image).drawable })
    }

    @Test
    fun backStepsToTheScreenBeforeAndSaysSo() {
        flow.start("short-flow")
        agree(flow.waitForScreen())
        flow.waitForScreen<FormFieldsFragment>()
        // The toolbar's home item steps back from the form to consent, sends a go-back event for
        // the form step and leaves the activity running.
        flow.activity.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(android.R.id.home))
        flow.idle()
        flow.waitForScreen<ConsentFragment>()
        flow.waitUntil("go-back event") { flow.server.events.any { it["step"].asString == "form" && it["stepPhase"].asString == "go-back" } }
        assertFalse(flow.activity.isFinishing)
    }

    @Test
    fun consentLinksOpenTheirPages() {
        flow.start("short-flow")
        val statement = flow.waitForScreen<ConsentFragment>().find<TextView>(R.id.tvConsent).text as android.text.Spanned
        // Spans are sorted by position so the pages are compared in the order they appear in the
        // text; each click must start a VIEW intent.
        val opened = statement.getSpans(0, statement.length, ClickableSpan::class.java).sortedBy { statement.getSpanStart(it) }.map {
            it.onClick(flow.activity.window.decorView)
            shadowOf(flow.activity).nextStartedActivity.let { page -> page.action to page.dataString }
        }
        assertEquals(listOf(Intent.ACTION_VIEW to "https://example.com/terms-of-use", Intent.ACTION_VIEW to "https://example.com/privacy-policy"), opened)
    }

    @Test
    fun customerWithAnApplicationIsStoppedWithItsDialog() {
        // Before the flow starts, an application is posted for customer-7 with that customer's own
        // token, so a start with the same customer id finds one already sent.
        flow.post("/sdk/v2/verify", """{"application":{}}""", "Authorization" to "Bearer " + flow.token("customer-7"))
        flow.start("short-flow", com.sdk.getidlib.model.app.auth.Key("sample-api-key", "customer-7"))
        flow.waitForScreen<ConsentFragment>()
        val error = flow.activity.findViewById<android.view.View>(R.id.clError)
        flow.waitUntil("already-exists screen") { error.visibility == android.view.View.VISIBLE }
        assertEquals("An application has already been sent for this customer.",
            flow.activity.findViewById<TextView>(R.id.tvCriticalErrorDescription).text.toString())
        // OK on that screen finishes the activity.
        tap(flow.activity.findViewById(R.id.tvOk))
        assertTrue(flow.activity.isFinishing)
    }
}
