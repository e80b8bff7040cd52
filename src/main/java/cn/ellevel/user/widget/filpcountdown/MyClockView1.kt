/*
 * Shows a days, hours, minutes and seconds countdown on eight FlipClockView digits inflated into
 * this LinearLayout, styled per unit from XML attributes. A caller sets downCountTime directly or
 * through setTimeRange, then calls startDownCountTimer. That call writes the starting digits with
 * setTime2Text and posts a Runnable on a Handler that runs again every second. Each tick borrows
 * from the lowest nonzero digit and flips the digits involved, so from then on the remaining time
 * lives in the digits, read back through currentValue, not in downCountTime. When every digit
 * reads zero the loop stops and the DownCountTimerListener is called; reset and
 * onDetachedFromWindow cancel the pending tick.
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

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that Android uses when
 * building the view from code or XML, and all of them reach the init block below.
 */
class MyClockView1 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Tens and units digits for days, hours, minutes and seconds, looked up in initView. Every
     * method asserts them non-null, so the inflated layout must contain all eight ids.
     */
    private var tv_time_day1n: FlipClockView? = null
    private var tv_time_day2n: FlipClockView? = null
    private var tv_time_hour1n: FlipClockView? = null
    private var tv_time_hour2n: FlipClockView? = null
    private var tv_time_min1n: FlipClockView? = null
    private var tv_time_min2n: FlipClockView? = null
    private var tv_time_second1n: FlipClockView? = null
    private var tv_time_second2n: FlipClockView? = null
    /**
     * Text sizes in pixels read from the view's attributes, defaulting to 26.
     */
    private var dayTextSize = 0f
    private var hourTextSize = 0f
    private var minTextSize = 0f
    private var secTextSize = 0f
    private var tv_time_day: TextView? = null
    private var tv_time_hour: TextView? = null
    private var tv_time_min: TextView? = null
    private var tv_time_second: TextView? = null
    private var hourLayoutParams: LayoutParams? = null
    private var minLayoutParams: LayoutParams? = null
    private var secLayoutParams: LayoutParams? = null
    /**
     * Milliseconds to count down from. Assigning it does not start the timer, because
     * startDownCountTimer is what reads it. The setter's reset only clears the digits once a timer
     * has been started.
     */
    var downCountTime = 0L
        set(downCountTime) {
            field = downCountTime
            // 重新设置参数，停止计时并归零
            reset()
        }
    // 倒计时结束监听
    private var mDownCountTimerListener: DownCountTimerListener? = null
    /**
     * Created in initView with the no-argument constructor, so ticks run on the Looper of the
     * thread that builds the view, normally the main thread.
     */
    private var mHandler: Handler? = null
    /**
     * The current tick. Each start replaces it, and reset leaves it in place.
     */
    private var mRunnable: Runnable? = null
    // 是否开始倒计时
    private var isRunning = true
    private var screenW = 0

    // 超出 100 天显示范围的秒数，每秒递减
    private var totalDownCountTimes: Long = 0

    /**
     * Called from the tick that finds all eight digits at zero, on the handler's thread.
     */
    interface DownCountTimerListener {
        fun onCountdownFinished()
    }

    /**
     * Writes the digits for a millisecond amount by integer division: days, hours mod 24, minutes
     * mod 60 and seconds mod 60, each split into tens and units. The padded strings built first
     * only feed the log line.
     */
    private fun setTime2Text(time: Long) {
        // 天、时、分、秒，不足两位补 0
        var dstr: String? = "" + time / (1000 * 60 * 60 * 24)
        if (time / (1000 * 60 * 60 * 24) < 10) {
            dstr = "0" + time / (1000 * 60 * 60 * 24)
        }

        var hstr = "" + time / (1000 * 60 * 60) % 24
        if (time / (1000 * 60 * 60) % 24 < 10) {
            hstr = "0" + time / (1000 * 60 * 60) % 24
        }
        var mstr = "" + time / (1000 * 60) % 60
        if (time / (1000 * 60) % 60 < 10) {
            mstr = "0" + time / (1000 * 60) % 60
        }
        var sstr = "" + time / (1000) % 60
        if (time / (1000) % 60 < 10) {
            sstr = "0" + time / (1000) % 60
        }

        Log.e("时间----》", dstr + "  " + hstr + "  " + mstr + "  " + sstr)

        // 满 100 天时显示 99 天 23:59:59
        if (time / (1000 * 60 * 60 * 24) >= 100) {
            // 100 days in milliseconds, 8,640,000,000. The Int product 8,640,000 becomes a Long
            // when multiplied by 1000L, so the result does not overflow.
            var tianchazhi = 100*60*60*24*1000L
            tv_time_day1n!!.setClockTime("9")
            tv_time_day2n!!.setClockTime("9")
            tv_time_hour1n!!.setClockTime("2")
            tv_time_hour2n!!.setClockTime("3")
            tv_time_min1n!!.setClockTime("5")
            tv_time_min2n!!.setClockTime("9")
            tv_time_second1n!!.setClockTime("5")
            tv_time_second2n!!.setClockTime("9")
            // Seconds past the displayed 99 23:59:59, plus one because each tick decrements before
            // it checks. For 101 days the display stays at 99 23:59:59 for 86,401 ticks.
            totalDownCountTimes = (time - tianchazhi + 1000) / 1000 + 1
            Log.e("多余的时间----》",""+totalDownCountTimes.toString())
        } else {
            totalDownCountTimes = 0
            // For 90,061,000 ms, which is 1 day 1 h 1 min 1 s, the eight digits become 0 1 0 1 0 1
            // 0 1.
            tv_time_day1n!!.setClockTime(
                "" + (time / (1000 * 60 * 60 * 24)) / 10
            )
            tv_time_day2n!!.setClockTime(
                "" + (time / (1000 * 60 * 60 * 24)) % 10
            )

            tv_time_hour1n!!.setClockTime(
                "" + (time / (1000 * 60 * 60) % 24) / 10
            )
            tv_time_hour2n!!.setClockTime(
                "" + (time / (1000 * 60 * 60) % 24) % 10
            )
            //分
            tv_time_min1n!!.setClockTime("" + (time / (1000 * 60) % 60) / 10)
            tv_time_min2n!!.setClockTime("" + (time / (1000 * 60) % 60) % 10)
            //秒
            tv_time_second1n!!.setClockTime("" + (time / (1000) % 60) / 10)
            tv_time_second2n!!.setClockTime("" + (time / (1000) % 60) % 10)
        }


    }

    fun setDownCountTimerListener(listener: DownCountTimerListener?) {
        mDownCountTimerListener = listener
    }

    /**
     * Cancels the pending tick and shows all zeros, but only after startDownCountTimer has created
     * a Runnable; before that it does nothing. It keeps mRunnable and totalDownCountTimes as they
     * are, and the timer stays stopped until the next start.
     */
    fun reset() {
        if (mRunnable != null) {
            mHandler!!.removeCallbacks(mRunnable!!)
            tv_time_day1n!!.setClockTime("0")
            tv_time_day2n!!.setClockTime("0")
            tv_time_hour1n!!.setClockTime("0")
            tv_time_hour2n!!.setClockTime("0")
            // 时分秒 = 0
            tv_time_min1n!!.setClockTime("0")
            tv_time_min2n!!.setClockTime("0")
            tv_time_second1n!!.setClockTime("0")
            tv_time_second2n!!.setClockTime("0")
        }
    }

    // 开始倒计时
    fun startDownCountTimer() {
        // Set before posting, so a timer that finished earlier can run again.
        isRunning = true
        setTime2Text(downCountTime)
        // 倒计时的实现 -> handler
        mRunnable?.let { mHandler!!.removeCallbacks(it) }
        mRunnable = object : Runnable {
            override fun run() {
                // totalDownCountTimes holds the seconds beyond 100 days, and the digits only start
                // changing once it has counted down to 0 or below. Below 100 days setTime2Text
                // sets it to 0, so the digits flip on the first tick.
                totalDownCountTimes--
                if (totalDownCountTimes <= 0) {
                    // 从最低位开始借位翻页
                    if (tv_time_second2n!!.currentValue > 0) {
                        // Only the seconds units digit changes, for example 00 00 00 07 to 06.
                        tv_time_second2n!!.flipDown()

                    } else if (tv_time_second1n!!.currentValue > 0) {
                        // Borrow from the seconds tens. The units digit is preset to 10, one above
                        // 9, before both digits are flipped, so 00:30 is meant to read 00:29.
                        tv_time_second2n!!.setClockTime("10")
                        tv_time_second1n!!.flipDown()
                        tv_time_second2n!!.flipDown()

                    } else if (tv_time_min2n!!.currentValue > 0) {
                        // Borrow from the minutes units. The seconds presets 6 and 10 are one
                        // above 5 and 9, so the seconds read 59 after the flips.
                        tv_time_second1n!!.setClockTime("6")
                        tv_time_second2n!!.setClockTime("10")

                        tv_time_min2n!!.flipDown()
                        tv_time_second1n!!.flipDown()
                        tv_time_second2n!!.flipDown()

                    } else if (tv_time_min1n!!.currentValue > 0) {

                        tv_time_min2n!!.setClockTime("10")
                        tv_time_second1n!!.setClockTime("6")
                        tv_time_second2n!!.setClockTime("10")

                        tv_time_min1n!!.flipDown()
                        tv_time_min2n!!.flipDown()
                        tv_time_second1n!!.flipDown()
                        tv_time_second2n!!.flipDown()

                    } else if (tv_time_hour2n!!.currentValue > 0) {

                        // For 01:00:00 the hour units digit is flipped, and both the minute and
                        // second pairs are preset to 6 and 10, aiming at 00:59:59.
                        tv_time_hour2n!!.flipDown()
                        tv_time_min1n!!.setClockTime("6")
                        tv_time_min2n!!.setClockTime("10")
                        tv_time_second1n!!.setClockTime("6")
                        tv_time_second2n!!.setClockTime("10")
                        tv_time_min1n!!.flipDown()
                        tv_time_min2n!!.flipDown()
                        tv_time_second1n!!.flipDown()
                        tv_time_second2n!!.flipDown()

                    } else if (tv_time_hour1n!!.currentValue > 0) {
                        // Borrow from the hours tens, for example 10:00:00 toward 09:59:59, with
                        // the hour units digit preset to 10.
                        tv_time_hour2n!!.setClockTime("10")
                        tv_time_min1n!!.setClockTime("6")
                        tv_time_min2n!!.setClockTime("10")
                        tv_time_second1n!!.setClockTime("6")
                        tv_time_second2n!!.setClockTime("10")
                        tv_time_hour1n!!.flipDown()
                        tv_time_hour2n!!.flipDown()
                        tv_time_min1n!!.flipDown()
                        tv_time_min2n!!.flipDown()
                        tv_time_second1n!!.flipDown()
                        tv_time_second2n!!.flipDown()

                    } else if (tv_time_day2n!!.currentValue > 0) {
                        // Borrowing a day presets the hours to 3 and 4, one above each digit of
                        // 23, so 1 day 00:00:00 heads to 0 days 23:59:59.
                        tv_time_hour1n!!.setClockTime("3")
                        tv_time_hour2n!!.setClockTime("4")
                        tv_time_day2n!!.flipDown()
                        tv_time_hour1n!!.flipDown()
                        tv_time_hour2n!!.flipDown()
                        tv_time_min1n!!.setClockTime("6")
                        tv_time_min2n!!.setClockTime("10")
                        tv_time_second1n!!.setClockTime("6")
                        tv_time_second2n!!.setClockTime("10")
                        tv_time_min1n!!.flipDown()
                        tv_time_min2n!!.flipDown()
                        tv_time_second1n!!.flipDown()
                        tv_time_second2n!!.flipDown()
                    } else if (tv_time_day1n!!.currentValue > 0) {
                        // In this branch the lower digits are preset before c() runs on all eight
                        // digits, the same order used in the branches above.
                        tv_time_day2n!!.setClockTime("10")
                        tv_time_hour1n!!.setClockTime("3")
                        tv_time_hour2n!!.setClockTime("4")
                        tv_time_min1n!!.setClockTime("6")
                        tv_time_min2n!!.setClockTime("10")
                        tv_time_second1n!!.setClockTime("6")
                        tv_time_second2n!!.setClockTime("10")
                        tv_time_day1n!!.flipDown()
                        tv_time_day2n!!.flipDown()
                        tv_time_hour1n!!.flipDown()
                        tv_time_hour2n!!.flipDown()


                        tv_time_min1n!!.flipDown()
                        tv_time_min2n!!.flipDown()
                        tv_time_second1n!!.flipDown()
                        tv_time_second2n!!.flipDown()
                    } else {
                        // 倒计时结束
                        isRunning = false
                        if (mDownCountTimerListener != null) {
                            mDownCountTimerListener!!.onCountdownFinished()
                        }
                    }
                }
                // Each tick schedules itself one second later, so the gap between ticks is one
                // second plus the time the tick itself takes.
                if (isRunning) mHandler!!.postDelayed(this, 1000) else mHandler!!.removeCallbacks(this)
            }
        }
        // The first change comes one second after start. Until then the digits show the full
        // starting time.
        mHandler!!.postDelayed(mRunnable!!, 1000)
    }

    /**
     * downCountTime = endTime - startTime
     *
     * @param startTime 现在时间
     * @param endTime   结束时间
     */
    fun setTimeRange(startTime: Long, endTime: Long) {
        // For startTime 1,000 and endTime 61,000 this gives 60,000 ms, shown as 00 00 01 00.
        // Assigning downCountTime runs its setter and therefore reset.
        downCountTime = endTime - startTime
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the pending tick so the loop stops while the view is detached. Attaching the
        // view again does not restart it.
        mRunnable?.let { mHandler?.removeCallbacks(it) }
    }

    /**
     * Width of the display in pixels, taken from the context's display metrics.
     */
    fun getScreenWidth(mContext: Context): Int {
        val resources = mContext.resources
        val metrics = resources.displayMetrics
        return metrics.widthPixels
    }

    init {
        // This init comes after every property declaration, and Kotlin runs initializers in order.
        // The null defaults are therefore already set and do not overwrite the views that initView
        // finds.
        initView(context, attrs)
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param attrs   属性
     */
    fun initView(context: Context, attrs: AttributeSet?) {
        screenW = getScreenWidth(context)
        // 获取自定义属性
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MyClockView)
        dayTextSize = ta.getDimension(2, 26f)
        hourTextSize = ta.getDimension(5, 26f)
        minTextSize = ta.getDimension(8, 26f)
        secTextSize = ta.getDimension(11, 26f)
        val textDayColor = ta.getColor(1, 0xFFFFFFFF.toInt())
        val textHourColor = ta.getColor(4, 0xFFFFFFFF.toInt())
        val textMinColor = ta.getColor(7, 0xFFFFFFFF.toInt())
        val textSecColor = ta.getColor(10, 0xFFFFFFFF.toInt())
        val dayBg = ta.getDrawable(0)
        val hourBg = ta.getDrawable(3)
        val minBg = ta.getDrawable(6)
        val secBg = ta.getDrawable(9)
        // Recycled only after every value, including the drawables, has been read.
        ta.recycle()
        // Attaches the inflated children to this layout, and it must run before the findViewById
        // calls below.
        LayoutInflater.from(this.context).inflate(R.layout.layout_fund_clock_top1, this, true)
        // 初始化参数
        tv_time_day1n = findViewById<FlipClockView>(R.id.time_day1)
        tv_time_day2n = findViewById<FlipClockView>(R.id.time_day2)
        tv_time_hour1n = findViewById<FlipClockView>(R.id.time_hour1)
        tv_time_hour2n = findViewById<FlipClockView>(R.id.time_hour2)
        tv_time_min1n = findViewById<FlipClockView>(R.id.time_min1)
        tv_time_min2n = findViewById<FlipClockView>(R.id.time_min2)
        tv_time_second1n = findViewById<FlipClockView>(R.id.time_second1)
        tv_time_second2n = findViewById<FlipClockView>(R.id.time_second2)
        // 字符
        tv_time_day = findViewById<TextView>(R.id.tv_time_day)
        tv_time_hour = findViewById<TextView>(R.id.tv_time_hour)
        tv_time_min = findViewById<TextView>(R.id.tv_time_min)
        tv_time_second = findViewById<TextView>(R.id.tv_time_second)


        // Both digits of a unit get the same background, size and color.
        setClockStyle(tv_time_day1n, dayBg, dayTextSize, textDayColor)
        setClockStyle(tv_time_day2n, dayBg, dayTextSize, textDayColor)

        setClockStyle(tv_time_hour1n, hourBg, hourTextSize, textHourColor)
        setClockStyle(tv_time_hour2n, hourBg, hourTextSize, textHourColor)

        setClockStyle(tv_time_min1n, minBg, minTextSize, textMinColor)
        setClockStyle(tv_time_min2n, minBg, minTextSize, textMinColor)

        setClockStyle(tv_time_second1n, secBg, secTextSize, textSecColor)
        setClockStyle(tv_time_second2n, secBg, secTextSize, textSecColor)

        // 时分秒 = 0
        tv_time_day1n!!.setClockTime("0")
        tv_time_day2n!!.setClockTime("0")

        tv_time_hour1n!!.setClockTime("0")
        tv_time_hour2n!!.setClockTime("0")
        // 时分秒 = 0
        tv_time_min1n!!.setClockTime("0")
        tv_time_min2n!!.setClockTime("0")
        tv_time_second1n!!.setClockTime("0")
        tv_time_second2n!!.setClockTime("0")
        // Handler 放在此处初始化
        mHandler = Handler()
    }

    private fun setClockStyle(
        clockView: FlipClockView?, drawable: Drawable?, textSize: Float,
        textColor: Int
    ) {
        // The assertion throws if the layout lacks the digit being styled.
        clockView!!.setClockBackground(drawable)
        clockView.setClockTextSize(textSize)
        clockView.setClockTextColor(textColor)
    }
}
