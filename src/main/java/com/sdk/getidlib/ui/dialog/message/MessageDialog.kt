/*
 * Message dialog with a header, a message, an OK button that dismisses it, an optional icon and an
 * optional OK text color. newInstance puts the texts and color in the arguments bundle, and
 * withIcon adds the icon to that same bundle, so withIcon needs a dialog built by newInstance.
 * onCreate reads the fields from the arguments, or from the saved state when there are no
 * arguments, and onSaveInstanceState writes them back under the same keys. initViews then fills
 * the inflated layout from these fields.
 */
package com.sdk.getidlib.ui.dialog.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.sdk.getidlib.R
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.ui.global.BaseDialog

class MessageDialog : BaseDialog(), View.OnClickListener {
    private var header: String? = null
    private var message: String? = null
    private var withIcon = false
    @DrawableRes
    private var iconRes = 0

    private var buttonColor: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            header = it.getString(headerKey, "")
            message = it.getString(messageKey, "")
            // A missing color stays null, so the OK button keeps its layout color.
            buttonColor = it.getString(buttonColorKey, null)

            withIcon = it.getBoolean(withIconKey, false)
            if (withIcon)
                // iconRes is read only when the flag is set; otherwise it stays 0 and is not
                // shown.
                iconRes = it.getInt(iconResKey)

        } ?: savedInstanceState?.let {
            header = it.getString(headerKey, "")
            message = it.getString(messageKey, "")
            buttonColor = it.getString(buttonColorKey, null)

            withIcon = it.getBoolean(withIconKey, false)
            if (withIcon)
                iconRes = it.getInt(iconResKey)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(headerKey, header)
        outState.putString(messageKey, message)
        outState.putString(buttonColorKey, buttonColor)

        outState.putBoolean(withIconKey, withIcon)
        outState.putInt(iconResKey, iconRes)

        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews(view)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.button_ok -> dismiss()
        }
    }

    fun withIcon(@DrawableRes iconRes: Int): MessageDialog {
        // arguments!! throws a NullPointerException if no arguments were set, so call this after
        // newInstance.
        arguments = arguments!!.apply {
            putBoolean(withIconKey, true)
            putInt(iconResKey, iconRes)
        }
        return this
    }

    private fun initViews(view: View) {
        val headerTextView = view.findViewById<TextView>(R.id.header)
        val messageTextView = view.findViewById<TextView>(R.id.message)
        val okButton = view.findViewById<TextView>(R.id.button_ok)
        val icon = view.findViewById<ImageView>(R.id.icon)

        headerTextView.text = header
        messageTextView.text = message
        buttonColor?.let { okButton?.setTextColor(ColorTransparentUtils.transparentColor60(it)) }

        okButton.setOnClickListener(this)

        // Without an icon the view is GONE, so it takes no space in the layout.
        if(withIcon) {
            icon.visibility = View.VISIBLE
            icon.setImageResource(iconRes)
        }
        else
            icon.visibility = View.GONE
    }

    companion object {
        private const val headerKey = "header"
        private const val messageKey = "message"
        private const val buttonColorKey = "buttonColor"
        private const val withIconKey = "withIcon"
        private const val iconResKey = "iconRes"

        /**
         * A null buttonColor is stored as null, which onCreate reads back as no color.
         */
        fun newInstance(header: String, message: String, buttonColor: String? = null): MessageDialog {
            return MessageDialog().apply {
                arguments = Bundle().apply {
                    putString(headerKey, header)
                    putString(messageKey, message)
                    putString(buttonColorKey, buttonColor)
                }
            }
        }
    }
}
