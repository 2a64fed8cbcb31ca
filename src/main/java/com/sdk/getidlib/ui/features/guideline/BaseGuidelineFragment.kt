/*
 * Draws a guideline screen shared by the document and selfie subclasses: a list of rules, an SVG
 * illustration shown in a WebView, and a themed next control. Subclasses provide the rules, the
 * asset name, the presenter and the agree action. When the activity is created, the views are
 * wired first, then the view is attached to the presenter and the presenter is started, and the
 * theme's button colours are applied last. The presenter also recolours the SVG text before it is
 * displayed.
 */
package com.sdk.getidlib.ui.features.guideline

import android.graphics.Color
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.presentation.global.setView
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

internal abstract class BaseGuidelineFragment : BaseFragment<BaseGuidelineContract.Presenter>(), BaseGuidelineContract.View {

    override val layoutRes = R.layout.fragment_selfie_guideline
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setViews runs before presenter.setView, so loadSvg calls presenter.updateDesignColor
        // before any view is attached to the presenter.
        setViews()
        presenter.setView(this)
        presenter.onStart()
        setDesign()
    }

    abstract val rules: List<String>

    abstract val svg: String

    private fun setDesign() {
        requireView().findViewById<AppCompatImageView>(R.id.ivGuidelineNext).drawable.
            setTint(ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvGuidelineNext).
        setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
    }




    private fun setViews() {
        requireView().findViewById<RecyclerView>(R.id.rulesList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = GuidelineRulesAdapter(rules, requireActivity())
        }

        with(requireView().findViewById<WebView>(R.id.webView).settings) {
            javaScriptEnabled = true
        }
        // Exposes WebAppInterface to scripts on the page under the name Android.
        requireView().findViewById<WebView>(R.id.webView).addJavascriptInterface(WebAppInterface(), "Android")

        // let still runs when loadSvg returns null after an IOException, so null is passed on as
        // the page data.
        loadSvg().let {
            requireView().findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                null, it, "image/svg+xml", "utf-8", null
            )

        }

        // The transparent background lets the fragment's own background show around the
        // illustration.
        requireView().findViewById<WebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)



        // The arrow image and its label both trigger the same agree action.
        requireView().findViewById<AppCompatImageView>(R.id.ivGuidelineNext).setOnClickListener { clickAgree() }
        requireView().findViewById<AppCompatTextView>(R.id.tvGuidelineNext).setOnClickListener { clickAgree() }
        requireView().findViewById<AppCompatTextView>(R.id.tvGuidelineNext).text = Localization.dictionary.global_shared_okGotIt
    }

    abstract fun clickAgree()

    class WebAppInterface {
        @JavascriptInterface
        fun showToast() {}
    }

    // Reads the SVG asset and lets the presenter apply the theme colors to it.
    private fun loadSvg(): String? {
        // Lines are read one at a time and rejoined with '\n', so the text always ends in a
        // newline. On an IOException the stack trace is printed and null is returned.
        try {
            val inputStream = requireActivity().assets.open(svg)
            val reader = BufferedReader(InputStreamReader(inputStream))
            val sb = StringBuffer()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                sb.append(line).append('\n')
            }
            reader.close()

            return presenter.updateDesignColor(sb.toString())
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

}
