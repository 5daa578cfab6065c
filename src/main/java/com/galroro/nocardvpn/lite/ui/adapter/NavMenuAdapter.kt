/*
 * Binds a list of NavInfo to menu rows: setOptionInfoList swaps the whole list and redraws every
 * row, and each bound row's click listener captures its own NavInfo for the callback.
 */
package com.galroro.nocardvpn.lite.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.ui.bean.NavInfo

/**
 * Navigation menu rows, icon and label; a tap hands the row's item to the callback.
 */
class NavMenuAdapter(private val itemCallback: IItemCallback) :
    RecyclerView.Adapter<NavMenuAdapter.ViewHolder>() {

    private var optionInfoList: List<NavInfo> = emptyList()

    fun setOptionInfoList(list: List<NavInfo>) {
        optionInfoList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nav_menu, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val navInfo = optionInfoList[position]
        // Icon and name are nullable in NavInfo; a null icon leaves the image empty.
        holder.icon.setImageDrawable(navInfo.optionIcon)
        holder.name.text = navInfo.optionName
        // The listener is set anew on each bind, so a recycled row reports the item now at its
        // position, not the one it first showed.
        holder.itemView.setOnClickListener { itemCallback.onItemClick(navInfo) }
    }

    override fun getItemCount(): Int = optionInfoList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_nav_option_icon)
        val name: TextView = itemView.findViewById(R.id.tv_nav_option_name)
    }

    interface IItemCallback {
        fun onItemClick(navInfo: NavInfo)
    }
}
