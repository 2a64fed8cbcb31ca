/*
 * Shared presenter for every guideline screen. Subclasses supply the title, screen keys and agree
 * action. When the screen starts, this class sets a back-arrow toolbar and the title. It also
 * recolours the guideline SVG to match the theme.
 */
package com.sdk.getidlib.presentation.features.guidelines

import android.graphics.Color
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.utils.ColorUtils

internal abstract class BaseGuidelinePresenter(
    documentTypeRepository: DocumentTypeRepository
) : BasePresenterImpl<BaseGuidelineContract.View>(),
    BaseGuidelineContract.Presenter {

    override var formTitleScreen: String? = null
    /**
     * Must be assigned before onStart runs, or reading it there throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var view: BaseGuidelineContract.View
    abstract var titleScreen: String

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(titleScreen)
    }

    // Recolours the default guideline illustration with the theme's accent and success colours
    override fun updateDesignColor(svg: String): String {
        // The replacements run one after another on the growing result. A colour inserted by an
        // earlier step could be replaced again if its text matched a later target.
        var changedSVG = svg.replace("rgb(156,119,224)", getRgb(ThemeInstance.theme.accentColor, 1.0))
        changedSVG = changedSVG.replace("rgb(76,59,130)", getRgb(ThemeInstance.theme.accentColor, 0.8))
        changedSVG = changedSVG.replace("rgb(48,41,94)",  getRgb(ThemeInstance.theme.accentColor, 0.65))
        changedSVG = changedSVG.replace("rgb(28,19,65)",  getRgb(ThemeInstance.theme.accentColor, 0.6))
        return changedSVG.replace("rgb(71,218,174)",  getRgb(ThemeInstance.theme.successColor, 1.0))
    }

    /**
     * Scales each 0-255 channel by coef, so values below 1 darken the colour. Channels are
     * Doubles, so output always has decimals: #FF8000 at 1.0 gives rgb(255.0,128.0,0.0). A null
     * theme colour throws at the !!.
     */
    private fun getRgb(hex: String?, coef: Double): String {
        val c = ColorUtils.parse(hex!!)
        val red = Color.red(c) * coef
        val green = Color.green(c) * coef
        val blue = Color.blue(c) * coef
        return "rgb($red,$green,$blue)"
    }

}
