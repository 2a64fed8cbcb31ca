/*
 * Generic RecyclerView adapter that inflates the same item layout for every row into a CommonVH
 * and passes each row's item to the subclass's abstract onBindViewHolder overload; assigning a new
 * itemList redraws the whole list.
 */
package com.sdk.getidlib.ui.common.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.config.DesignColorSchema

abstract class BaseAdapter<T>(private val layoutItemRes: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var itemList: ArrayList<T> = arrayListOf()
        set(value) {
            // Only assigning a new list notifies; adding to or removing from itemList in place
            // does not redraw.
            field = value
            notifyDataSetChanged()
        }

    var design: DesignColorSchema? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonVH {
        return CommonVH(
            LayoutInflater.from(parent.context).inflate(layoutItemRes, parent, false)
        )
    }

    override fun getItemCount(): Int { return itemList.size }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, itemList[position])
    }

    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder, currentItem: T)
}
