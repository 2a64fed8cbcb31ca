/*
 * Two-button confirmation dialog with a header, a message, optional button labels and an optional
 * image, which runs a positive or negative callback. newInstance stores the texts in the arguments
 * and the callbacks in fields; the label overload and withIcon add to that same bundle. onCreate
 * reads the arguments, or the saved state when there are none, and initViews fills the layout. A
 * button click sets clicked before dismissing, so onDismiss runs the negative callback only for a
 * dismissal that did not come from a button. The callbacks are not written to any bundle, so a
 * recreated dialog has none.
 */
package com.sdk.getidlib.ui.dialog.permission

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.sdk.getidlib.R
import com.sdk.getidlib.ui.global.BaseDialog

class PermissionDialog : BaseDialog(), View.OnClickListener {
    private var header: String? = null
    private var message: String? = null
    private var positive: String? = null
    private var negative: String? = null
    private var withImage: Boolean = false
    private var imageRes: Int = 0

    /**
     * Set by either button so onDismiss can tell a button dismissal from any other dismissal.
     */
    private var clicked = false
    /**
     * Kept only in memory and not saved in onSaveInstanceState, so after recreation both are null
     * and the buttons only dismiss.
     */
    private var positiveBlock: (() -> Unit)? = null
    private var negativeBlock: (() -> Unit)? = null

    fun withIcon(@DrawableRes imageRes: Int): PermissionDialog {
        val args = arguments
        // With null arguments both puts are skipped and the image flag stays off.
        args?.putBoolean(withImageKey, true)
        args?.putInt(imageResKey, imageRes)
        arguments = args
        return this
    }

    override fun onCreate(sis: Bundle?) {
        super.onCreate(sis)

        arguments?.let {
            header = it.getString(headerKey, "")
            message = it.getString(messageKey, "")
            positive = it.getString(positiveKey)
            negative = it.getString(negativeKey)
            withImage = it.getBoolean(withImageKey, false)
            // getInt gives 0 when the key is missing; imageRes is only used when withImage is
            // true.
            imageRes = it.getInt(imageResKey)
        } ?: sis?.let {
            header = it.getString(headerKey, "")
            message = it.getString(messageKey, "")
            positive = it.getString(positiveKey)
            negative = it.getString(negativeKey)
            withImage = it.getBoolean(withImageKey, false)
            imageRes = it.getInt(imageResKey)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(headerKey, header)
        outState.putString(messageKey, message)
        // Null labels are left out of the bundle, so getString later returns null and the layout's
        // default text stays.
        positive?.let { outState.putString(positiveKey, it) }
        negative?.let { outState.putString(negativeKey, it) }
        outState.putBoolean(withImageKey, withImage)
        if (withImage)
            outState.putInt(imageResKey, imageRes)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews(view)
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initViews(view: View) {
        val headerTextView = view.findViewById<TextView>(R.id.header)
        val messageTextView = view.findViewById<TextView>(R.id.message)
        val positiveTextView = view.findViewById<TextView>(R.id.button_positive)
        val negativeTextView = view.findViewById<TextView>(R.id.button_negative)
        val imageView = view.findViewById<ImageView>(R.id.image)

        if (withImage) {
            imageView.visibility = View.VISIBLE
            imageView.setImageResource(imageRes)
        } else
            imageView.visibility = View.GONE

        headerTextView.text = header
        messageTextView.text = message
        // A label replaces the layout's text only when one was given.
        positive?.let { positiveTextView.text = it }
        negative?.let { negativeTextView.text = it }
        positiveTextView.setOnClickListener(this)
        negativeTextView.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.button_positive -> {
                // clicked is set before dismiss so onDismiss does not also run the negative
                // callback.
                clicked = true
                dismiss()
                if (positiveBlock != null)
                    positiveBlock!!.invoke()
            }

            R.id.button_negative -> {
                clicked = true
                dismiss()
                if (negativeBlock != null)
                    negativeBlock!!.invoke()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        if (!clicked) {
            // Any dismissal that did not come from a button runs the negative callback as a
            // refusal.
            negativeBlock?.invoke()
        }
        super.onDismiss(dialog)
    }

    companion object {
        private const val headerKey = "header"
        private const val messageKey = "message"
        private const val positiveKey = "positive"
        private const val negativeKey = "negative"
        private const val withImageKey = "withImage"
        private const val imageResKey = "imageRes"

        /**
         * positiveBlock is required and negativeBlock optional; the button labels come from the
         * layout.
         */
        fun newInstance(
            header: String,
            message: String,
            positiveBlock: () -> Unit,
            negativeBlock: (() -> Unit)? = null
        ): PermissionDialog {
            return PermissionDialog().apply {
                arguments = Bundle().apply {
                    putString(headerKey, header)
                    putString(messageKey, message)
                }
                this.positiveBlock = positiveBlock
                this.negativeBlock = negativeBlock
            }
        }

        fun newInstance(
            header: String,
            message: String,
            positive: String,
            negative: String,
            positiveBlock: () -> Unit,
            negativeBlock: (() -> Unit)? = null,
        ): PermissionDialog {
            // Builds through the first overload, then adds both labels to the same arguments
            // bundle.
            return newInstance(header, message, positiveBlock, negativeBlock).apply {
                this.arguments?.let {
                    it.putString(positiveKey, positive)
                    it.putString(negativeKey, negative)
                    this.arguments = it
                }
            }
        }
    }
}
