/*
 * Starts Koin once per process, then on a fresh launch puts the choose-flow fragment in the whole
 * content area. The module binds the presenter inside a scope named after ChooseTypeFlowFragment.
 */
package com.sdk.getid.ui.kotlin

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.sdk.getid.presentation.features.config.choose_type_flow.ChooseTypeFlowContract
import com.sdk.getid.presentation.features.config.choose_type_flow.ChooseTypeFlowPresenter
import com.sdk.getid.ui.kotlin.choose_type_flow.ChooseTypeFlowFragment
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The demo app's launcher: starts Koin, which gives the choose-flow screen its presenter, and
 * shows that screen.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Scoped binding: each scope opened under this qualifier gets its own presenter, built with
     * the application context that startKoin registers.
     */
    private val demoModule = module {
        scope(named<ChooseTypeFlowFragment>()) {
            scoped<ChooseTypeFlowContract.Presenter> { ChooseTypeFlowPresenter(androidContext()) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // GlobalContext outlives the activity, so a recreated activity must skip startKoin;
        // starting Koin a second time throws.
        if (GlobalContext.getOrNull() == null) startKoin {
            androidContext(applicationContext)
            modules(demoModule)
        }
        // Koin is started before super.onCreate, which may recreate saved fragments that need
        // their presenter.
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the screen itself; replacing again would
        // swap it for a fresh one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ChooseTypeFlowFragment())
                .commit()
        }
    }
}
