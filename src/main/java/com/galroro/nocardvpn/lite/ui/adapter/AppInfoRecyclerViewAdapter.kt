package com.galroro.nocardvpn.lite.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.ui.bean.AppInfo

/**
 * Launcher apps with a bypass switch each. The switch only reports the toggle; the callback owns
 * the bypass state, which the row shows again when it is bound.
 */
class AppInfoRecyclerViewAdapter(private val itemCallback: AppInfoItemCallback) :
    RecyclerView.Adapter<AppInfoRecyclerViewAdapter.ViewHolder>() {

    private var appInfoList: List<AppInfo> = emptyList()

    fun setAppInfoList(list: List<AppInfo>) {
        appInfoList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_info, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val appInfo = appInfoList[position]
        holder.icon.setImageDrawable(appInfo.icon)
        holder.label.text = appInfo.label
        // The listener is cleared first, so setting the bound state does not report a toggle.
        holder.bypassSwitch.setOnCheckedChangeListener(null)
        holder.bypassSwitch.isChecked = appInfo.isAppBypass
        holder.bypassSwitch.setOnCheckedChangeListener { _, isChecked ->
            itemCallback.onItemClick(appInfo.packageName, isChecked)
        }
    }

    override fun getItemCount(): Int = appInfoList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_app_icon)
        val label: TextView = itemView.findViewById(R.id.tv_app_label)
        val bypassSwitch: SwitchCompat = itemView.findViewById(R.id.switch_app_bypass)
    }

    interface AppInfoItemCallback {
        fun onItemClick(packageName: String, isBypass: Boolean)
    }
}
