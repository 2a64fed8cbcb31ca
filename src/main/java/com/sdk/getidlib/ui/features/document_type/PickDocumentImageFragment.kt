/*
 * Shows a screen where the user picks whether a document image comes from the gallery or the
 * camera, and passes each tap to the presenter. The presenter is resolved lazily from the SDK's
 * dependency container. Once the activity is created, the fragment attaches itself to the
 * presenter, starts it, wires the click listeners, and then applies theme colors. Label text comes
 * from the shared localization dictionary in setTranslation, and every color comes from the shared
 * theme object.
 */
package com.sdk.getidlib.ui.features.document_type

import android.graphics.PorterDuff
import android.os.Bundle

import androidx.appcompat.content.res.AppCompatResources

import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.setTextColor
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.document_type.PickDocumentImageContract
import com.sdk.getidlib.presentation.global.setView
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

import kotlinx.android.synthetic.main.fragment_pick_document_image.*

class PickDocumentImageFragment : BaseFragment<PickDocumentImageContract.Presenter>(),
    PickDocumentImageContract.View {

    override val layoutRes: Int
        get() = R.layout.fragment_pick_document_image

    override val presenter: PickDocumentImageContract.Presenter by lazy {
        // The lazy delegate resolves the presenter once per fragment instance, on first access.
        // GetIDSDK.di must already be set by then, or the !! throws a NullPointerException.
        GetIDSDK.di!!.presentation.pickDocumentImage()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view is attached before onStart, so the presenter can already call back into this
        // fragment while it starts.
        presenter.apply {
            setView(this@PickDocumentImageFragment)
            onStart()
        }
        // Listeners are set before the theme is applied, and neither step depends on the other's
        // result.
        setViews()
        setDesign()
    }

    override fun setTranslation() {
        tvPickDocumentImage.text = Localization.dictionary.document_sourceChoice_title
        tvPickDocumentImageDescription.text = Localization.dictionary.document_sourceChoice_description
        tvPickDocumentFromGallery.text = Localization.dictionary.document_sourceChoice_galleryOption_mobile
        tvPickDocumentFromCamera.text = Localization.dictionary.global_shared_makePhoto
    }

    // Safe calls here skip any view that is absent from the inflated layout, whereas setViews and
    // setTranslation dereference the same views directly.
    private fun setDesign() {
        // Label
        tvPickDocumentImageDescription?.setTextColor(ColorUtils.getHex(ThemeInstance.theme.secondaryTextColor))
        tvPickDocumentImage?.setTextColor(ColorUtils.getHex(ThemeInstance.theme.primaryTextColor))
        // Background
        pick_document_image_container?.background?.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))

        // First Card
        ivPassportStatus?.setColorFilter(
            ColorTransparentUtils.transparentColor80(
                ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)
            ), PorterDuff.Mode.SRC_IN
        )
        tvPickDocumentFromGallery?.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryButtonTextColor))

        // Second card
        tvPickDocumentFromCamera?.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))

        // Both buttons start from the same gradient drawable but are tinted differently: the
        // camera image uses the primary button color and the gallery label uses the secondary one.
        changeAcceptBackground()
        changeSecondaryBackground()
    }

    private fun setViews() {
        tvPickDocumentFromGallery.setOnClickListener {
            presenter.showDocumentImageLibrary()
        }

        // The camera action is reachable from both the button image and its label, and both route
        // to the same presenter call.
        ivPickDocumentFromCamera.setOnClickListener {
            presenter.showDocumentImageCamera()
        }

        tvPickDocumentFromCamera.setOnClickListener {
            presenter.showDocumentImageCamera()
        }
    }

    private fun changeAcceptBackground() {
        // context!! requires the fragment to be attached, which holds during onActivityCreated.
        val drawable = AppCompatResources.getDrawable(
            context!!,
            R.drawable.ic_btn_main_gradient
        )
        drawable.addTint(
            ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
            true
        )
        ivPickDocumentFromCamera?.setImageDrawable(drawable)
    }

    private fun changeSecondaryBackground() {
        val drawable = AppCompatResources.getDrawable(
            context!!,
            R.drawable.ic_btn_main_gradient
        )
        drawable.addTint(
            ColorUtils.getHex(ThemeInstance.theme.secondaryButtonBackgroundColor),
            true
        )
        tvPickDocumentFromGallery?.background = drawable
    }
}
