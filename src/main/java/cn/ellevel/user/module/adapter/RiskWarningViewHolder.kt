package cn.ellevel.user.module.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.ellevel.user.R

/**
 * Views are looked up once when the holder is built, and a getter returns null if the inflated
 * layout lacks that id.
 */
class RiskWarningViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private var riskWarningView: TextView? = null
    private var dataResourcesView: TextView? = null

    init {
        riskWarningView = view.findViewById(R.id.tv_risk_warning)
        dataResourcesView = view.findViewById(R.id.tv_data_resources)
    }

    fun getDataResources(): TextView? {
        return dataResourcesView
    }

    fun getRiskWarning(): TextView? {
        return riskWarningView
    }

    fun setDataResources(dataResources: TextView?) {
        this.dataResourcesView = dataResources
    }

    fun setRiskWarning(riskWarning: TextView?) {
        this.riskWarningView = riskWarning
    }
}
