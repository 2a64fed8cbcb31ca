/*
 * Checks how a flow starts and ends: with an API key or with a token from the host, once or twice
 * in a row, and by back on the first screen followed by GetIDSDK.onDestroy. It also shows the
 * activity's error dialog and a PermissionDialog directly, to check their texts and buttons.
 */
package com.sdk.getidlib.flow

import android.view.View
import com.sdk.getidlib.R
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.auth.Token
import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
        val consent = flow.waitForScreen<ConsentFragment>()
        flow.waitUntil("start event") { "start" in flow.heard }
        flow.waitUntil("started screen event") { flow.server.events.any { it["step"]?.asString == "consent" && it["stepPhase"]?.asString == "started" } }
        // Only start is heard, and only once, by the time the first screen's started event has
        // reached the server.
        assertEquals(listOf("start"), flow.heard)
        // The accent colour comes from the theme of the flow that was started.
        assertEquals("the flow's theme", "#2e7d32", com.sdk.getidlib.app.common.objects.ThemeInstance.theme.accentColor)
        assertEquals("I agree", consent.find<android.widget.TextView>(R.id.tvAccept).text.toString())
        // The first screen keeps the toolbar hidden.
        assertTrue(flow.activity.findViewById<View>(R.id.toolbar).visibility != View.VISIBLE)
    }

    @Test
    fun tokenFromTheHostStartsTheFlowToo() {
        flow.start("short-flow", Token(flow.token()))
        flow.waitForScreen<ConsentFragment>()
        flow.waitUntil("start event") { "start" in flow.heard }
    }

    @Test
    fun aFlowStartedAgainIsHeardOnce() {
        flow.start("short-flow")
        flow.waitUntil("start event") { "start" in flow.heard }
        // Starting again on the same harness replaces controller; both starts are heard, and the
        // extra idle shows that no third event follows.
        flow.start("short-flow")
        flow.waitForScreen<ConsentFragment>()
        flow.waitUntil("second start event") { flow.heard.size >= 2 }
        flow.idle()
        assertEquals(listOf("start", "start"), flow.heard)
    }

    @Test
    fun errorAndPermissionDialogsShowTheirTextsAndButtons() {
        flow.start("short-flow")
        flow.waitForScreen<ConsentFragment>()
        flow.activity.showError("Something broke")
        flow.idle()
        val error = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertEquals(listOf("Error", "Something broke"), listOf(R.id.header, R.id.message).map { error.findViewById<android.widget.TextView>(it).text.toString() })
        error.findViewById<View>(R.id.button_ok).performClick()
        flow.idle()
        assertTrue(!error.isShowing)

        var answer = ""
        // Both callbacks write to answer, so its final value shows which button ran.
        com.sdk.getidlib.ui.dialog.permission.PermissionDialog.newInstance("Camera", "Allow the camera", "Allow", "Not now", { answer = "allowed" }, { answer = "refused" })
            .show(flow.activity.supportFragmentManager, null)
        flow.idle()
        val permission = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertEquals(listOf("Camera", "Allow the camera", "Allow", "Not now"),
            listOf(R.id.header, R.id.message, R.id.button_positive, R.id.button_negative).map { permission.findViewById<android.widget.TextView>(it).text.toString() })
        permission.findViewById<View>(R.id.button_negative).performClick()
        flow.idle()
        assertEquals("refused", answer)
    }

    @Test
    fun backOnTheFirstScreenLeavesTheFlowAndOnDestroyCleansTheSession() {
        flow.start("short-flow")
        flow.waitForScreen<ConsentFragment>()
        // Back on the first screen finishes the activity; the cancel event to the host and a
        // go-back event to the server both follow.
        flow.activity.onBackPressed()
        flow.idle()
        assertTrue(flow.activity.isFinishing)
        flow.controller.pause().stop().destroy()
        flow.waitUntil("cancel event") { "cancel" in flow.heard }
        flow.waitUntil("go-back event") { flow.server.events.any { it["stepPhase"]?.asString == "go-back" } }

        // onDestroy clears the DI container and the stored JWT; stop() later calls it again only
        // while di is still set.
        GetIDSDK.onDestroy()
        assertNull(GetIDSDK.di)
        assertNull(AppPreferences(flow.app).jwt)
    }
}
