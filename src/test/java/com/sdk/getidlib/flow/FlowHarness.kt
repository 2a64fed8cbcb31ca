package com.sdk.getidlib.flow

import android.app.Application
import android.os.Looper
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverListener
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.auth.AuthInterface
import com.sdk.getidlib.model.app.auth.Key
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.ui.activity.GetIdActivity
import com.sdk.stubs.server.StubServer
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Plays the host's part in the tests: runs the stand-in server, starts a flow through GetIDSDK and
 * waits, with the main looper turning, for what the flow does.
 */
internal class FlowHarness {
    val app: Application = RuntimeEnvironment.getApplication()
    val server = StubServer(Files.createTempDirectory("stub").toFile()).start()
    val heard = mutableListOf<String>()
    var application: GetIDApplication? = null
    lateinit var controller: ActivityController<GetIdActivity>
    val activity get() = controller.get()

    /** What nothing caught on the main thread, which would end the app on a device. */
    val crashes = mutableListOf<Throwable>()
    private val thread = Thread.currentThread()
    private val uncaught = thread.uncaughtExceptionHandler

    init {
        // As on a device: a file that is missing or not an image decodes to no bitmap.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false)
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
    }

    private val listener = object : BroadcastReceiverListener {
        override fun verificationFlowStart() { heard += "start" }
        override fun verificationFlowCancel() { heard += "cancel" }
        override fun verificationFlowFail(error: GetIDError) { heard += "fail:$error" }
        override fun verificationFlowComplete(application: GetIDApplication) {
            heard += "complete"
            this@FlowHarness.application = application
        }
    }

    fun start(flowName: String, auth: AuthInterface = Key("sample-api-key"), profileData: Map<String, String>? = null): FlowHarness {
        GetIDSDK().startVerificationFlow(app, server.baseUrl, auth, flowName, profileData = profileData, eventListener = listener)
        controller = Robolectric.buildActivity(GetIdActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        return this
    }

    /** Runs what the main thread has to do, with its clock moving on as it would. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))

    /** A token for the key, as a host's own backend would get it. */
    fun token(customerId: String? = null): String =
        post("/sdk/v2/token", if (customerId == null) "{}" else """{"customerId":"$customerId"}""", "x-sdk-key" to "sample-api-key")["token"].asString

    fun post(path: String, json: String, header: Pair<String, String>) =
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.baseUrl + path).header(header.first, header.second)
            .post(okhttp3.RequestBody.create(null, json)).build()).execute()
            .let { com.google.gson.JsonParser.parseString(it.body!!.string()).asJsonObject }

    fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what; screen ${screenOrNull()}, heard $heard")
    }

    private fun screenOrNull() = if (::controller.isInitialized) screen else null

    /** The screen the flow shows now. */
    val screen: Fragment? get() = activity.supportFragmentManager.findFragmentById(R.id.container)

    inline fun <reified T : Fragment> waitForScreen(): T {
        waitUntil(T::class.java.simpleName) { screen is T && screen!!.isResumed }
        return screen as T
    }

    fun stop() {
        server.stop()
        if (GetIDSDK.di != null) GetIDSDK.onDestroy()
        thread.uncaughtExceptionHandler = uncaught
        assertEquals("the app crashed", emptyList<Throwable>(), crashes)
    }
}

/** Clicks the view. */
internal fun tap(view: android.view.View) = view.performClick()

/** Touches the view as a finger does, for views that act on the touch itself. */
internal fun touch(view: android.view.View) {
    val now = android.os.SystemClock.uptimeMillis()
    view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1f, 1f, 0))
}

internal fun <T : android.view.View> Fragment.find(id: Int): T = requireView().findViewById(id)
