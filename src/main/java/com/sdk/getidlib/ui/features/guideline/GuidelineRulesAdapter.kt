/*
 * Shows one row per localized rule string. Each row's text takes the theme's secondary text colour
 * and is prefixed with a rule icon tinted in the theme's success colour.
 */
package com.sdk.getidlib.ui.features.guideline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.utils.ColorUtils

internal class GuidelineRulesAdapter(private val rulesList: List<String>, private val context: Context) :
RecyclerView.Adapter<GuidelineRulesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_guideline_rules, parent, false))


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position indexes rulesList directly; the adapter keeps the list it was built with, so
        // later changes to the fragment's rules are not reflected here.
        holder.ruleTextView.text = rulesList[position]
        holder.ruleTextView.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        // A fresh icon is fetched on every bind, then set as the left compound drawable at its
        // intrinsic size.
        val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_rule_guideline)
        drawable.addTint(ColorUtils.getHex(ThemeInstance.theme.successColor), true)

        holder.ruleTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    /**
     * One row per rule; an empty list shows no rows.
     */
    override fun getItemCount() = rulesList.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ruleTextView: TextView = view.findViewById(R.id.tv_guideline_rule)
    }
}
