/*
 * A self-drawn record control that times a recording with a 100 ms tick posted on the view's own
 * handler. A down touch on the shown button toggles between start and stop. start posts the tick,
 * which calls onRecord and redraws until the elapsed uptime reaches maxMilliSecond, then clears
 * recording and calls onRecordFinish. stop, which also runs when the view is hidden, removes the
 * pending tick and calls onRecordCancel. onDraw reads the same recording flag and startedAt to
 * size the ring.
 */
package com.sdk.getidlib.ui.view.customViews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The record button: a tap starts the countdown, a second tap cancels it, and when the maximum
 * time has passed it finishes by itself. A ring shows how much of the time is used.
 */
class RecordButton(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Maximum time in ms, 10 s by default; the tick and onDraw read it again on every run, so a
     * change takes effect at once.
     */
    private var maxMilliSecond = 10_000
    private var listener: OnRecordListener? = null
    /**
     * uptimeMillis stops during deep sleep, so time spent asleep does not count toward the limit.
     */
    private var startedAt = 0L
    private var recording = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arc = RectF()

    private val tick = object : Runnable {
        override fun run() {
            if (!recording) return
            // Checked before onRecord, so the tick at or past the limit finishes instead. With
            // 10000 ms and exact 100 ms delays, onRecord runs at most 99 times, then
            // onRecordFinish runs at 10000 ms.
            if (SystemClock.uptimeMillis() - startedAt >= maxMilliSecond) {
                // Cleared first so the redraw and any later touch see the button as idle. No tick
                // is posted again, so finishing needs no removeCallbacks.
                recording = false
                invalidate()
                listener?.onRecordFinish()
            } else {
                listener?.onRecord()
                invalidate()
                postDelayed(this, TICK_MS)
            }
        }
    }

    init {
        isClickable = true
    }

    fun setMaxMilliSecond(maxMilliSecond: Int) {
        this.maxMilliSecond = maxMilliSecond
    }

    fun setRecordListener(listener: OnRecordListener) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A hidden button (the recording just ended) starts nothing.
        if (event.action == MotionEvent.ACTION_DOWN && isShown) {
            // Only ACTION_DOWN toggles, so one tap toggles exactly once.
            if (recording) stop() else start()
        }
        // Because the view is clickable, super returns true, so the rest of the gesture keeps
        // arriving here and click handling still runs.
        return super.onTouchEvent(event)
    }

    private fun start() {
        recording = true
        startedAt = SystemClock.uptimeMillis()
        listener?.onRecordStart()
        // The first tick comes one period after start, not at once.
        postDelayed(tick, TICK_MS)
        invalidate()
    }

    private fun stop() {
        recording = false
        // Removing the pending tick keeps a cancelled run from later calling onRecord or
        // onRecordFinish.
        removeCallbacks(tick)
        listener?.onRecordCancel()
        invalidate()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Hiding the button or one of its ancestors cancels a running recording; this is reported
        // as a cancel, never as a finish.
        if (visibility != VISIBLE && recording) stop()
    }

    override fun onDetachedFromWindow() {
        // Drops a pending tick so it cannot run after detach; recording stays true and no listener
        // is called.
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // Draws in the top-left square with side min(width, height): a 120x100 view gives size 100
        // and a stroke of about 8.3.
        val size = minOf(width, height).toFloat()
        val stroke = size / 12
        // The arc is inset by one stroke, the same as the circle's edge, so the ring is centred on
        // that edge.
        arc.set(stroke, stroke, size - stroke, size - stroke)
        paint.style = Paint.Style.FILL
        paint.color = if (recording) Color.rgb(198, 40, 40) else Color.rgb(229, 57, 53)
        canvas.drawCircle(size / 2, size / 2, size / 2 - stroke, paint)
        if (recording) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = stroke
            paint.color = Color.WHITE
            // Fraction of the maximum time used: 2500 ms of 10000 gives 0.25, a quarter ring drawn
            // clockwise from the top (-90 degrees). A late frame is capped at a full circle.
            val used = (SystemClock.uptimeMillis() - startedAt).toFloat() / maxMilliSecond
            canvas.drawArc(arc, -90f, 360f * used.coerceAtMost(1f), false, paint)
        }
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = size / 4
        // The baseline is moved down a third of the text size so the label sits roughly centred.
        canvas.drawText(if (recording) "STOP" else "REC", size / 2, size / 2 + paint.textSize / 3, paint)
    }

    private companion object {
        /**
         * Period of the progress callbacks and redraws.
         */
        const val TICK_MS = 100L
    }
}
