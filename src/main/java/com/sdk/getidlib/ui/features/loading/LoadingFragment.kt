/*
 * Shows either a sending spinner or an error panel with cancel, later and retry buttons, and sends
 * every button tap back to the presenter. When the activity is created, the fragment attaches
 * itself to the presenter and starts it, then wires the listeners and the stepped spinner
 * animation, then colours the views from the shared theme. The presenter picks which panel is
 * visible through showProgressView and showErrorView. Labels come from the shared localization
 * dictionary in setTranslation.
 */
package com.sdk.getidlib.ui.features.loading

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator

import androidx.appcompat.content.res.AppCompatResources

import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.loading.LoadingContract
import com.sdk.getidlib.presentation.global.setView
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import kotlinx.android.synthetic.main.fragment_loading.*

class LoadingFragment : BaseFragment<LoadingContract.Presenter>(), LoadingContract.View {

    override val layoutRes = R.layout.fragment_loading

    // Resolved lazily on first use, which is in onActivityCreated; the !! throws if the SDK's di
    // container has not been set by then.
    override val presenter: LoadingContract.Presenter by lazy { GetIDSDK.di!!.presentation.loading() }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view is attached before onStart, so any view callbacks the presenter makes while
        // starting have a target.
        presenter.setView(this)
        presenter.onStart()
        initView()
        setDesign()
    }

    override fun setTranslation() {
        tvSending.text = Localization.dictionary.submission__sendingData
        tvError.text = Localization.dictionary.errors_verifyData_title
        tvErrorDescription.text = Localization.dictionary.errors_verifyData_description
        tvCancel.text = Localization.dictionary.global_shared_cancel
        tvLater.text = Localization.dictionary.global_shared_tryLater
        tvTryAgain.text = Localization.dictionary.global_shared_tryAgain
    }

    private fun setDesign() {
        loading_container?.background?.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        // The spinner, cancel and later backgrounds all use the primary button colour passed
        // through transparentColor80, drawn with SRC_IN so only the drawable's opaque pixels take
        // the colour.
        ivAnim?.setColorFilter(ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)), PorterDuff.Mode.SRC_IN)
        tvCancel?.background?.setColorFilter(ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)), PorterDuff.Mode.SRC_IN)
        tvLater?.background?.setColorFilter(ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)), PorterDuff.Mode.SRC_IN)
        tvSending?.setTextColor(ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.primaryTextColor)))
        tvError?.setTextColor(ColorTransparentUtils.transparentColor90(ColorUtils.getHex(ThemeInstance.theme.primaryTextColor)))
        tvErrorDescription?.setTextColor(ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.secondaryTextColor)))
        tvCancel.setTextColor(ColorTransparentUtils.transparentColor90(ColorUtils.getHex(ThemeInstance.theme.secondaryButtonTextColor)))
        tvLater.setTextColor(ColorTransparentUtils.transparentColor90(ColorUtils.getHex(ThemeInstance.theme.secondaryButtonTextColor)))
        changeAcceptBackground()
    }

    override fun showProgressView() {
        // Exactly one of the two containers is visible after either call; gone also frees the
        // hidden panel's layout space.
        clSending.show()
        clLoadingError.gone()
    }

    override fun showErrorView() {
        clSending.gone()
        clLoadingError.show()
    }

    private fun initView() {
        ivAnim.startAnimation(getLoadAnimation())
        tvCancel.setOnClickListener { presenter.onClickCancel() }
        tvLater.setOnClickListener { presenter.onClickLater() }
        tvTryAgain.setOnClickListener { presenter.onClickTryAgain() }
        // The retry text and the retry image both lead to the same presenter action.
        ivTryAgain.setOnClickListener { presenter.onClickTryAgain() }
    }

    private fun getLoadAnimation(): Animation {
        val animation = AnimationUtils.loadAnimation(context, R.anim.progress_anim)
        // This overrides any duration in the XML; spread over ANIM_FRAME_COUNT steps, each step is
        // held for 1000 / 20 = 50 ms.
        animation.duration = 1000
        // Quantizes progress so the spinner advances in discrete frames
        animation.interpolator = Interpolator { input ->
            val framesCount = ANIM_FRAME_COUNT.toFloat()
            // Example: input 0.537 gives 0.537 × 20 = 10.74, floored to 10, then 10 / 20 = 0.5. So
            // output moves in 0.05 jumps and reaches 1.0 only when input is exactly 1.
            Math.floor((input * framesCount).toDouble()).toFloat() / framesCount
        }
        return animation
    }

    private fun changeAcceptBackground() {
        // The !! needs the fragment to be attached, which holds when this runs from setDesign in
        // onActivityCreated.
        val background = AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient)
        background.addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), true)
        ivTryAgain?.setImageDrawable(background)
    }

    companion object {
        /**
         * Number of discrete positions the spinner steps through in each animation cycle.
         */
        private const val ANIM_FRAME_COUNT = 20
    }
}
