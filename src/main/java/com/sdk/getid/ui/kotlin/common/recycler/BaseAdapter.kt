package com.sdk.getid.ui.kotlin.common.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * This adapter is able to extends to bind any type of viewHolder
 *
 * This class providers type transform of any list to a view.
 */
abstract class BaseAdapter<T>(private val layoutItemRes: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Assigning a new list redraws every row. Changing the current list in place sends no
     * notification, so callers must reassign it.
     */
    var itemList: ArrayList<T> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * {@inheritDoc}
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonVH {
        // Every view type uses the one layout. attachToRoot is false because RecyclerView attaches
        // holders itself.
        return CommonVH(
            LayoutInflater.from(parent.context).inflate(layoutItemRes, parent, false)
        )
    }

    /**
     * {@inheritDoc}
     */
    override fun getItemCount(): Int = itemList.size

    /**
     * Method used to bind data on ViewHolder
     */
    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder, currentItem: T)

    /**
     * {@inheritDoc}
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        this.onBindViewHolder(
            holder, itemList[position]
        )
    }

}
