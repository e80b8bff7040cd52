/*
 * Shows FundItem rows with a short name, the code in parentheses and a star rating, and renders
 * the final position as a risk-warning footer whose text comes from AppInitData.current(). The
 * adapter itself is the click listener of every row: binding stores the position and the item as
 * tags, and onClick passes both to the listener set through setOnItemClickListener.
 */
package cn.ellevel.user.module.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.AppInitData
import cn.ellevel.user.entity.FundItem

class RatingListAdapter  : BaseLoadMoreRecyclerAdapter<FundItem, RatingListAdapter.RatingViewHolder>()  , View.OnClickListener{

    private var itemClickListener: ((view: View?, data: Any?, position: Int) -> Unit)? = null

    companion object {
        const val TYPE_FOOTER4 = 4

    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return if (viewType == 0){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rating_ling, parent, false)
            // onClick acts only on a view whose id is item_view, and it reads the tags that
            // binding puts on the view found by that id.
            view.setOnClickListener(this)
            RatingViewHolder(view)
        }else if (viewType ==  RatingListAdapter.TYPE_FOOTER4){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.footer_risk_tips_layout, parent, false)
            RiskWarningViewHolder(view)
        }else {
            null
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is always typed TYPE_FOOTER4. Every other position takes the base
        // class type; only type 0 builds a RatingViewHolder, and unknown types return null.
        return if (position == itemCount - 1) {
            RatingListAdapter.TYPE_FOOTER4;
        } else {
            super.getItemViewType(position)
        }
    }


    override fun onClick(v: View) {
        when(v.id ){
            R.id.item_view ->{
                val position: Int = v.tag as Int
                itemClickListener?.invoke(v,v.getTag(R.id.item_view), position)
            }
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is RiskWarningViewHolder) {//风险提示
                val appInitData = AppInitData.current()
                // When there is no init data, the footer text is left unchanged.
                appInitData?.let {
                    holder.riskWarning?.text = appInitData.fundRiskTip;
                }
            } else if (holder is RatingViewHolder) {
                val item = getItem(position)
                holder.itemContainer?.tag = position
                holder.itemContainer?.setTag(R.id.item_view, item)
                holder.nameText!!.text = item!!.fundNameAbbr
                holder.codeText!!.text ="("+ item!!.fundCode + ")"
                // Empty or non-numeric star text gives a rating of 0, while "3.5" gives 3.5.
                if (StringUtil.isEmpty(item!!.fundStar)) {
                   holder.ratingBar!!.rating = 0f
                } else {
                    holder.ratingBar!!.rating = item!!.fundStar?.toFloatOrNull()?:0f
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setOnItemClickListener(itemClickListener:  (view: View?, data: Any?, position: Int) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    open class RatingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var nameText: TextView? = view.findViewById(R.id.txt_name)
        var codeText: TextView? = view.findViewById(R.id.txt_code)
        var ratingBar: RatingBar? = view.findViewById(R.id.rating_bar)
        var itemContainer : View? = view.findViewById(R.id.item_view)
    }

}
