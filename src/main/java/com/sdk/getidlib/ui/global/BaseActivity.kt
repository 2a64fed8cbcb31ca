/*
 * Ties the flow's Cicerone navigation to this activity's lifecycle. setupFragmentManager builds a
 * navigator over the fragment manager, onResumeFragments attaches it to the shared navigator
 * holder, and onPause detaches it. While it is detached, Cicerone buffers router commands until a
 * navigator is set again. A subclass that never calls setupFragmentManager keeps a null navigator
 * and shows no screens.
 */
package com.sdk.getidlib.ui.global

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.sdk.getidlib.app.navigation.NavigatorListener
import com.sdk.getidlib.app.navigation.SupportFragmentNavigator
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.global.BaseContract
import ru.terrakok.cicerone.Navigator

/**
 * The activity that hosts the flow's screens: its navigator shows them in R.id.container while the
 * activity is in front.
 */
abstract class BaseActivity<P : BaseContract.Presenter<*>> : AppCompatActivity(), NavigatorListener {

    abstract val presenter: P

    private var navigator: Navigator? = null

    protected fun setupFragmentManager() {
        navigator = SupportFragmentNavigator().initNavigator(this, supportFragmentManager, this)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // onResumeFragments runs after fragment state has been restored, so buffered commands can
        // run fragment transactions without state-loss errors.
        navigator?.let { GetIDSDK.di?.ciceroneNavigation?.navigatorHolder()?.setNavigator(it) }
    }

    override fun onPause() {
        // Detached before super.onPause, so no command reaches the fragment manager after its
        // state may be saved.
        GetIDSDK.di?.ciceroneNavigation?.navigatorHolder()?.removeNavigator()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    /**
     * Empty here; subclasses override it to react to each screen key.
     */
    override fun currentScreen(screenKey: String) {}

    /**
     * Drops every screen of an earlier run of the flow.
     */
    protected fun clearBackStackFragments() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, and the Immediate
        // form finishes before the loop below runs.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.fragments.forEach {
            // commitNow removes each remaining fragment at once, including fragments added without
            // a back-stack entry, which popping leaves behind.
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
    }

    /**
     * A null or blank message shows nothing.
     */
    open fun showToast(message: String?) {
        if (!message.isNullOrBlank()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
