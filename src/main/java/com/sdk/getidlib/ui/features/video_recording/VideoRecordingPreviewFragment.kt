/*
 * Plays back a recorded video file in a SurfaceView through a single MediaPlayer and lets the user
 * retake it or accept it, with a finish overlay shown after acceptance. The presenter is bound and
 * started first, then it drives the screen through the View contract methods, while click handlers
 * call back into it. The mediaPlayer field is the shared state: showPreview creates and prepares
 * it, and the finish overlay, retake, back navigation and view teardown all release it.
 */
package com.sdk.getidlib.ui.features.video_recording

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingPreviewContract
import com.sdk.getidlib.presentation.global.setView
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

import java.io.File

class VideoRecordingPreviewFragment :
    BaseFragment<VideoRecordingPreviewContract.Presenter>(), VideoRecordingPreviewContract.View {

    /**
     * Null before showPreview runs and after releaseMediaPlayer, which is why the surface callback
     * uses safe calls.
     */
    private var mediaPlayer: MediaPlayer? = null
    private lateinit var surfaceHolder: SurfaceHolder

    override val layoutRes = R.layout.fragment_video_record_review

    /**
     * Resolved from the SDK's DI container on first use; the !! throws if the container was never
     * set up.
     */
    override val presenter: VideoRecordingPreviewContract.Presenter
        by lazy { GetIDSDK.di!!.presentation.videoRecordingPreview() }

    /**
     * setView must come before onStart so the presenter has a view to call back into; listeners
     * are attached only after the presenter has started.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.run {
            setView(this@VideoRecordingPreviewFragment)
            onStart()
        }
        setViews()
        setDesign()
    }

    /**
     * Sets up the player synchronously: data source, stream type, surface, then a blocking
     * prepare. Any failure, including a null file hitting !!, is caught and only printed, which
     * leaves the preview blank.
     */
    override fun showPreview(videoRecorded: File?) {
        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setDataSource(videoRecorded!!.absolutePath)
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)

            surfaceHolder = requireView().findViewById<SurfaceView>(R.id.ivPreviewVideo).holder
            surfaceHolder.apply { setType(SurfaceHolder.SURFACE_TYPE_NORMAL) }

            requireView().findViewById<SurfaceView>(R.id.ivPreviewVideo).invalidate()
            // The display is attached only once the surface exists; seekTo(1) moves to 1 ms so a
            // still frame is rendered before playback starts.
            surfaceHolder.addCallback(object : SurfaceHolder.Callback {
                // Once the player is released (finish overlay), a recreated surface shows nothing.
                override fun surfaceCreated(holder: SurfaceHolder) {
                    mediaPlayer?.setDisplay(surfaceHolder)
                    mediaPlayer?.seekTo(1)
                }

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

                override fun surfaceDestroyed(holder: SurfaceHolder) {}

            })

            mediaPlayer!!.prepare()
            // Each tap hides the play icon, re-attaches the display and replays from 1 ms, so a
            // finished video can be watched again.
            requireView().findViewById<SurfaceView>(R.id.ivPreviewVideo).setOnClickListener {
                requireView().findViewById<AppCompatImageView>(R.id.ivPlayVideo).gone()
                mediaPlayer!!.setDisplay(surfaceHolder)
                mediaPlayer!!.seekTo(1)
                mediaPlayer!!.start()
            }


            // The nullable lookup keeps this from failing if the player completes while the view
            // is gone.
            mediaPlayer!!.setOnCompletionListener {
                requireView().findViewById<AppCompatImageView?>(R.id.ivPlayVideo)?.show()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The player is released once the overlay appears, so the preview cannot keep playing behind
     * it. Both the image and the text forward to the same presenter call.
     */
    override fun showVideoRecordingFinishScreen() {
        requireView().findViewById<ConstraintLayout>(R.id.clVideoRecordingFinish).show()

        releaseMediaPlayer()
        requireView().findViewById<AppCompatImageView>(R.id.ivVideoRecordedFinishNext).setOnClickListener {
            presenter.finishVideoRecordingStep()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvVideoRecordedFinishNext).setOnClickListener {
            presenter.finishVideoRecordingStep()
        }
    }

    /**
     * Safe to call repeatedly because the field is nulled after release. stop() is called only
     * while playing, and any error is printed rather than thrown.
     */
    internal fun releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                }
                mediaPlayer!!.release()
                mediaPlayer = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The player is released before the view goes away, so it does not outlive the surface.
     */
    override fun onDestroyView() {
        releaseMediaPlayer()
        super.onDestroyView()
    }

    /**
     * The back path releases the player only when the finish overlay is hidden. When the overlay
     * is shown, it closes the overlay instead.
     */
    override fun retakeVideo() {
        showToast(Localization.dictionary.video_preview_retake)
        onBackPressed()
    }

    private fun setViews() {
        setListeners()
    }

    /**
     * apply makes presenter the receiver, so onRetakeClicked and onUseVideoClicked are presenter
     * calls. Retake frees the player before handing off.
     */
    private fun setListeners() = presenter.apply {
        requireView().findViewById<AppCompatTextView>(R.id.tvRetake).setOnClickListener {
            releaseMediaPlayer()
            onRetakeClicked()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvUseVideo).setOnClickListener { onUseVideoClicked() }
        requireView().findViewById<AppCompatImageView>(R.id.ivUseVideo).setOnClickListener { onUseVideoClicked() }
    }

    /**
     * While the finish overlay is visible, back returns to the preview: it restarts the presenter,
     * shows the play icon and hides the overlay. Otherwise it releases the player and navigates
     * normally.
     */
    override fun onBackPressed() {
        val layout = requireView().findViewById<ConstraintLayout>(R.id.clVideoRecordingFinish)
        if (layout.isShown) {
            presenter.onStart()
            requireView().findViewById<AppCompatImageView?>(R.id.ivPlayVideo)?.show()
            requireView().findViewById<ConstraintLayout>(R.id.clVideoRecordingFinish).gone()
        } else {
            releaseMediaPlayer()
            super.onBackPressed()
        }
    }

    /**
     * All labels come from the localization dictionary, so they follow its language.
     */
    override fun setTranslation() {
        requireView().findViewById<AppCompatTextView>(R.id.tvRetake).text =
            Localization.dictionary.video_preview_retake
        requireView().findViewById<AppCompatTextView>(R.id.tvUseVideo).text =
            Localization.dictionary.video_preview_approve
        requireView().findViewById<TextView>(R.id.video_recorded).text =
            Localization.dictionary.video_completion_title
        requireView().findViewById<TextView>(R.id.short_descr).text =
            Localization.dictionary.video_completion_description
        requireView().findViewById<AppCompatTextView>(R.id.tvVideoRecordedFinishNext).text =
            Localization.dictionary.global_shared_next
    }

    private fun setDesign() {}

    // Tints the accept button background with the theme's primary button color
    private fun changeAcceptBackground() {
        // The same drawable instance is set on both buttons, so they share a single tint.
        AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_main_gradient).apply {
            addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), true)
            requireView().findViewById<AppCompatImageView?>(R.id.ivUseVideo)?.setImageDrawable(this)
            requireView().findViewById<AppCompatImageView?>(R.id.ivVideoRecordedFinishNext)
                ?.setImageDrawable(this)
        }
    }

    companion object {
        /**
         * Evaluates to the simple class name, "VideoRecordingPreviewFragment".
         */
        val TAG: String = VideoRecordingPreviewFragment::class.java.simpleName
    }
}
