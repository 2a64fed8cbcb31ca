package com.sdk.getid.ui.kotlin.common.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Common RecyclerView ViewHolder to show data on screen
 *
 * @param itemView View
 */
class CommonVH(itemView: View) : RecyclerView.ViewHolder(itemView)
