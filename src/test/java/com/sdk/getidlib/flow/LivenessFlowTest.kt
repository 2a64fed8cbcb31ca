/*
 * Drives the liveness flows end to end through FlowHarness. openLiveness grants the camera, starts
 * a named flow, passes consent when that flow has it and dismisses the info dialog. Each test then
 * feeds frames to the presenter and watches the task text and the status dialog. The cases are a
 * task that fails and is retried while the event endpoint is down, a token the server refuses, a
 * liveness server that closes mid-flow, and one that cannot be reached at all. tearDown stops the
 * server and fails any test whose main thread threw.
 */
package com.sdk.getidlib.flow

import android.Manifest
import android.view.View
import android.widget.TextView
import com.otaliastudios.cameraview.TestCamera
import com.sdk.getidlib.R
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import com.sdk.getidlib.ui.features.liveness.LivenessFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LivenessFlowTest {

    private val flow = FlowHarness()

    @After
    fun tearDown() = flow.stop()

    private fun openLiveness(flowName: String): LivenessFragment {
        shadowOf(flow.app).grantPermissions(Manifest.permission.CAMERA)
        flow.start(flowName)
        // Only liveness-flow is taken through the consent screen; for any other name the next wait
        // expects the liveness screen straight away.
        if (flowName == "liveness-flow") flow.waitForScreen<ConsentFragment>().run {
            tap(find(R.id.ivConsent))
            tap(find<TextView>(R.id.tvAccept))
        }
        val liveness = flow.waitForScreen<LivenessFragment>()
        // The info dialog is asserted visible and then dismissed, so every test begins with it
        // closed.
        assertEquals(View.VISIBLE, liveness.find<View>(R.id.frameLivenessInfoDialog).visibility)
        tap(liveness.find(R.id.ivInfoDialogAccept))
        return liveness
    }

    /** The camera's frames, as the frame processor hands them on: JPEG bytes. */
    private fun frames(liveness: LivenessFragment, bytes: ByteArray = TestCamera.jpeg(400, 300)) =
        repeat(3) { liveness.presenter.sendFrame(bytes) }

    /**
     * Reads the current task instruction as shown; the tests compare it with the exact text, such
     * as Smile.
     */
    private fun command(liveness: LivenessFragment) = liveness.find<TextView>(R.id.tvTask).text.toString()

    @Test
    fun tasksAreDoneAndTheArtifactsJoinTheApplication() {
        val liveness = openLiveness("liveness-flow")
        flow.waitUntil("smile task") { command(liveness) == "Smile" }
        // The event endpoint is out of reach for a while: the liveness messages still come.
        flow.server.stop(closeLiveness = false)
        // Bytes that are not an image make the face check fail, which raises the status dialog
        // with the no-face text.
        frames(liveness, "no picture".toByteArray())
        val status = liveness.find<View>(R.id.frameLivenessCheckStatusDialog)
        flow.waitUntil("no-face failure") { status.visibility == View.VISIBLE }
        assertEquals("No face was found.", liveness.find<TextView>(R.id.tvDescription).text.toString())
        tap(liveness.find(R.id.ivStatusDialogAccept))
        // Once the dialog is accepted, the same smile task is asked again rather than the next
        // one.
        flow.waitUntil("smile task again") { status.visibility != View.VISIBLE && command(liveness) == "Smile" }
        flow.server.start()

        // Each call sends three valid frames; one call completes smile, and the next completes
        // turn-left and brings the success dialog.
        frames(liveness)
        flow.waitUntil("turn-left task") { command(liveness) == "Turn your head left" }
        frames(liveness)
        flow.waitUntil("success") { status.visibility == View.VISIBLE && liveness.find<TextView>(R.id.tvTitle).text == "Well done" }
        tap(liveness.find(R.id.ivStatusDialogAccept))

        flow.waitForScreen<ThankYouFragment>()
        // Two seconds of main-looper time give the flow room to close its liveness connection,
        // which the next wait checks on the server side.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        flow.waitUntil("liveness session closed") { flow.server.liveness.connections.isEmpty() }
        val faces = flow.server.applications.values.single().getAsJsonArray("faces").map { it.asJsonObject }
        // Both liveness artifacts join the application's faces in this order, and each carries the
        // server's signature for its file id.
        assertEquals(listOf("liveness-full-face", "liveness-video"), faces.map { it["kind"].asString })
        faces.forEach {
            val fileId = it["fileId"].asString
            assertEquals(flow.server.signature(fileId), it["signature"].asString)
        }
        // At least one event must have forwarded a liveness server message that contains
        // taskComplete.
        assertTrue(flow.server.events.any { it["livenessServerMessage"]?.asString?.contains("taskComplete") == true })
    }

    @Test
    fun aTokenTheServerRefusesEndsTheFlowOnItsErrorScreen() {
        openLiveness("liveness-expired-flow")
        val error = flow.activity.findViewById<View>(R.id.clError)
        flow.waitUntil("fatal error screen") { error.visibility == View.VISIBLE }
        // The refused token appears on the activity's critical error screen and reaches the host
        // as INVALID_LIVENESS_TOKEN.
        assertEquals("The session is not valid.", flow.activity.findViewById<TextView>(R.id.tvCriticalErrorDescription).text.toString())
        flow.waitUntil("fail event") { "fail:INVALID_LIVENESS_TOKEN" in flow.heard }
    }

    @Test
    fun aLivenessServerThatIsGoneTakesNoMoreTasks() {
        val liveness = openLiveness("liveness-flow")
        flow.waitUntil("smile task") { command(liveness) == "Smile" }
        frames(liveness, "no picture".toByteArray())
        val status = liveness.find<View>(R.id.frameLivenessCheckStatusDialog)
        flow.waitUntil("no-face failure") { status.visibility == View.VISIBLE }
        // The liveness server closes after a no-face failure, and the half second of real sleep
        // lets the app's socket notice the close before the next task is requested.
        flow.server.liveness.stop(1000)
        Thread.sleep(500) // the app's socket hears the close
        // The next task is asked for on a closed socket whose server is gone: nothing is sent.
        tap(liveness.find(R.id.ivStatusDialogAccept))
        // No assertion follows: the test passes if asking for a task on the closed socket throws
        // nothing on the main thread, which flow.stop() checks in tearDown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
    }

    @Test
    fun noReachableServerIsAnUnsupportedVersion() {
        // With the liveness server stopped before the flow starts, the expired-token flow ends
        // with UNSUPPORTED_LIVENESS_VERSION instead of the token error.
        flow.server.liveness.stop(1000)
        openLiveness("liveness-expired-flow")
        flow.waitUntil("fail event") { "fail:UNSUPPORTED_LIVENESS_VERSION" in flow.heard }
        assertEquals(View.VISIBLE, flow.activity.findViewById<View>(R.id.clError).visibility)
    }
}
