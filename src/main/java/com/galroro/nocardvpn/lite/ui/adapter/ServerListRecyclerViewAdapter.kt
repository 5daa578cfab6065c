/*
 * Lists server zones for selection: setServerZones replaces the whole list, and each row is filled
 * from the zone's country and city through RegionUtils. The radio mark compares the zone id with
 * the selected id in ServerRegionManager's LiveData. A tap writes that LiveData, stores the id
 * locally and redraws all rows so only the new zone is marked.
 */
package com.galroro.nocardvpn.lite.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.core.manager.ServerRegionManager
import com.galroro.nocardvpn.lite.util.RegionUtils
import com.sdk.ssmod.api.http.beans.FetchResponse

/**
 * Server zones with flag, region name and description, and a mark on the selected zone. The
 * first entry is the auto entry (id "", country "REGION_CODE_DEFAULT"), which also counts as
 * selected while no zone id is stored.
 */
class ServerListRecyclerViewAdapter(private val itemCallback: IItemCallback) :
    RecyclerView.Adapter<ServerListRecyclerViewAdapter.ViewHolder>() {

    private var serverZones: List<FetchResponse.ServerZone> = emptyList()

    fun setServerZones(list: List<FetchResponse.ServerZone>) {
        serverZones = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_server_zone, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val serverZone = serverZones[position]
        val context = holder.itemView.context
        // A missing country or city becomes the empty string before the lookup.
        val country = serverZone.country.orEmpty()
        holder.flag.setImageResource(RegionUtils.getRegionFlagImageResource(context, country))
        holder.name.text = RegionUtils.getRegionName(context, country)
        holder.desc.text = RegionUtils.getRegionDesc(context, serverZone.city.orEmpty())
        // The selected id is read at bind time, so a change to the LiveData only shows once the
        // rows are bound again, as the tap handler does with notifyDataSetChanged.
        val selectedId = ServerRegionManager.serverZoneIdSelectedAsLiveData.value ?: ""
        holder.selected.isChecked = selectedId == serverZone.id
        holder.itemView.setOnClickListener {
            // The picked zone becomes the selected zone, kept for the next start as well.
            ServerRegionManager.serverZoneIdSelectedAsLiveData.value = serverZone.id
            ServerRegionManager.storeIdSelectedToLocal(serverZone.id)
            // Every row is rebound because the row that was marked before may sit anywhere in the
            // list.
            notifyDataSetChanged()
            // The callback runs after the selection is saved, so it can read the new id from
            // ServerRegionManager.
            itemCallback.onItemClick(serverZone)
        }
    }

    override fun getItemCount(): Int = serverZones.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flag: ImageView = itemView.findViewById(R.id.iv_region_flag)
        val name: TextView = itemView.findViewById(R.id.tv_region_name)
        val desc: TextView = itemView.findViewById(R.id.tv_region_desc)
        val selected: RadioButton = itemView.findViewById(R.id.rb_region_selected)
    }

    interface IItemCallback {
        fun onItemClick(serverZone: FetchResponse.ServerZone)
    }
}
