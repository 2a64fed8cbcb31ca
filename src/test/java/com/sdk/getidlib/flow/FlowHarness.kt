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
import java.io.File
import java.nio.file.Files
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

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** The screen the flow shows now. */
    val screen: Fragment? get() = activity.supportFragmentManager.findFragmentById(R.id.container)

    inline fun <reified T : Fragment> waitForScreen(): T {
        waitUntil(T::class.java.simpleName) { screen is T && screen!!.isResumed }
        return screen as T
    }

    fun stop() {
        server.stop()
        if (GetIDSDK.di != null) GetIDSDK.onDestroy()
    }

    val storeDir: File get() = server.files.values.firstOrNull()?.parentFile ?: File(".")
}
