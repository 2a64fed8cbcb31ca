/*
 * Drives the demo app's start screen under Robolectric. It types an API key, the harness server's
 * base URL and a flow name, then taps accept. It checks that the started intent targets
 * GetIdActivity and carries those three values as extras. It then builds GetIdActivity from that
 * same intent and waits for the consent screen.
 */
package com.sdk.getid

import android.widget.EditText
import com.sdk.getid.ui.kotlin.MainActivity
import com.sdk.getidlib.flow.FlowHarness
import com.sdk.getidlib.flow.tap
import com.sdk.getidlib.ui.activity.GetIdActivity
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DemoTest {

    private val flow = FlowHarness()

    @After
    fun tearDown() = flow.stop()

    @Test
    fun acceptStartsTheSdkWithTheTypedValues() {
        val demo = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        demo.findViewById<EditText>(R.id.etApiKey).setText("sample-api-key")
        demo.findViewById<EditText>(R.id.etBaseUrl).setText(flow.server.baseUrl)
        demo.findViewById<EditText>(R.id.etFlowName).setText("short-flow")
        tap(demo.findViewById(R.id.tvAccept))

        val started = shadowOf(flow.app).nextStartedActivity
        assertEquals(GetIdActivity::class.java.name, started.component!!.className)
        assertEquals(listOf("sample-api-key", flow.server.baseUrl, "short-flow"),
            listOf(started.getStringExtra("api_key"), started.getStringExtra("url"), started.getStringExtra("flow_name")))
        // The activity is built from the captured intent rather than a new one, so it receives
        // exactly the extras checked above.
        flow.controller = Robolectric.buildActivity(GetIdActivity::class.java, started).setup()
        flow.waitForScreen<ConsentFragment>()
    }
}
