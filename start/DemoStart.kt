/*
 * Fills the demo activity's fields and taps Accept, then builds GetIdActivity from the Intent that
 * tap recorded. It drains the main looper until a fragment in the SDK container is resumed or 15
 * seconds pass. texts() walks each view tree for the printed summaries.
 */
package com.sdk.getid

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.sdk.getid.ui.kotlin.MainActivity
import com.sdk.getidlib.ui.activity.GetIdActivity
import com.sdk.stubs.server.StubServer
import java.nio.file.Files
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * README's start command: the demo app under Robolectric against the stand-in server. It types the
 * API key, server URL and flow name (-Dgetid.apiKey, -Dgetid.url, -Dgetid.flow), taps Accept, lets
 * the SDK load its flow, and prints the screen reached with its texts.
 */
@RunWith(RobolectricTestRunner::class)
class DemoStart {

    @Test
    fun start() {
        val server = StubServer(Files.createTempDirectory("stub").toFile()).start()
        val demo = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each pair is a view id and its text, so typing and printing share one list. A system
        // property overrides each default, and the URL falls back to the in-process server's
        // baseUrl.
        val values = listOf(
            R.id.etApiKey to System.getProperty("getid.apiKey", "sample-api-key"),
            R.id.etBaseUrl to System.getProperty("getid.url", server.baseUrl),
            R.id.etFlowName to System.getProperty("getid.flow", "short-flow"))
        println("Demo app: " + texts(demo.window.decorView).joinToString(" | "))
        values.forEach { (id, value) -> demo.findViewById<EditText>(id).setText(value) }
        println("Typed: " + values.joinToString(", ") { it.second })
        demo.findViewById<View>(R.id.tvAccept).performClick()

        // Under Robolectric, performClick only records the started Intent on the shadow
        // application; nextStartedActivity takes it so the SDK activity can be built by hand.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val sdk = Robolectric.buildActivity(GetIdActivity::class.java, started).setup().get()
        val deadline = System.currentTimeMillis() + 15_000
        var screen = sdk.supportFragmentManager.findFragmentById(com.sdk.getidlib.R.id.container)
        // idle() runs the work queued on the main looper, such as results posted back from
        // background calls. The 50 ms sleep lets that work advance between passes.
        while (screen?.isResumed != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            screen = sdk.supportFragmentManager.findFragmentById(com.sdk.getidlib.R.id.container)
        }
        // After the deadline, screen may be null or a fragment that never resumed; either case is
        // printed.
        println("SDK screen: " + (screen?.javaClass?.simpleName ?: "none reached"))
        screen?.view?.let { println("Texts: " + texts(it).joinToString(" | ")) }
        server.stop()
    }

    /**
     * Depth-first: a hidden view adds nothing for itself or its children. A TextView, EditText
     * included, gives its text, or its hint when the text is blank.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text.toString().takeIf { it.isNotBlank() } ?: view.hint?.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
