/*
 * Shows a vertical list of fund manager rows built from FundDirectorInfoDTO items and passes a
 * tapped row's item to a callback the caller supplies. setData inflates one row per item into an
 * inner LinearLayout and stores each item on its row under the R.id.fund_manager tag. It also
 * makes this layout the row's click listener, so onClick can read that tag back and hand it to the
 * callback. The score-detail icon in each row opens a web page through PageRouter instead.
 */
package cn.ellevel.user.module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.entity.FundDirectorInfoDTO
import cn.ellevel.user.extend.load
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.RoundImageView

class ManagerListLay(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    View.OnClickListener {

    /**
     * Holds only the rows, which lets setData clear and rebuild them without touching the outer
     * layout.
     */
    private var contentLay: LinearLayout? = null
    private var onItemClickListener: ((fundDetailBusinessInfo: FundDirectorInfoDTO?) -> Unit)? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var Listinfo: List<FundDirectorInfoDTO>? = null

    init {
        this.orientation = VERTICAL
        contentLay = initParentLay()
        addView(contentLay)
    }

    private fun initParentLay(): LinearLayout {
        return LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            orientation = VERTICAL
        }
    }

    override fun onClick(v: View) {
        // Taps for which Utils.isFastClick returns true are dropped before the callback runs.
        if (Utils.isFastClick()) {
            return
        }
        // The tag holds the row's DTO set in getItem; a view without that tag gives the callback
        // null.
        onItemClickListener?.invoke(v.getTag(R.id.fund_manager) as FundDirectorInfoDTO?)
    }

    fun setData(Listinfo: List<FundDirectorInfoDTO>?) {
        // Null or empty input hides the view and returns before Listinfo or the rows change, so
        // rows from an earlier call stay in place while hidden.
        if (Listinfo.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        this.Listinfo = Listinfo
        visibility = View.VISIBLE

        // Old rows go first, so repeated calls replace the list rather than append to it.
        contentLay!!.removeAllViews()
        val len = Listinfo.size
        for (i in 0 until len) {
            val item = getItem(i)
            contentLay!!.addView(item)
        }
    }

    fun setOnItemClickListener(listener: (fundDetailBusinessInfo: FundDirectorInfoDTO?) -> Unit) {
        this@ManagerListLay.onItemClickListener = listener
    }

    private fun getItem(position: Int): View {
        val view: View = inflater.inflate(R.layout.item_list_manager, null)

        // Listinfo is assigned in setData just before the loop that calls this, so the non-null
        // assertion holds for those calls.
        Listinfo!![position].apply {
            view.setTag(R.id.fund_manager, this)
            val img_manager = view.findViewById<RoundImageView>(R.id.img_manager)
            val tv_Name = view.findViewById<TextView>(R.id.tv_Name)
            val tv_score = view.findViewById<TextView>(R.id.tv_score)
            val iv_score_detail = view.findViewById<ImageView>(R.id.iv_score_detail)
            val tv_detail = view.findViewById<TextView>(R.id.tv_detail)
            val v_line = view.findViewById<View>(R.id.v_line)
            img_manager?.load(img, R.drawable.me_log, R.drawable.me_log)
            tv_Name?.text = managerName
            tv_score?.text = dtPoint
            tv_detail?.text = "从业 ${experiencetime} | 年均回报${averageReport}"

            // the last item has no divider line
            v_line.visibility =
                if (position == Listinfo!!.size - 1) View.GONE else View.VISIBLE

            view.setOnClickListener(this@ManagerListLay)
            // The icon has its own listener, so taps on it open the rating rules page and do not
            // reach onClick.
            iv_score_detail?.setOnClickListener {
                PageRouter.toWeb(
                    context,
                    "https://app.company.example/h5/#/ratingRules",
                    "基金经理评分规则", 2, null
                )
            }
        }

        return view
    }
}
