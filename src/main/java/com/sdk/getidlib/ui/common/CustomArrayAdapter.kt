/*
 * Array adapter that shows strings in a TextView row layout, optionally tinting each row's text
 * and background: getView reuses or inflates the row, then binds the item's text and the colors.
 */
package com.sdk.getidlib.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes

class CustomArrayAdapter (
    context: Context,
    @LayoutRes private val layoutResource: Int,
    values: List<String>,
    private val textColor: Int? = null,
    private val backgroundColor: Int? = null
) : ArrayAdapter<String>(context, layoutResource, values) {

    /**
     * Item list kept by this adapter, set once in init, which getItem reads.
     */
    private var values = listOf<String>()

    init {
        this.values = values
    }

    override fun getItem(position: Int) = values[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = createViewFromResource(convertView, parent, layoutResource)
        return bindData(getItem(position), view)
    }

    private fun createViewFromResource(
        convertView: View?,
        parent: ViewGroup,
        @LayoutRes layoutResource: Int
    ): TextView {
        val inflater = LayoutInflater.from(parent.context)
        val view = convertView ?: inflater.inflate(layoutResource, parent, false)
        // The cast throws ClassCastException unless the layout's root view is a TextView.
        return view as TextView
    }

    private fun bindData(value: String, view: TextView): TextView {
        view.text = value
        // Each color is applied only when given; with null the layout's own color stays.
        backgroundColor?.let { view.setBackgroundColor(it) }
        textColor?.let { view.setTextColor(it) }
        return view
    }
}
