/*
 * Runs selfie and video recording flows through FlowHarness. TestCamera delivers the picture and
 * the video the camera views would produce, and Robolectric shadows answer the permission requests
 * and play the media. The main test walks the guideline, selfie capture and its preview, then
 * video recording and its preview, and checks what the server stored. The other two tests cover
 * leaving the screen during the recording countdown, and a camera-then-microphone permission order
 * that ends in a refusal.
 */
package com.sdk.getidlib.flow

import android.Manifest
import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import com.otaliastudios.cameraview.TestCamera
import com.sdk.getidlib.R
import com.sdk.getidlib.ui.features.guideline.SelfieGuidelineFragment
import com.sdk.getidlib.ui.features.selfie.SelfieFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingFragment
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingPreviewFragment
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class SelfieVideoFlowTest {

    private val flow = FlowHarness()

    @After
    fun tearDown() = flow.stop()

    @Test
    fun selfieAndVideoAreCapturedPreviewedAndSent() {
        shadowOf(flow.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        flow.start("selfie-video-flow")
        tap(flow.waitForScreen<SelfieGuidelineFragment>().find(R.id.tvGuidelineNext))

        val selfie = flow.waitForScreen<SelfieFragment>()
        // Pressing capture only starts the shot; TestCamera.takePicture then delivers the image so
        // that the preview can appear.
        tap(selfie.find(R.id.btnCapture))
        TestCamera.takePicture(selfie.find(R.id.camera))
        flow.waitUntil("selfie preview") { selfie.find<View>(R.id.clPhotoPreview).visibility == View.VISIBLE }
        tap(selfie.find(R.id.tvUsePhoto))

        val video = flow.waitForScreen<VideoRecordingFragment>()
        assertEquals("My name is Alex and I want to open an account.", video.find<TextView>(R.id.tvReadableText).text.toString())
        // The record button acts on the touch itself rather than on a click, so touch is used here
        // instead of tap.
        touch(video.find(R.id.btnCapture))
        flow.idle()
        // Six seconds of looper time run past the flow's five second limit, which ends the
        // recording and shows the recorded button.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val recorded = video.find<View>(R.id.btnVideoRecorded)
        assertEquals("the flow's 5 s limit stops the recording", View.VISIBLE, recorded.visibility)
        // A 2048-byte file, registered with the media player as lasting 5000 ms, becomes the
        // recorded video, so the preview can play it and the upload size can be checked later.
        val file = File(flow.app.filesDir, "video.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(5000, 0))
        TestCamera.takeVideo(video.find(R.id.camera_video_recording), file)
        tap(recorded)

        val preview = flow.waitForScreen<VideoRecordingPreviewFragment>()
        tap(preview.find(R.id.ivPreviewVideo))
        // The player is private to the fragment, so it is read by reflection to check that tapping
        // the preview starts playback.
        val player = VideoRecordingPreviewFragment::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(preview) as MediaPlayer
        assertTrue(player.isPlaying)
        tap(preview.find(R.id.tvUseVideo))
        val finish = preview.find<View>(R.id.clVideoRecordingFinish)
        flow.waitUntil("finish overlay") { finish.visibility == View.VISIBLE }
        // The surface comes back, as after the app returns from the background.
        shadowOf(preview.find<android.view.SurfaceView>(R.id.ivPreviewVideo)).fakeSurfaceHolder.let { holder ->
            holder.callbacks.forEach { it.surfaceCreated(holder) }
        }
        // The surface callbacks run before Next, so the tap comes after the fragment has handled a
        // recreated surface.
        tap(preview.find(R.id.tvVideoRecordedFinishNext))

        flow.waitForScreen<ThankYouFragment>()
        val faces = flow.server.applications.values.single().getAsJsonArray("faces").map { it.asJsonObject }
        // Faces are stored in capture order, selfie then video; the video upload keeps all 2048
        // bytes, and the selfie's file id is one the server holds.
        assertEquals(listOf("selfie", "video"), faces.map { it["kind"].asString })
        assertEquals(2048L, flow.server.files.getValue(faces[1]["fileId"].asString).length())
        assertTrue(flow.server.files.containsKey(faces[0]["fileId"].asString))
    }

    @Test
    fun leavingWhileRecordingStopsTheCountdown() {
        shadowOf(flow.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        flow.start("video-flow")
        // Two seconds into recording the activity is torn down, and the next three seconds run
        // past the five second limit. A countdown still running would then fire on a destroyed
        // screen and show up in tearDown's crash check.
        touch(flow.waitForScreen<VideoRecordingFragment>().find(R.id.btnCapture))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        flow.controller.pause().stop().destroy()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    @Test
    fun cameraThenMicrophoneAreAskedForAndARefusalFailsTheFlow() {
        // No permissions are granted up front, so the screen has to ask for each one itself.
        flow.start("video-flow")
        val video = flow.waitForScreen<VideoRecordingFragment>()
        // The system's answer to the screen's permission request.
        fun answer(permission: String, result: Int) {
            // Each request must ask for exactly one permission, which pins the order to camera
            // first, then microphone.
            val request = shadowOf(flow.activity).lastRequestedPermission
            assertEquals(listOf(permission), request.requestedPermissions.toList())
            if (result == android.content.pm.PackageManager.PERMISSION_GRANTED) shadowOf(flow.app).grantPermissions(permission)
            // The activity's private in-request flag is cleared by reflection, so the screen's
            // next request is recorded as a new one.
            android.app.Activity::class.java.getDeclaredField("mHasCurrentPermissionsRequest").apply { isAccessible = true }.setBoolean(flow.activity, false)
            flow.activity.onRequestPermissionsResult(request.requestCode, arrayOf(permission), intArrayOf(result))
            flow.idle()
        }
        answer(Manifest.permission.CAMERA, android.content.pm.PackageManager.PERMISSION_GRANTED)
        answer(Manifest.permission.RECORD_AUDIO, android.content.pm.PackageManager.PERMISSION_DENIED)
        // A refused microphone fails the flow with DENY_PERMISSION and shows the permission panel,
        // whose settings button opens the app's details page.
        assertTrue("fail:DENY_PERMISSION" in flow.heard)
        assertEquals(View.VISIBLE, video.find<View>(R.id.clCameraPermission).visibility)
        tap(video.find(R.id.tvGoToSettings))
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(flow.activity).nextStartedActivity.action)
    }
}
