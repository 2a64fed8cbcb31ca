/*
 * Subclasses name a layout resource and a presenter; onCreateView inflates that layout for the
 * screen.
 */
package com.sdk.getid.ui.global

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * A demo screen: its layout and its presenter.
 */
abstract class BaseFragment<P> : Fragment() {

    @get:LayoutRes
    abstract val layoutRes: Int

    abstract val presenter: P

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutRes, container, false)
}
