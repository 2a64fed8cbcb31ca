/*
 * Builds the Cicerone navigator that puts SDK fragments into R.id.container of the given activity.
 * On top of the library's SupportAppNavigator, it adds a screen-change callback, synchronous
 * transaction execution and slide animations.
 */
package com.sdk.getidlib.app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sdk.getidlib.R
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.terrakok.cicerone.android.support.SupportAppScreen
import ru.terrakok.cicerone.commands.Command

class SupportFragmentNavigator {

    fun initNavigator(
        activity: FragmentActivity,
        fragmentManager: FragmentManager,
        navigatorListener: NavigatorListener?
    ): SupportAppNavigator {

        return object : SupportAppNavigator(activity, fragmentManager, R.id.container) {

            override fun createFragment(screen: SupportAppScreen?): Fragment {
                // Reports the key of each screen with a non-blank key to the listener before its
                // fragment is built; the !! relies on that check.
                if (screen?.screenKey?.isNotBlank() == true) {
                    navigatorListener?.currentScreen(screen.screenKey!!)
                }
                return super.createFragment(screen)
            }

            override fun applyCommands(commands: Array<Command>?) {
                super.applyCommands(commands)
                // Runs the committed transactions right away, so the fragments are in place when
                // applyCommands returns.
                fragmentManager.executePendingTransactions()
            }

            override fun setupFragmentTransaction(
                command: Command?,
                currentFragment: Fragment?,
                nextFragment: Fragment?,
                fragmentTransaction: FragmentTransaction?
            ) {
                super.setupFragmentTransaction(command, currentFragment, nextFragment, fragmentTransaction)
                // Applied to every transaction. The first pair animates forward navigation, and
                // the second pair animates back navigation.
                fragmentTransaction?.setCustomAnimations(
                    R.animator.enter_from_end,
                    R.animator.exit_to_start,
                    R.animator.enter_from_start,
                    R.animator.exit_to_end
                )
            }
        }
    }
}
