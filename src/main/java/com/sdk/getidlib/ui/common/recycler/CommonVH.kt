package com.sdk.getidlib.ui.common.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Plain view holder for a single inflated item view.
 */
class CommonVH(itemView: View): RecyclerView.ViewHolder(itemView)
