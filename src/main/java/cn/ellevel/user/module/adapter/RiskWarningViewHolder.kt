package cn.ellevel.user.module.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.ellevel.user.R

/**
 * Views are looked up once when the holder is built, and a property stays null if the inflated
 * layout lacks that id.
 */
class RiskWarningViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var riskWarning: TextView? = view.findViewById(R.id.tv_risk_warning)
    var dataResources: TextView? = view.findViewById(R.id.tv_data_resources)
}
