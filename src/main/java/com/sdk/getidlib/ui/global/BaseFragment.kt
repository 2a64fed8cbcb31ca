package com.sdk.getidlib.ui.global

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.sdk.getidlib.presentation.global.BaseContract
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.ui.listener.OnBackPressedListener

/**
 * A screen of the flow: inflates its layout, shows its texts, and hands what the whole window
 * shows (toolbar, progress, errors, keyboard, back) to the activity that hosts it.
 */
abstract class BaseFragment<P : BaseContract.Presenter<*>> : Fragment(), BaseContract.View, OnBackPressedListener {

    @get:LayoutRes
    abstract val layoutRes: Int

    abstract val presenter: P

    /** Puts the texts of the flow's translations on the screen. */
    abstract fun setTranslation()

    private val host get() = activity as? BaseContract.View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutRes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTranslation()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onBackPressed() = presenter.onBackPressed()

    override fun changeToolbarMode(mode: ActionBarMode) { host?.changeToolbarMode(mode) }

    override fun changeTitleToolbar(title: String) { host?.changeTitleToolbar(title) }

    override fun changeTitleToolbar(@StringRes titleRes: Int) { host?.changeTitleToolbar(titleRes) }

    override fun showLoading() { host?.showLoading() }

    override fun hideLoading() { host?.hideLoading() }

    override fun showError(errorMessage: String?) { host?.showError(errorMessage) }

    /** May come from another thread; the activity shows it on the main one. */
    override fun showErrorScreen(description: String) {
        activity?.runOnUiThread { host?.showErrorScreen(description) }
    }

    override fun showToast(message: String?) {
        if (!message.isNullOrBlank()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun showKeyboard(v: View) { host?.showKeyboard(v) }

    override fun hideKeyboard() { host?.hideKeyboard() }

    override fun goBack() { host?.goBack() }
}
