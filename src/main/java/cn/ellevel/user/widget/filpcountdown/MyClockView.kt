/*
 * Shows a countdown as eight flip digits, two each for days, hours, minutes and seconds, and ticks
 * it down once a second on a Handler. A caller sets downCountTime directly or through
 * setCountdownRange, then calls startDownCountTimer. That call splits the milliseconds into digits
 * with setTime2Text and schedules the lazily built runnable. Each tick borrows across digits from
 * seconds upward, and when every digit reads zero it stops reposting and notifies the
 * DownCountTimerListener. The remaining day count also picks one of three layouts in
 * updateViewStyle: day digits only above three, a day image with small hour digits for one to
 * three, and large hour digits below one.
 */
package cn.ellevel.user.widget.filpcountdown

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.util.dp2px
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.getCompatDrawable
import kotlin.jvm.JvmOverloads

/**
 * Compound view built on an inflated layout; both constructors go through initView, and the digit
 * views, group views and mHandler are null until it has run.
 */
class MyClockView : LinearLayout {

    /**
     * Group holding the hour, minute and second digits; setBigHMS and setSmallHMS rewrite its
     * RelativeLayout params to move it between layouts.
     */
    private var vgHMS: ViewGroup? = null
    /**
     * Group holding the two day digits, made visible only while more than three days remain.
     */
    private var vgD: ViewGroup? = null
    /**
     * Shows the day-count image for one, two or three days; setSmallHMS anchors vgHMS to its
     * right.
     */
    private var dayImageView: ImageView? = null
    private var dayTextView: TextView? = null

    /**
     * Read from styled attributes in initView and applied to the digits once; later layout
     * switches replace the hour, minute and second sizes with fixed values.
     */
    private var dayTextSize: Float = 0f
    private var hourTextSize: Float = 0f
    private var minTextSize: Float = 0f
    private var secTextSize: Float = 0f

    /**
     * Digit pairs, tens first, then units. During a run the remaining time is not stored as a
     * number: the tick reads each digit with getCurrentValue and changes it in place, so the
     * display itself carries the countdown state.
     */
    private var timeDay1: FlipClockView? = null
    private var timeDay2: FlipClockView? = null
    private var timeHour1: FlipClockView? = null
    private var timeHour2: FlipClockView? = null
    private var timeMin1: FlipClockView? = null
    private var timeMin2: FlipClockView? = null
    private var timeSecond1: FlipClockView? = null
    private var timeSecond2: FlipClockView? = null

    /**
     * Unit labels beside the digit groups, resized by setLabStyle in both the small and the large
     * layout.
     */
    private var dTextView: TextView? = null
    private var hTextView: TextView? = null
    private var mTextView: TextView? = null
    private var sTextView: TextView? = null

    private var hourLayoutParams: LinearLayout.LayoutParams? = null
    private var minLayoutParams: LinearLayout.LayoutParams? = null
    private var secLayoutParams: LinearLayout.LayoutParams? = null

    /**
     * Optional; while it is null the countdown finishes without notifying anyone.
     */
    private var mDownCountTimerListener: DownCountTimerListener? = null
    /**
     * Created in initView on the constructing thread's Looper; every tick is posted to it and
     * removed through it.
     */
    private var mHandler: Handler? = null

    private var screenW: Int = 0//屏幕的宽度

    /**
     * Fired once from the tick, on the handler's thread, when every digit has reached zero.
     */
    interface DownCountTimerListener {
        /**
         * 当倒计时结束
         */
        fun onCountdownFinished()
    }

    /**
     * Splits a millisecond count into days, hours, minutes and whole seconds by successive
     * division and subtraction, dropping leftover milliseconds. Each value is then written as a
     * tens digit and a units digit. For example, 90061000 ms gives 1 day with 3661000 left, which
     * gives 1 hour with 61000 left, then 1 minute and 1 second, so the display reads 01 01:01:01.
     */
    private fun setTime2Text(l: Long) {
        val day = l / (24 * 60 * 60 * 1000)
        var rest = l - day * (24 * 60 * 60 * 1000)
        val hour = rest / (60 * 60 * 1000)
        rest -= hour * (60 * 60 * 1000)
        val min = rest / (60 * 1000)
        rest -= min * (60 * 1000)
        val s = rest / 1000
        // The zero-padded strings feed only the log line below; the digit views are set from the
        // numbers themselves by division and remainder.
        val dayText = (if (day < 10) "0" else "") + day
        val hourText = (if (hour < 10) "0" else "") + hour
        val minText = (if (min < 10) "0" else "") + min
        val sText = (if (s < 10) "0" else "") + s
        Log.e("时间----》", dayText + "  " + hourText + "  " + minText + "  " + sText)
        // The two day digits top out at 99, so a longer span shows the highest value and stores
        // the excess in outNumber. For exactly 100 days, 8640000000 ms, outNumber is 1000 / 1000 +
        // 1 = 2. The digits first move on the second tick, and by then the real remaining time
        // matches the displayed value.
        if (day >= 100) {
            timeDay1!!.setClockTime("9")
            timeDay2!!.setClockTime("9")
            timeHour1!!.setClockTime("2")
            timeHour2!!.setClockTime("3")
            timeMin1!!.setClockTime("5")
            timeMin2!!.setClockTime("9")
            timeSecond1!!.setClockTime("5")
            timeSecond2!!.setClockTime("9")
            // seconds beyond the displayed 99 23:59:59, plus one because each tick decrements
            // before it checks
            outNumber = (l - 8639999000L) / 1000 + 1
            Log.e("多余的时间----》", outNumber.toString() + "")
        } else {
            // Under 100 days both digits fit: tens come from day / 10 and units from day % 10, so
            // 7 days shows 0 and 7.
            timeDay1!!.setClockTime("" + day / 10)
            timeDay2!!.setClockTime("" + day % 10)
            timeHour1!!.setClockTime("" + hour / 10)
            timeHour2!!.setClockTime("" + hour % 10)
            timeMin1!!.setClockTime("" + min / 10)
            timeMin2!!.setClockTime("" + min % 10)
            timeSecond1!!.setClockTime("" + s / 10)
            timeSecond2!!.setClockTime("" + s % 10)
        }
        // Chooses the layout for the starting day count; the tick calls it again as the count
        // falls to three days or fewer.
        updateViewStyle(day)
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    fun setDownCountTimerListener(listener: DownCountTimerListener?) {
        mDownCountTimerListener = listener
    }

    /**
     * Assigning only zeroes the digits, clears the carried overflow and cancels any pending tick;
     * the new value is drawn when
     * startDownCountTimer runs.
     */
    var downCountTime: Long = 0
        set(downCountTime) {
            // Only startDownCountTimer reads the stored value; the running tick never consults it.
            field = downCountTime
            resetClockDisplay()
        }
    /**
     * Number of ticks to wait before the digits begin to fall. It is positive only after
     * setTime2Text has capped a span of 100 days or more. In a normal run it goes negative, which
     * the <= 0 test accepts.
     */
    private var outNumber = 0L
    /**
     * The tick clears it when the count reaches zero, which ends the reposting;
     * startDownCountTimer sets it back so the view can run again.
     */
    private var isRunning = true
    /**
     * Built once, on first use, so post and removeCallbacks always receive the same Runnable
     * instance; removeCallbacks matches by identity, so a new object would never be cancelled.
     */
    private val mRunnableDelegate by lazy {
        object : Runnable {
            override fun run() {
                // Decremented on every tick; the digits stay still only while it remains above
                // zero.
                outNumber--
                if (outNumber <= 0) {
                    // This borrow ladder finds the lowest nonzero digit, decrements it and refills
                    // every lower digit with its maximum. A refilled digit is first loaded with
                    // one above its target: 10 for a units digit, 6 for the tens of minutes or
                    // seconds. The flipDown that follows, which steps one down, then leaves it at
                    // 9 or 5. For example, 00 00:01:00 reaches the third level and becomes 00
                    // 00:00:59.
                    if (timeSecond2!!.getCurrentValue() > 0) {
                        timeSecond2!!.flipDown()//秒-1
                    } else {
                        if (timeSecond1!!.getCurrentValue() > 0) {
                            // Seconds units is zero but seconds tens is not; for example, :30
                            // becomes :29.
                            timeSecond2!!.setClockTime("10")
                            timeSecond1!!.flipDown()//秒-1
                            timeSecond2!!.flipDown()//秒-1
                        } else {
                            if (timeMin2!!.getCurrentValue() > 0) {
                                timeSecond1!!.setClockTime("6")
                                timeSecond2!!.setClockTime("10")//重置秒
                                timeMin2!!.flipDown()//分-1
                                timeSecond1!!.flipDown()//秒-1
                                timeSecond2!!.flipDown()//秒-1
                            } else {//判断分是否为0
                                // Only the minutes tens is nonzero below the hours; for example,
                                // 00 00:10:00 becomes 00 00:09:59.
                                if (timeMin1!!.getCurrentValue() > 0) {
                                    timeMin2!!.setClockTime("10")//重置分
                                    timeSecond1!!.setClockTime("6")//重置秒
                                    timeSecond2!!.setClockTime("10")//重置秒
                                    timeMin1!!.flipDown()//分-1
                                    timeMin2!!.flipDown()//分-1
                                    timeSecond1!!.flipDown()//秒-1
                                    timeSecond2!!.flipDown()//秒-1
                                } else {
                                    //判断时是否为0
                                    if (timeHour2!!.getCurrentValue() > 0) {
                                        // Hours units is nonzero; for example, 01:00:00 becomes
                                        // 00:59:59.
                                        timeMin1!!.setClockTime("6")//重置分
                                        timeMin2!!.setClockTime("10")//重置分
                                        timeSecond1!!.setClockTime("6")//重置秒
                                        timeSecond2!!.setClockTime("10")//重置秒
                                        timeHour2!!.flipDown()//时-1
                                        timeMin1!!.flipDown()//分-1
                                        timeMin2!!.flipDown()//分-1
                                        timeSecond1!!.flipDown()//秒-1
                                        timeSecond2!!.flipDown()//秒-1
                                    } else {//判断时是否为0
                                        // Hours units is zero but hours tens is not; for example,
                                        // 10:00:00 becomes 09:59:59.
                                        if (timeHour1!!.getCurrentValue() > 0) {
                                            timeHour2!!.setClockTime("10")//重置时
                                            timeMin1!!.setClockTime("6")//重置分
                                            timeMin2!!.setClockTime("10")//重置分
                                            timeSecond1!!.setClockTime("6")//重置秒
                                            timeSecond2!!.setClockTime("10")//重置秒
                                            timeHour1!!.flipDown()//时-1
                                            timeHour2!!.flipDown()//时-1
                                            timeMin1!!.flipDown()//分-1
                                            timeMin2!!.flipDown()//分-1
                                            timeSecond1!!.flipDown()//秒-1
                                            timeSecond2!!.flipDown()//秒-1
                                        } else {//判断天
                                            // The whole time of day is zero, so a day has to be
                                            // borrowed; the current day count is rebuilt from both
                                            // digits to choose the layout.
                                            val day2Value = timeDay2!!.getCurrentValue()
                                            val sString =
                                                day2Value + timeDay1!!.getCurrentValue() * 10
                                            // The layout for the count after this borrow is
                                            // requested first. For example, days 04 requests style
                                            // 3 just before the digits become 03 23:59:59. When
                                            // both day digits are already zero, this passes -1,
                                            // which selects the large hour layout.
                                            if (sString <= 4) {
                                                updateViewStyle(sString - 1L)
                                            }
                                            if (day2Value > 0) {
                                                //天-1
                                                timeHour1!!.setClockTime("3")//重置时
                                                timeHour2!!.setClockTime("4")//重置时
                                                timeMin1!!.setClockTime("6")//重置分
                                                timeMin2!!.setClockTime("10")//重置分
                                                timeSecond1!!.setClockTime("6")//重置秒
                                                timeSecond2!!.setClockTime("10")//重置秒
                                                timeDay2!!.flipDown()//天-1
                                                timeHour1!!.flipDown()//时-1
                                                timeHour2!!.flipDown()//时-1
                                                timeMin1!!.flipDown()//分-1
                                                timeMin2!!.flipDown()//分-1
                                                timeSecond1!!.flipDown()//秒-1
                                                timeSecond2!!.flipDown()//秒-1
                                            } else {
                                                // Day units is zero but day tens is not; for
                                                // example, 10 00:00:00 becomes 09 23:59:59.
                                                if (timeDay1!!.getCurrentValue() > 0) {
                                                    //天-1
                                                    timeDay2!!.setClockTime("10")//重置天
                                                    timeHour1!!.setClockTime("3")//重置时
                                                    timeHour2!!.setClockTime("4")//重置时
                                                    timeMin1!!.setClockTime("6")//重置分
                                                    timeMin2!!.setClockTime("10")//重置分
                                                    timeSecond1!!.setClockTime("6")//重置秒
                                                    timeSecond2!!.setClockTime("10")//重置秒
                                                    timeDay1!!.flipDown()//天-1
                                                    timeDay2!!.flipDown()//天-1
                                                    timeHour1!!.flipDown()//时-1
                                                    timeHour2!!.flipDown()//时-1
                                                    timeMin1!!.flipDown()//分-1
                                                    timeMin2!!.flipDown()//分-1
                                                    timeSecond1!!.flipDown()//秒-1
                                                    timeSecond2!!.flipDown()//秒-1
                                                } else {
                                                    // Every digit is zero, so the tick stops reposting
                                                    // and notifies the listener once.
                                                    isRunning = false
                                                    if (mDownCountTimerListener != null) {
                                                        mDownCountTimerListener!!.onCountdownFinished()
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The runnable keeps itself alive by reposting once a second. Reaching zero is its
                // only exit, apart from resetClockDisplay or detaching the view removing the
                // pending post.
                if (isRunning) {
                    // Scheduled one second after this run executes, not at a fixed offset from the
                    // start time.
                    mHandler!!.postDelayed(this, 1000)
                } else {
                    mHandler!!.removeCallbacks(this)
                }
            }
        }
    }

    /**
     * Generates the one- and two-argument constructors that code and XML inflation call; the
     * three-argument form below adds defStyleAttr.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        initView(context, attrs)
    }

    /**
     * Large layout for less than one day: six hour, minute and second digits at text size 26 in 34
     * by 44 dp boxes, with the group spanning the full width and centred vertically. It removes
     * the rules setSmallHMS adds, and the reverse, because both edit the same LayoutParams object
     * and a leftover rule would carry across the switch.
     */
    private fun setBigHMS() {
        val context = context
        val drawable = context?.getCompatDrawable(R.drawable.fund_status_clock_bg)
        val color = getCompatColor(R.color.color_ffffff)
        setClockStyle(timeHour1, drawable, 26f, color, 34, 44)
        setClockStyle(timeHour2, drawable, 26f, color, 34, 44)
        setClockStyle(timeMin1, drawable, 26f, color, 34, 44)
        setClockStyle(timeMin2, drawable, 26f, color, 34, 44)
        setClockStyle(timeSecond1, drawable, 26f, color, 34, 44)
        setClockStyle(timeSecond2, drawable, 26f, color, 34, 44)
        setLabStyle(dTextView, 7, 14)
        setLabStyle(hTextView, 7, 14)
        setLabStyle(mTextView, 7, 14)
        setLabStyle(sTextView, 7, 14)
        val vgHMSLp = vgHMS!!.layoutParams as RelativeLayout.LayoutParams
        vgHMSLp.width = ViewGroup.LayoutParams.MATCH_PARENT
        vgHMSLp.removeRule(RelativeLayout.RIGHT_OF)
        vgHMSLp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        vgHMSLp.addRule(RelativeLayout.CENTER_VERTICAL)
        vgHMSLp.bottomMargin = dp2px(0f)
        vgHMSLp.leftMargin = dp2px(0f)
        vgHMS!!.layoutParams = vgHMSLp
    }

    /**
     * Sets a label's text size, which TextView reads in sp, and its left margin in dp through
     * dp2px. It then reassigns the params so that the change takes effect in the next layout pass.
     */
    private fun setLabStyle(
        lat: TextView?,
        padding: Int,
        textSize: Int
    ) {
        lat!!.textSize = textSize.toFloat()

        val lp = lat.layoutParams as RelativeLayout.LayoutParams
        lp.leftMargin = dp2px(padding.toFloat())

        lat.layoutParams = lp
    }

    /**
     * Small layout for one to three days: text size 9 in 10 by 12 dp boxes, with the group 102 dp
     * wide, placed right of dayImageView and 22 dp above the parent's bottom. updateViewStyle sets
     * the group's left margin right after calling this.
     */
    private fun setSmallHMS() {
        val context = context
        val drawable = context?.getCompatDrawable(R.drawable.fund_status_clock_bg)
        val color = getCompatColor(R.color.color_ffffff)
        setClockStyle(timeHour1, drawable, 9f, color, 10, 12)
        setClockStyle(timeHour2, drawable, 9f, color, 10, 12)
        setClockStyle(timeMin1, drawable, 9f, color, 10, 12)
        setClockStyle(timeMin2, drawable, 9f, color, 10, 12)
        setClockStyle(timeSecond1, drawable, 9f, color, 10, 12)
        setClockStyle(timeSecond2, drawable, 9f, color, 10, 12)
        setLabStyle(dTextView, 2, 6)
        setLabStyle(hTextView, 2, 6)
        setLabStyle(mTextView, 2, 6)
        setLabStyle(sTextView, 2, 6)
        val vgHMSLp = vgHMS!!.layoutParams as RelativeLayout.LayoutParams
        vgHMSLp.width = dp2px(102f)
        // RIGHT_OF needs dayImageView to have an id, which it has because it was found through
        // R.id.ivDay.
        vgHMSLp.addRule(RelativeLayout.RIGHT_OF, dayImageView!!.id)
        vgHMSLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        vgHMSLp.removeRule(RelativeLayout.CENTER_VERTICAL)
        vgHMSLp.bottomMargin = dp2px(22f)
        vgHMS!!.layoutParams = vgHMSLp
    }

    /**
     * 设置帧时钟样式
     */
    private fun setClockStyle(
        clockView: FlipClockView?,
        background: Drawable?,
        clockTextSize: Float,
        clockTextColor: Int,
        width: Int,
        height: Int
    ) {
        // Width and height arrive in dp and are converted through dp2px, for example 34 by 44 for
        // an hour digit, then written onto the view's existing LayoutParams.
        clockView!!.setClockTextSize(clockTextSize)
        clockView.setClockTextColor(clockTextColor)

        val lp = clockView.layoutParams
        lp.width = dp2px(width.toFloat())
        lp.height = dp2px(height.toFloat())
    }

    /**
     * Stores end minus start as the span to count, read by setTime2Text as milliseconds. Equal
     * values give zero: the next start shows all zeros and finishes on its first tick, one second
     * later.
     */
    fun setCountdownRange(start: Long, end: Long) {
        val resetLong = end - start
        downCountTime = resetLong
    }

    /**
     * Call after setting downCountTime or setCountdownRange. It redraws the digits from
     * downCountTime and queues the first tick one second later. From then on only the tick moves
     * the digits, so assigning downCountTime mid-run zeroes them and cancels the tick until this
     * is called again.
     */
    fun startDownCountTimer() {
        isRunning = true
        setTime2Text(downCountTime)
        mHandler!!.postDelayed(mRunnableDelegate, 1000)
    }

    /**
     * Cancels the pending tick first so it cannot flip digits after they are zeroed. Clearing
     * outNumber stops an excess carried from an earlier span of 100 days or more from delaying the
     * next run. isRunning is left unchanged because startDownCountTimer sets it.
     */
    fun resetClockDisplay() {
        mHandler!!.removeCallbacks(mRunnableDelegate)
        outNumber = 0L
        timeDay1!!.setClockTime("0")
        timeDay2!!.setClockTime("0")
        timeHour1!!.setClockTime("0")
        timeHour2!!.setClockTime("0")
        timeMin1!!.setClockTime("0")
        timeMin2!!.setClockTime("0")
        timeSecond1!!.setClockTime("0")
        timeSecond2!!.setClockTime("0")
    }

    /**
     * Drops the queued tick when the view leaves the window, so the Handler stops holding the
     * runnable and, through it, this view. A later startDownCountTimer restarts from
     * downCountTime, not from the displayed digits.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mHandler?.removeCallbacks(mRunnableDelegate)
    }

    /**
     * Returns the display width in pixels from the context's resource metrics; initView stores the
     * result in screenW.
     */
    fun getScreenWidth(mContext: Context): Int {
        val resources: Resources = mContext.resources
        val dm: DisplayMetrics = resources.displayMetrics
        return dm.widthPixels
    }

    /**
     * Posted to the view's message queue so the layout changes run on the UI thread after the
     * current work. Above three days only the day digits show. Three, two and one show the
     * matching day image with small hour digits, each with its own image margins and vgHMS shift.
     * Zero and below, including the -1 sent on the final borrow, show the large hour digits alone.
     */
    private fun updateViewStyle(day: Long) {
        post {//需要在ui执行
            if (day > 3) {
                vgD!!.visibility = View.VISIBLE
                vgHMS!!.visibility = View.GONE
                dayImageView!!.visibility = View.GONE
                dayTextView!!.visibility = View.GONE
            } else if (day == 3L) {
                vgD!!.visibility = View.GONE
                dayImageView!!.visibility = View.VISIBLE
                dayImageView!!.setImageResource(R.drawable.fund_status_day3)
                vgHMS!!.visibility = View.VISIBLE
                setSmallHMS()
                val dayLayoutParams = dayImageView!!.layoutParams as RelativeLayout.LayoutParams
                dayLayoutParams.leftMargin = dp2px(103f)
                dayLayoutParams.topMargin = dp2px(0f)
                dayImageView!!.layoutParams = dayLayoutParams
                val vgHMSLp = vgHMS!!.layoutParams as RelativeLayout.LayoutParams
                vgHMSLp.leftMargin = dp2px(0f)
                vgHMS!!.layoutParams = vgHMSLp
                dayTextView!!.visibility = View.VISIBLE
                val dayTextViewLp = dayTextView!!.layoutParams as RelativeLayout.LayoutParams
                dayTextViewLp.rightMargin = dp2px(15f)
                dayTextView!!.layoutParams = dayTextViewLp
            } else if (day == 2L) {
                vgD!!.visibility = View.GONE
                dayImageView!!.visibility = View.VISIBLE
                dayImageView!!.setImageResource(R.drawable.fund_status_day2)
                vgHMS!!.visibility = View.VISIBLE
                setSmallHMS()
                val dayLayoutParams = dayImageView!!.layoutParams as RelativeLayout.LayoutParams
                dayLayoutParams.leftMargin = dp2px(132f)
                dayLayoutParams.topMargin = dp2px(11f)
                dayImageView!!.layoutParams = dayLayoutParams
                val vgHMSLp = vgHMS!!.layoutParams as RelativeLayout.LayoutParams
                vgHMSLp.leftMargin = dp2px(0f)
                vgHMS!!.layoutParams = vgHMSLp
                dayTextView!!.visibility = View.VISIBLE
                val dayTextViewLp = dayTextView!!.layoutParams as RelativeLayout.LayoutParams
                dayTextViewLp.rightMargin = dp2px(15f)
                dayTextView!!.layoutParams = dayTextViewLp
            } else if (day == 1L) {
                vgD!!.visibility = View.GONE
                dayImageView!!.visibility = View.VISIBLE
                dayImageView!!.setImageResource(R.drawable.fund_status_day1)
                vgHMS!!.visibility = View.VISIBLE
                setSmallHMS()
                val dayLayoutParams = dayImageView!!.layoutParams as RelativeLayout.LayoutParams
                dayLayoutParams.leftMargin = dp2px(139f)
                dayLayoutParams.topMargin = dp2px(11f)
                dayImageView!!.layoutParams = dayLayoutParams
                val vgHMSLp = vgHMS!!.layoutParams as RelativeLayout.LayoutParams
                vgHMSLp.leftMargin = dp2px(-21f)
                vgHMS!!.layoutParams = vgHMSLp
                dayTextView!!.visibility = View.VISIBLE
                val dayTextViewLp = dayTextView!!.layoutParams as RelativeLayout.LayoutParams
                dayTextViewLp.rightMargin = dp2px(35f)
                dayTextView!!.layoutParams = dayTextViewLp
            } else {
                dayImageView!!.visibility = View.GONE
                vgD!!.visibility = View.GONE
                vgHMS!!.visibility = View.VISIBLE
                dayTextView!!.visibility = View.GONE
                setBigHMS()
            }
        }
    }

    /**
     * Used when a default style attribute is supplied; setup is the same as for the other
     * constructors.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    /**
     * Reads sizes, colours and backgrounds from the MyClockView styleable, recycles the array,
     * inflates the layout into this view, then finds and styles every child and zeroes the digits.
     * The Handler is created last. The text-size default of 26 is passed to getDimension, so it is
     * in raw pixels, not dp; colours default to opaque white.
     */
    fun initView(context: Context, attrs: AttributeSet?) {
        screenW = getScreenWidth(context)
        val array = context.obtainStyledAttributes(attrs, R.styleable.MyClockView)
        dayTextSize = array.getDimension(R.styleable.MyClockView_clock_text_size_d, 26f)
        hourTextSize = array.getDimension(R.styleable.MyClockView_clock_text_size_h, 26f)
        minTextSize = array.getDimension(R.styleable.MyClockView_clock_text_size_m, 26f)
        secTextSize = array.getDimension(R.styleable.MyClockView_clock_text_size_s, 26f)

        val dayColor = array.getColor(
            R.styleable.MyClockView_clock_text_color_d,
            0xFFFFFFFF.toInt()
        ) //clock_text_color_d
        val hourColor = array.getColor(
            R.styleable.MyClockView_clock_text_color_h,
            0xFFFFFFFF.toInt()
        ) //clock_text_color_h
        val minColor = array.getColor(
            R.styleable.MyClockView_clock_text_color_m,
            0xFFFFFFFF.toInt()
        ) //clock_text_color_m
        val secColor = array.getColor(
            R.styleable.MyClockView_clock_text_color_s,
            0xFFFFFFFF.toInt()
        ) //clock_text_color_s

        val dayBackground = array.getDrawable(R.styleable.MyClockView_clock_background_d)
        val hourBackground = array.getDrawable(R.styleable.MyClockView_clock_background_h)
        val minBackground = array.getDrawable(R.styleable.MyClockView_clock_background_m)
        val secBackground = array.getDrawable(R.styleable.MyClockView_clock_background_s)

        /**
         * 释放资源
         */
        array.recycle()

        //加载和关联布局方局文件
        LayoutInflater.from(getContext()).inflate(R.layout.layout_fund_clock_top, this, true)
        // The layout was inflated with this view as its attached root, so these lookups search
        // this view's own children.
        vgHMS = findViewById(R.id.vg_H_M_S)
        vgD = findViewById(R.id.vg_D)
        dayImageView = findViewById(R.id.ivDay)
        dayTextView = findViewById(R.id.tv_day_txt)

        timeDay1 = findViewById(R.id.time_day1)
        timeDay2 = findViewById(R.id.time_day2)

        timeHour1 = findViewById(R.id.time_hour1)
        timeHour2 = findViewById(R.id.time_hour2)

        timeMin1 = findViewById(R.id.time_min1)
        timeMin2 = findViewById(R.id.time_min2)

        timeSecond1 = findViewById(R.id.time_second1)
        timeSecond2 = findViewById(R.id.time_second2)

        dTextView = findViewById(R.id.tv_time_day)
        hTextView = findViewById(R.id.tv_time_hour)
        mTextView = findViewById(R.id.tv_time_min)
        sTextView = findViewById(R.id.tv_time_second)

        // Day digits get 58 by 74 dp boxes, larger than the 34 by 44 dp boxes used for hours,
        // minutes and seconds.
        setClockStyle(timeDay1, dayBackground, dayTextSize, dayColor, 58, 74)
        setClockStyle(timeDay2, dayBackground, dayTextSize, dayColor, 58, 74)

        setClockStyle(timeHour1, hourBackground, hourTextSize, hourColor, 34, 44)
        setClockStyle(timeHour2, hourBackground, hourTextSize, hourColor, 34, 44)

        setClockStyle(timeMin1, minBackground, minTextSize, minColor, 34, 44)
        setClockStyle(timeMin2, hourBackground, minTextSize, minColor, 34, 44)
        setClockStyle(timeSecond1, secBackground, secTextSize, secColor, 34, 44)
        setClockStyle(timeSecond2, secBackground, secTextSize, secColor, 34, 44)

        //初始化的时候都设为0，后来转化为字符串
        timeDay1!!.setClockTime("0")
        timeDay2!!.setClockTime("0")
        timeHour1!!.setClockTime("0")
        timeHour2!!.setClockTime("0")
        timeMin1!!.setClockTime("0")
        timeMin2!!.setClockTime("0")
        timeSecond1!!.setClockTime("0")
        timeSecond2!!.setClockTime("0")

        //初始化Handler
        mHandler = Handler()

    }
}
