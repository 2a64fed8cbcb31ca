package com.sdk.getidlib.flow

import com.sdk.getidlib.ui.features.consent.ConsentFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {

    private val flow = FlowHarness()

    @After
    fun tearDown() = flow.stop()

    @Test
    fun keyStartsFlowOnItsFirstScreen() {
        flow.start("short-flow")
        flow.waitForScreen<ConsentFragment>()
        flow.waitUntil("start event") { "start" in flow.heard }
        flow.waitUntil("started screen event") { flow.server.events.any { it["step"]?.asString == "consent" && it["stepPhase"]?.asString == "started" } }
        assertEquals(listOf("start"), flow.heard)
        assertTrue(flow.activity.findViewById<android.view.View>(com.sdk.getidlib.R.id.toolbar).visibility != android.view.View.VISIBLE)
    }
}
