/*
 * Shows the funds of a plan with each fund's ratio percentage and a tips footer in the last
 * position. In edit mode each row gets a checkbox, minus and plus buttons and a text field for
 * moving percentage between the row and the remaining pool residualMatching. The adapter is the
 * listener for every row control: each control carries its position as a plain tag and its
 * ViewHolder as a tag keyed by its own id, and the handlers copy these into selectPostion and
 * touchHolder. Clicks and checkbox changes end in setText, so afterTextChanged then validates the
 * value against that shared state and reports the new remainder to the listener.
 */
package cn.ellevel.user.module.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.FundGroupPlanDetail
import cn.ellevel.user.module.common.Utils

/**
 * 组合确认适配器
 */
class InvestmentConfirmAdapter(private val mContext: Context) : BaseLoadMoreRecyclerAdapter<FundGroupPlanDetail, InvestmentConfirmAdapter.ViewHolder>(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher,
    View.OnTouchListener {
    /**
     * TYPE_FOOTER2 is what getItemViewType returns for the last position; onCreateItemViewHolder
     * returns null for any type other than these two.
     */
    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_FOOTER2 = 4
        private val clickHandler: ((View, Any, Int) -> Unit)? = null
    }

    /**
     * Read only in onBindItemViewHolder, so a change shows on rows only when they are bound again.
     */
    var isEdit: Boolean = false
    /**
     * Starts at 0 and is changed only by the edit handlers below, so with 0 a plus click does
     * nothing and a typed value above the row's own ratio is reverted.
     */
    var residualMatching: Int = 0  //剩余可分配比例
        private set

    private var mResidualPercentageListener: OnResidualPercentageListener? = null
    /**
     * Row being edited, set by the touch, click and checkbox handlers and cleared on every item
     * bind; afterTextChanged does nothing while it is null.
     */
    private var touchHolder: ViewHolder? = null
    private var selectPostion = 0
    var Sstart = 0//最大可分配比例

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        if (viewType == TYPE_ITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_investment_confirm, parent, false)
            return ViewHolder(view)
        } else if (viewType == TYPE_FOOTER2) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.warm_tips_layout, parent, false)
            return FooterItemViewHolder(view)
        }
        return null
    }

    /**
     * Example: ratio 30, remainder 20 gives a maximum of 50; typing 60 reverts to 30 with a toast,
     * 45 leaves a remainder of 5 and checks the box, and 0 leaves 50 and unchecks it.
     */
    override fun afterTextChanged(s: Editable) {
        if (touchHolder == null) {
            return
        }
        val item = getItem(selectPostion)
        // 最大可分配比例 = 当前比例 + 剩余可分配比例
        Sstart = (item!!.ratio ?: 0) + residualMatching
        // An empty field only unchecks the box; if the box was checked with this adapter
        // listening, onCheckedChanged writes "0", which runs this method again and releases the
        // row's ratio.
        if (StringUtil.isEmpty(s.toString())) {
            touchHolder?.checkBox!!.isChecked = false
            return
        } else {
            val value = Integer.valueOf(s.toString().trim { it <= ' ' })
            val remainPercent = Sstart - value // 剩余可分配比例
            if (remainPercent < 0) {
                // The watcher is detached so restoring the old ratio does not run this validation
                // again.
                touchHolder!!.percentageEdit!!.removeTextChangedListener(this)
                touchHolder!!.percentageEdit!!.setText(item.ratio.toString())
                // "30" puts the cursor at 1, before the last digit; a single digit also gives 1,
                // the end.
                touchHolder!!.percentageEdit!!.setSelection(
                        touchHolder!!.percentageEdit!!.text.toString().let { num ->
                            if (num.length != 1) {
                                num.length - 1
                            } else 1
                        }
                )
                touchHolder!!.percentageEdit!!.addTextChangedListener(this)
                ToastUtil.showToast("不能超过剩余可分配比例")
            } else if (remainPercent >= 0 && value > 0) {
                residualMatching = remainPercent
                item.ratio = value
                if (touchHolder != null) {
                    if (!touchHolder!!.checkBox!!.isChecked) { // 剩余可分配比例不小于0且输入值大于0时选中
                        touchHolder!!.checkBox!!.isChecked = true
                    }
                }
            } else if (remainPercent > 0 && value == 0) {
                residualMatching = remainPercent
                item.ratio = value
                if (touchHolder != null) {
                    if (touchHolder!!.checkBox!!.isChecked) {
                        touchHolder!!.checkBox!!.isChecked = false
                    }
                }
            } else if (remainPercent == 0) {
                residualMatching = 0
                item.ratio = value
            }
        }
        // Also called after a revert, passing the unchanged remainder.
        if (mResidualPercentageListener != null) {
            mResidualPercentageListener!!.onResidualPercentage(residualMatching)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    interface OnResidualPercentageListener {
        fun onResidualPercentage(percentage: Int)
    }

    /**
     * The footer always occupies the last position, so the last position never gets an item view
     * type from the parent class.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == itemCount - 1) {
            return TYPE_FOOTER2
        }
        return super.getItemViewType(position)
    }

    /**
     * The checkbox carries its holder under R.id.cb_fund, which is also the id passed when the tag
     * is set in binding.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        selectPostion = buttonView.tag as Int
        touchHolder = buttonView.getTag(R.id.cb_fund) as ViewHolder
        touchHolder!!.percentageEdit!!.requestFocus()
        val item = getItem(selectPostion)
        // Setting "0" hands the release of the ratio to afterTextChanged; checking a row with
        // ratio 0 sets "1", which afterTextChanged accepts only if the remainder is at least 1.
        if (!isChecked) {
            if (touchHolder != null) {
                touchHolder!!.percentageEdit!!.setText("0")
            }
        } else {
            if (item!!.ratio != null && item.ratio == 0) {
                touchHolder!!.percentageEdit!!.setText("1")
                touchHolder!!.percentageEdit!!.setSelection(1)
            }
        }
    }

    override fun onClick(v: View) {
        if (Utils.isFastDoubleClick()) {
            return
        }
        selectPostion = v.tag as Int
        // The view's own id is the key, matching the setTag calls in binding for both buttons.
        touchHolder = v.getTag(v.id) as ViewHolder
        val value = touchHolder!!.percentageEdit!!.text.toString()
        val item = getItem(selectPostion)
        when (v.id) {
            R.id.minus_sign -> {
                touchHolder!!.percentageEdit!!.requestFocus()
                // Ratio and remainder move by one in opposite directions, so their sum stays equal
                // to the maximum afterTextChanged computes.
                if (item!!.ratio ?: 0 > 0 && residualMatching < 100) {
                    item.ratio = item.ratio?.let { it - 1 }
                    residualMatching += 1
                    // Example: ratio 30, remainder 20 becomes 29 and 21; the resulting
                    // afterTextChanged gets a maximum of 50 and a value of 29 and keeps the
                    // remainder at 21.
                    touchHolder!!.percentageEdit!!.setText("${item.ratio}")
                    touchHolder!!.percentageLabel!!.text = item.ratio.toString() + "%"
                }
            }
            R.id.plus_sign -> {
                touchHolder!!.percentageEdit!!.requestFocus()
                // The plus step needs a remainder above 0 and a ratio below 100.
                if (item!!.ratio ?: 0 < 100 && residualMatching > 0) {
                    item.ratio = (item.ratio ?: 0) + 1
                    residualMatching -= 1
                    touchHolder!!.percentageEdit!!.setText("${item.ratio}")
                    touchHolder!!.percentageLabel!!.text = item.ratio.toString() + "%"
                }
            }
        }
    }

    /**
     * Records the touched row so that keyboard input goes to the right item; returning false lets
     * the EditText still take focus and the touch.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.id == R.id.percentage) {
            selectPostion = v.tag as Int
            touchHolder = v.getTag(R.id.percentage) as ViewHolder
        }
        return false
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is FooterItemViewHolder) {
                holder.titleView?.text = mContext.resources.getString(R.string.txt_investment_confirm_tips1)
                holder.tipView?.text = mContext.resources.getString(R.string.txt_investment_confirm_tips2)
                holder.tipLayout?.visibility = View.GONE
            } else if (holder is ViewHolder) {
                // Cleared because a recycled field may still have this adapter as its watcher, and
                // the setText below would otherwise edit whichever row was touched last.
                touchHolder = null
                selectPostion = 0
                holder.minusView!!.tag = position
                holder.plusView!!.tag = position
                holder.minusView!!.setTag(holder.minusView!!.id, holder)
                holder.plusView!!.setTag(holder.plusView!!.id, holder)
                holder.minusView!!.setOnClickListener(this)
                holder.plusView!!.setOnClickListener(this)
                val item = getItem(position)
                holder.fundNameView!!.text = item!!.fundName
                // Removed before setting isChecked so that binding does not fire onCheckedChanged
                // and rewrite the text.
                holder.checkBox!!.setOnCheckedChangeListener(null)
                holder.checkBox!!.isChecked = item.ratio ?: 0 > 0
                holder.percentageEdit!!.setText("${item.ratio}")
                holder.percentageLabel!!.text = item.ratio.toString() + "%"
                holder.checkBox!!.tag = position
                holder.checkBox!!.setTag(holder.checkBox!!.id, holder)
                holder.percentageEdit!!.tag = position
                holder.percentageEdit!!.setTag(holder.percentageEdit!!.id, holder)
                if (isEdit) {
                    holder.percentageLabel!!.visibility = View.GONE
                    holder.checkBox!!.visibility = View.VISIBLE
                    holder.checkBox!!.setOnCheckedChangeListener(this)
                    holder.percentageLayout!!.visibility = View.VISIBLE
                    // Attached after the text is set, so the first bind does not run validation.
                    holder.percentageEdit!!.addTextChangedListener(this)
                    holder.percentageEdit!!.setOnTouchListener(this)
                } else { //仅可查看
                    holder.checkBox!!.visibility = View.GONE
                    holder.percentageLayout!!.visibility = View.GONE
                    holder.percentageLabel!!.visibility = View.VISIBLE
                    // In view-only mode the watcher is removed, so text set by binding never
                    // reaches afterTextChanged.
                    holder.percentageEdit!!.removeTextChangedListener(this)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    //itemView
    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each view is looked up once in init and is null if the inflated layout lacks its id.
         */
        val checkBox: CheckBox?
        val fundNameView: TextView?
        val percentageLabel: TextView?
        val minusView: TextView?
        val percentageEdit: EditText?
        val plusView: TextView?
        val percentageLayout: LinearLayout?

        init {
            checkBox = view.findViewById(R.id.cb_fund)
            fundNameView = view.findViewById(R.id.tv_fund_name)
            percentageLayout = view.findViewById(R.id.ll_percentage)
            minusView = view.findViewById(R.id.minus_sign)
            percentageEdit = view.findViewById(R.id.percentage)
            plusView = view.findViewById(R.id.plus_sign)
            percentageLabel = view.findViewById(R.id.tv_percentage)
        }
    }

    /**
     * Holds the tips footer; binding fills both texts but always hides tipLayout.
     */
    class FooterItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tipLayout: LinearLayout?
        val titleView: TextView?
        val tipView: TextView?

        init {
            titleView = view.findViewById(R.id.tv_warm_tip)
            tipView = view.findViewById(R.id.warm_tips)
            tipLayout = view.findViewById(R.id.warm_tips_layout)
        }
    }

    /**
     * Passing null stops afterTextChanged from reporting the remainder.
     */
    fun setOnResidualPercentageListener(listener: OnResidualPercentageListener?) {
        mResidualPercentageListener = listener
    }

}
