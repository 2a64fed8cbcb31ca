/*
 * Holds one lazily created Cicerone built around a FlowRouter, so the navigator holder and the
 * router it returns belong to the same Cicerone.
 */
package com.sdk.getidlib.app.navigation

import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder

class CiceroneNavigation {

    private val cicerone: Cicerone<FlowRouter> by lazy {
        Cicerone.create(FlowRouter())
    }

    fun navigatorHolder(): NavigatorHolder {
        return cicerone.getNavigatorHolder()
    }

    fun router(): FlowRouter {
        return cicerone.router
    }
}
