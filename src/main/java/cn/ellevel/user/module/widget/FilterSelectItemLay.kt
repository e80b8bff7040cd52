/*
 * Builds a grid of selectable text buttons, four to a row, from a list of filter items, and
 * reports the tapped item to a listener. setData splits the list into rows, and buildItemView
 * inflates one row layout per row and fills its four TextViews. Each filled button is tagged with
 * its item under a tag key specific to its slot and is recorded in textViews. onClick and
 * selectTotalItems walk textViews to restyle the buttons and notify the listener. The item field
 * shown on each button depends on the itemType passed to setData.
 */
package cn.ellevel.user.module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.entity.FilterSelctItem
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.Utils

/**
 * 条件选择区域
 */
class FilterSelectItemLay constructor(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs), View.OnClickListener {
    /**
     * Holds the row views. It is emptied and refilled on each non-empty setData call.
     */
    private var contentLay: LinearLayout? = null

    /**
     * Number of rows, computed as the list size divided by itemNum and rounded up.
     */
    private var rowCount = 0

    private var selectItems: List<FilterSelctItem>? = null

    /**
     * Chooses which item field each button shows: 1 time, 2 productStyle, 3 businessStyle, 4
     * currentStyle. Any other value leaves the button text as the layout defines it.
     */
    private var itemType: Int = 0

    private var listener: OnReservingListener? = null

    /**
     * Buttons per row. buildItemView only handles slots 0 to 3, so this must match the four
     * TextViews in the row layout.
     */
    private val itemNum = 4

    /**
     * Every button that received an item, in list order. onClick and selectTotalItems restyle
     * exactly these views. setData clears it before rebuilding.
     */
    private val textViews = mutableListOf<TextView>()

    private val inflater: LayoutInflater

    init {
        this.inflater = LayoutInflater.from(context)
        initParentLay()
    }

    interface OnReservingListener {
        fun onReserving2(item: FilterSelctItem?)
    }

    /**
     * position is the row index, and slot i takes list index position*4+i. For example, with 6
     * items, row 1 covers indices 4 and 5, and slots 2 and 3 are skipped.
     */
    private fun buildItemView(position: Int): View {
        val v = inflater.inflate(
            R.layout.item_tjb_select, null
        )
        val oneView = v.findViewById(R.id.btn_left) as TextView
        val twoView = v.findViewById(R.id.btn_two) as TextView
        val threeView = v.findViewById(R.id.btn_three) as TextView
        val forthView = v.findViewById(R.id.btn_right) as TextView
        for (i in 0 until itemNum) {
            val index = position * itemNum + i
            // Slots past the end of the list get no item, tag or click listener.
            if (index >= selectItems!!.size) {
                continue
            }
            val item = selectItems!![index]
            when (i) {
                0 -> {
                    if (itemType == 1) {
                        oneView.text = item.time
                    } else if (itemType == 2) {
                        oneView.text = item.productStyle
                    } else if (itemType == 3) {
                        oneView.text = item.businessStyle
                    } else if (itemType == 4) {
                        oneView.text = item.currentStyle
                    }
                    // The initial highlight comes from IsSelect. Later taps change only the
                    // styling, not this flag.
                    if (item!!.IsSelect) {
                        oneView.setBackgroundResource(R.drawable.tjb_select_btn_press)
                        oneView.setTextColor(getCompatColor(R.color.color_ffffff))
                    } else {
                        oneView.setBackgroundResource(R.drawable.tjb_select_btn_def)
                        oneView.setTextColor(getCompatColor(R.color.color_666666))
                    }
                    // Each slot uses its own tag key, so onClick and selectTotalItems must probe
                    // all four keys to find the item.
                    oneView.setTag(R.id.tjb_select_item_one, item)
                    textViews.add(oneView)
                    // When the last item lands in slot 0, the other three buttons are set
                    // INVISIBLE rather than GONE, so they keep their space and the row stays
                    // aligned. With 5 items, row 1 holds only index 4, which hides slots 1 to 3.
                    if (index == selectItems!!.size - 1) {
                        twoView.setVisibility(View.INVISIBLE)
                        threeView.setVisibility(View.INVISIBLE)
                        forthView.setVisibility(View.INVISIBLE)
                    }
                    oneView.setOnClickListener(this)
                }
                1 -> {
                    if (itemType == 1) {
                        twoView.text = item.time
                    } else if (itemType == 2) {
                        twoView.text = item.productStyle
                    } else if (itemType == 3) {
                        twoView.text = item.businessStyle
                    } else if (itemType == 4) {
                        twoView.text = item.currentStyle
                    }
                    // The last item lands in slot 1, so that button stays visible and slots 2 and
                    // 3 are hidden.
                    if (index == selectItems!!.size - 1) {
                        twoView.setVisibility(View.VISIBLE)
                        threeView.setVisibility(View.INVISIBLE)
                        forthView.setVisibility(View.INVISIBLE)
                    }
                    if (item!!.IsSelect) {
                        twoView.setBackgroundResource(R.drawable.tjb_select_btn_press)
                        twoView.setTextColor(getCompatColor(R.color.color_ffffff))
                    } else {
                        twoView.setBackgroundResource(R.drawable.tjb_select_btn_def)
                        twoView.setTextColor(getCompatColor(R.color.color_666666))
                    }
                    twoView.setTag(R.id.tjb_select_item_two, item)
                    textViews.add(twoView)
                    twoView.setOnClickListener(this)
                }

                2 -> {
                    if (itemType == 1) {
                        threeView.text = item.time
                    } else if (itemType == 2) {
                        threeView.text = item.productStyle
                    } else if (itemType == 3) {
                        threeView.text = item.businessStyle
                    } else if (itemType == 4) {
                        threeView.text = item.currentStyle
                    }
                    // The last item lands in slot 2, so only slot 3 is hidden. A last item in slot
                    // 3 needs no hiding.
                    if (index == selectItems!!.size - 1) {
                        twoView.setVisibility(View.VISIBLE)
                        threeView.setVisibility(View.VISIBLE)
                        forthView.setVisibility(View.INVISIBLE)
                    }
                    if (item!!.IsSelect) {
                        threeView.setBackgroundResource(R.drawable.tjb_select_btn_press)
                        threeView.setTextColor(getCompatColor(R.color.color_ffffff))
                    } else {
                        threeView.setBackgroundResource(R.drawable.tjb_select_btn_def)
                        threeView.setTextColor(getCompatColor(R.color.color_666666))
                    }
                    threeView.setTag(R.id.tjb_select_item_three, item)
                    textViews.add(threeView)
                    threeView.setOnClickListener(this)
                }
                3 -> {
                    if (itemType == 1) {
                        forthView.setText(item.time)
                    } else if (itemType == 2) {
                        forthView.setText(item.productStyle)
                    } else if (itemType == 3) {
                        forthView.setText(item.businessStyle)
                    } else if (itemType == 4) {
                        forthView.setText(item.currentStyle)
                    }
                    if (item!!.IsSelect) {
                        forthView.setBackgroundResource(R.drawable.tjb_select_btn_press)
                        forthView.setTextColor(getCompatColor(R.color.color_ffffff))
                    } else {
                        forthView.setBackgroundResource(R.drawable.tjb_select_btn_def)
                        forthView.setTextColor(getCompatColor(R.color.color_666666))
                    }
                    forthView.setTag(R.id.tjb_select_item_four, item)
                    textViews.add(forthView)
                    forthView.setOnClickListener(this)
                }
            }
        }
        return v
    }


    private fun initParentLay() {
        setOrientation(LinearLayout.VERTICAL)
        contentLay = createContentLay()
        addView(contentLay)
    }

    private fun createContentLay(): LinearLayout {
        val lay = LinearLayout(context)
        lay.setLayoutParams(LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        lay.setOrientation(LinearLayout.VERTICAL)
        return lay
    }

    /**
     * A null or empty list only hides the view (GONE) and keeps the previous rows, items and
     * itemType. Any other list fully replaces them.
     */
    fun setData(c: List<FilterSelctItem>?, judgeStatus: Int) {
        if (c != null && c.size != 0) {
            selectItems = c
            itemType = judgeStatus
            visibility = View.VISIBLE
            contentLay!!.removeAllViews()
            textViews.clear()

            rowCount = 0
            // Rounds up to whole rows. For example, 9 items gives 9/4 = 2 with remainder 1, so 3
            // rows.
            rowCount = selectItems!!.size / itemNum
            if (selectItems!!.size % itemNum > 0) {
                rowCount++
            }

            for (i in 0..rowCount - 1) {
                contentLay!!.addView(buildItemView(i))
            }
        } else {
            visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        // A tap that Utils reports as a fast double click is ignored entirely.
        if (Utils.isFastDoubleClick()) {
            return
        }
        // With no listener set, taps do nothing, not even restyling.
        if (listener != null) {
            // Tries the four slot keys in turn, and the first non-null tag is the tapped item.
            var item = v.getTag(R.id.tjb_select_item_one) as FilterSelctItem?
            if (item == null) {
                item = v.getTag(R.id.tjb_select_item_two) as FilterSelctItem?
            }
            if (item == null) {
                item = v.getTag(R.id.tjb_select_item_three) as FilterSelctItem?
            }
            if (item == null) {
                item = v.getTag(R.id.tjb_select_item_four) as FilterSelctItem?
            }

            // Highlights only the tapped button and resets all others. Item IsSelect flags are
            // untouched, so a later setData restyles from those flags again.
            for (tv in textViews) {
                if (tv == v) {
                    tv.setBackgroundResource(R.drawable.tjb_select_btn_press)
                    tv.setTextColor(getCompatColor(R.color.color_ffffff))
                } else {
                    tv.setBackgroundResource(R.drawable.tjb_select_btn_def)
                    tv.setTextColor(getCompatColor(R.color.color_666666))
                }
            }
            LogHelper.infoTagged("wx", ">>onReserving(item)>>" + item?.timeValue)
            listener!!.onReserving2(item)
        }
    }

    fun setOnReservingListener(listener: OnReservingListener?) {
        this.listener = listener
    }

    /**
     * 选中Total
     */
    fun selectTotalItems() {
        // Highlights every button whose item has IsTotle and resets the rest. The listener is
        // called once per such item, and never if none match. Unlike onClick, this is not guarded
        // by the double-click check and does not need a listener.
        for (tv in textViews) {
            var item = tv.getTag(R.id.tjb_select_item_one) as FilterSelctItem?
            if (item == null) {
                item = tv.getTag(R.id.tjb_select_item_two) as FilterSelctItem?
            }
            if (item == null) {
                item = tv.getTag(R.id.tjb_select_item_three) as FilterSelctItem?
            }
            if (item == null) {
                item = tv.getTag(R.id.tjb_select_item_four) as FilterSelctItem?
            }

            if (item != null && item.IsTotle) {
                tv.setBackgroundResource(R.drawable.tjb_select_btn_press)
                tv.setTextColor(getCompatColor(R.color.color_ffffff))
                listener?.onReserving2(item)
            } else {
                tv.setBackgroundResource(R.drawable.tjb_select_btn_def)
                tv.setTextColor(getCompatColor(R.color.color_666666))
            }
        }
    }
}
