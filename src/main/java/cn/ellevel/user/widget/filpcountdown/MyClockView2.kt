/*
 * Shows a countdown of days, hours, minutes and seconds on eight FlipClockView digits and steps it
 * down once a second through a Handler. initView inflates the layout, styles each digit pair from
 * the MyClockView attributes and creates the Handler. Setting downCountTime, directly or through
 * setTimeRange, stops ticking and zeroes the digits. startDownCountTimer then splits that value
 * into digits and posts the first tick. Each tick of mRunnable reposts itself every 1000 ms until
 * all digits are zero, then calls the listener's onFinish; seconds that do not fit on the digits
 * are held in totalDownCountTimes and used up first.
 */
package cn.ellevel.user.widget.filpcountdown

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import cn.ellevel.user.R

class MyClockView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var dayTextSize: Float = 0.toFloat()
    private var hourTextSize: Float = 0.toFloat()
    private var minTextSize: Float = 0.toFloat()
    private var secTextSize: Float = 0.toFloat()
    /**
     * For each pair, suffix 1 is the tens digit and suffix 2 the ones digit, as setTime2Text fills
     * them; all eight are set in initView and used with !! everywhere after.
     */
    private var timeDay1: FlipClockView? = null
    private var timeDay2: FlipClockView? = null
    private var timeHour1: FlipClockView? = null
    private var timeHour2: FlipClockView? = null
    private var timeMin1: FlipClockView? = null
    private var timeMin2: FlipClockView? = null
    private var timeSecond1: FlipClockView? = null
    private var timeSecond2: FlipClockView? = null
    private var dTextView: TextView? = null
    private var hTextView: TextView? = null
    private var mTextView: TextView? = null
    private var sTextView: TextView? = null
    private var hourLayoutParams: LinearLayout.LayoutParams? = null
    private var minLayoutParams: LinearLayout.LayoutParams? = null
    private var secLayoutParams: LinearLayout.LayoutParams? = null

    /**
     * May be null; called once, on the tick that finds all digits at zero.
     */
    private var mDownCountTimerListener: DownCountTimerListener? = null
    private var mHandler: Handler? = null
    private var screenW: Int = 0
    /**
     * Ticks still to pass before any digit moves. It is positive only when the start value went
     * past the 99-day display, it is zero otherwise, and it keeps going negative on later ticks.
     */
    private var totalDownCountTimes: Long = 0
    /**
     * Only the runnable clears this, when the countdown ends; startDownCountTimer sets it back to
     * true.
     */
    private var isRunning = true

    /**
     * In milliseconds. Assigning stops any pending tick and zeroes the digits but does not
     * restart; startDownCountTimer must be called to show and count the new value.
     */
    var downCountTime: Long = 0
        set(value) {
            field = value
            resetTime()
        }

    /**
     * Lazy, so every post and removeCallbacks uses the same Runnable instance, which removal
     * depends on.
     */
    private val mRunnable: Runnable by lazy {
        object : Runnable {
            override fun run() {
                // Decrement first; while the result is still positive, this tick changes nothing
                // on screen.
                totalDownCountTimes--
                if (totalDownCountTimes <= 0) {
                    // Checks digits from seconds-ones upward and calls flipDown on the first
                    // nonzero one. Each lower digit is first set one above its highest shown value
                    // (10 for ones digits, 6 for minute and second tens) and then gets flipDown
                    // too. Example: 00 00:01:00 falls to timeMin2, so the seconds pair is set to 6
                    // and 10 before the flips.
                    if (timeSecond2!!.currentValue > 0) {
                        timeSecond2!!.flipDown()

                    } else if (timeSecond1!!.currentValue > 0) {
                        timeSecond2!!.setClockTime("10")
                        timeSecond1!!.flipDown()
                        timeSecond2!!.flipDown()
                    } else if (timeMin2!!.currentValue > 0) {
                        timeSecond1!!.setClockTime("6")
                        timeSecond2!!.setClockTime("10")
                        timeMin2!!.flipDown()
                        timeSecond1!!.flipDown()
                        timeSecond2!!.flipDown()
                    } else if (timeMin1!!.currentValue > 0) {
                        timeMin2!!.setClockTime("10")
                        timeSecond1!!.setClockTime("6")
                        timeSecond2!!.setClockTime("10")
                        timeMin1!!.flipDown()
                        timeMin2!!.flipDown()
                        timeSecond1!!.flipDown()
                        timeSecond2!!.flipDown()
                    } else if (timeHour2!!.currentValue > 0) {
                        timeMin1!!.setClockTime("6")
                        timeMin2!!.setClockTime("10")
                        timeSecond1!!.setClockTime("6")
                        timeSecond2!!.setClockTime("10")
                        timeHour2!!.flipDown()
                        timeMin1!!.flipDown()
                        timeMin2!!.flipDown()
                        timeSecond1!!.flipDown()
                        timeSecond2!!.flipDown()
                    } else if (timeHour1!!.currentValue > 0) {
                        timeHour2!!.setClockTime("10")
                        timeMin1!!.setClockTime("6")
                        timeMin2!!.setClockTime("10")
                        timeSecond1!!.setClockTime("6")
                        timeSecond2!!.setClockTime("10")
                        timeHour1!!.flipDown()
                        timeHour2!!.flipDown()
                        timeMin1!!.flipDown()
                        timeMin2!!.flipDown()
                        timeSecond1!!.flipDown()
                        timeSecond2!!.flipDown()
                    } else if (timeDay2!!.currentValue > 0) {
                        // A borrow from days must land on hour 23, so the hour pair gets 3 and 4
                        // instead of 6 and 10.
                        timeHour1!!.setClockTime("3")
                        timeHour2!!.setClockTime("4")
                        timeMin1!!.setClockTime("6")
                        timeMin2!!.setClockTime("10")
                        timeSecond1!!.setClockTime("6")
                        timeSecond2!!.setClockTime("10")
                        timeDay2!!.flipDown()
                        timeHour1!!.flipDown()
                        timeHour2!!.flipDown()
                        timeMin1!!.flipDown()
                        timeMin2!!.flipDown()
                        timeSecond1!!.flipDown()
                        timeSecond2!!.flipDown()
                    } else if (timeDay1!!.currentValue > 0) {
                        timeDay2!!.setClockTime("10")
                        timeHour1!!.setClockTime("3")
                        timeHour2!!.setClockTime("4")
                        timeMin1!!.setClockTime("6")
                        timeMin2!!.setClockTime("10")
                        timeSecond1!!.setClockTime("6")
                        timeSecond2!!.setClockTime("10")
                        timeDay1!!.flipDown()
                        timeDay2!!.flipDown()
                        timeHour1!!.flipDown()
                        timeHour2!!.flipDown()
                        timeMin1!!.flipDown()
                        timeMin2!!.flipDown()
                        timeSecond1!!.flipDown()
                        timeSecond2!!.flipDown()
                    } else {
                        isRunning = false
                        if (mDownCountTimerListener != null) {
                            mDownCountTimerListener!!.onFinish()
                        }
                    }
                }
                // The tick keeps itself alive by reposting; once isRunning is false it is not
                // posted again.
                if (isRunning) {
                    mHandler!!.postDelayed(this, 1000)
                } else {
                    mHandler!!.removeCallbacks(this)
                }

            }
        }
    }


    init {
        initView(context, attrs)
    }

    /**
     * Whole units are taken off in turn and any sub-second remainder is dropped. Example:
     * 90,061,000 ms gives day 1, leaving 3,661,000; h 1, leaving 61,000; m 1, leaving 1,000; s 1.
     */
    private fun setTime2Text(totalTime: Long) {
        //时间转化
        var time = totalTime
        //天,时，分，秒
        val day: Long = time / (24 * 60 * 60 * 1000)

        time -= day * (24 * 60 * 60 * 1000)
        val h: Long = time / (60 * 60 * 1000)

        time -= h * (60 * 60 * 1000)
        val m = time / (60 * 1000)
        time -= m * (60 * 1000)
        val s = time / 1000

        Log.e(
            "时间----》",
            "${if (day < 10) "0" else ""}$day  ${if (h < 10) "0" else ""}$h  ${if (m < 10) "0" else ""}$m  ${if (s < 10) "0" else ""}$s"
        )
        // Two digits cannot show 100 days or more, so the display is capped at 99 days 23:59:59.
        // The seconds beyond that go into totalDownCountTimes.
        if (day >= 100) {
            timeDay1!!.setClockTime("9")
            timeDay2!!.setClockTime("9")
            timeHour1!!.setClockTime("2")
            timeHour2!!.setClockTime("3")
            timeMin1!!.setClockTime("5")
            timeMin2!!.setClockTime("9")
            timeSecond1!!.setClockTime("5")
            timeSecond2!!.setClockTime("9")
            // Seconds past the displayed 99 23:59:59 (8,639,999,000 ms, a Long), plus one because
            // each tick decrements before it checks.
            totalDownCountTimes = (totalTime - 8639999000L) / 1000 + 1
            Log.e("多余的时间----》", "${totalDownCountTimes}")
        } else {
            // Nothing is hidden here, so the first tick takes this to -1 and flips digits at once.
            totalDownCountTimes = 0
            // Each unit is split into tens and ones, so 7 hours becomes "0" and "7".
            timeDay1!!.setClockTime("" + day / 10)
            timeDay2!!.setClockTime("" + day % 10)
            timeHour1!!.setClockTime("" + h / 10)
            timeHour2!!.setClockTime("" + h % 10)
            timeMin1!!.setClockTime("" + m / 10)
            timeMin2!!.setClockTime("" + m % 10)
            timeSecond1!!.setClockTime("" + s / 10)
            timeSecond2!!.setClockTime("" + s % 10)

        }
    }

    /**
     * Replaces any earlier listener; null is allowed.
     */
    fun setDownCountTimerListener(mDownCountTimerListener: DownCountTimerListener?) {
        this.mDownCountTimerListener = mDownCountTimerListener
    }

    /**
     * Cancels the pending tick but leaves isRunning and totalDownCountTimes as they were;
     * startDownCountTimer sets both again before it posts.
     */
    fun resetTime() {
        mHandler!!.removeCallbacks(mRunnable)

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
     * The digits get the full value before the first post, so they show it for the first second.
     * Removing first means repeated calls never run two chains of ticks.
     */
    fun startDownCountTimer() {
        isRunning = true
        setTime2Text(downCountTime)

        mHandler!!.removeCallbacks(mRunnable)
        mHandler!!.postDelayed(mRunnable, 1000)

    }

    /**
     * flipClockView must be non-null. Both digits of a pair are given the same Drawable instance.
     */
    private fun setClockStyle(
        flipClockView: FlipClockView?,
        background: Drawable?,
        textSize: Float,
        textColor: Int
    ) {
        flipClockView!!.setClockBackground(background)
        flipClockView.setClockTextSize(textSize)
        flipClockView.setClockTextColor(textColor)
    }

    /**
     * Runs from the init block, so the digits and mHandler exist before any other method can
     * dereference them.
     */
    fun initView(context: Context, attrs: AttributeSet?) {
        screenW = getScreenWidth(context)

        // The numbers read below are index positions in the R.styleable.MyClockView array.
        val a = context.obtainStyledAttributes(attrs,
            R.styleable.MyClockView)

        // 时间样式 (attribute indices within R.styleable.MyClockView)
        dayTextSize = a.getDimension(2, 26f)
        // getDimension returns pixels for a set attribute; the 26f fallback is used as a pixel
        // value as it stands.
        hourTextSize = a.getDimension(5, 26f)
        minTextSize = a.getDimension(8, 26f)
        secTextSize = a.getDimension(11, 26f)

        // The fallback color is opaque white.
        val dayTextColor = a.getColor(1,
            0xFFFFFFFF.toInt())
        val hourTextColor = a.getColor(4,
            0xFFFFFFFF.toInt())
        val minTextColor = a.getColor(7,
            0xFFFFFFFF.toInt())
        val secTextColor = a.getColor(10,
            0xFFFFFFFF.toInt())


        // getDrawable gives null when the attribute is unset, and that null is passed on to
        // setClockBackground.
        val dayTextbg = a.getDrawable(0)
        val hourTextbg = a.getDrawable(3)
        val minTextbg = a.getDrawable(6)
        val secTextbg = a.getDrawable(9)


        // Every attribute is read before recycle, because the TypedArray may not be used after it.
        a.recycle()


        // With attachToRoot true the inflated children join this layout, so the findViewById calls
        // below find them; the inflate must come before those calls.
        LayoutInflater.from(getContext()).inflate(
            R.layout.layout_fund_clock_top2, this, true)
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


        setClockStyle(timeDay1, dayTextbg, dayTextSize, dayTextColor)
        setClockStyle(timeDay2, dayTextbg, dayTextSize, dayTextColor)

        setClockStyle(timeHour1, hourTextbg, hourTextSize, hourTextColor)
        setClockStyle(timeHour2, hourTextbg, hourTextSize, hourTextColor)


        // clock style for min
        // 时间样式
        setClockStyle(timeMin1, minTextbg, minTextSize, minTextColor)
        setClockStyle(timeMin2, minTextbg, minTextSize, minTextColor)


        setClockStyle(timeSecond1, secTextbg, secTextSize, secTextColor)
        setClockStyle(timeSecond2, secTextbg, secTextSize, secTextColor)



        timeDay1!!.setClockTime("0")
        timeDay2!!.setClockTime("0")
        timeHour1!!.setClockTime("0")
        timeHour2!!.setClockTime("0")
        timeMin1!!.setClockTime("0")
        timeMin2!!.setClockTime("0")
        timeSecond1!!.setClockTime("0")
        timeSecond2!!.setClockTime("0")


        // Handler() uses the Looper of the thread running this constructor, so every tick runs on
        // the thread that built the view.
        mHandler = Handler()
    }


    /**
     * Both values are in milliseconds. An end before start gives a negative value; for -5000 ms
     * setTime2Text passes "0" and "-5" to the seconds digits.
     */
    fun setTimeRange(start: Long, end: Long) {
        downCountTime = end - start
    }

    /**
     * Drops the pending tick when the view leaves the window. isRunning stays true, and nothing
     * reposts on reattach until startDownCountTimer is called again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mHandler?.removeCallbacks(mRunnable)
    }

    /**
     * Width in pixels from the display metrics of the context's resources.
     */
    fun getScreenWidth(mContext: Context): Int {
        val wm =
            mContext.getResources().getDisplayMetrics();
        return wm.widthPixels
    }

    /**
     * Implemented by callers who need to know when the countdown reaches zero.
     */
    interface DownCountTimerListener {
        fun onFinish()
    }
}
