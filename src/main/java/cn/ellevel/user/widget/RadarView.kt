/*
 * Draws a radar-style scanner: two crossing axis lines, two concentric rings, a scan bitmap at the
 * center, two fixed marker bitmaps and a short run of characters around the center. Construction
 * sets up the paints and marker bitmaps. The first measure pass that yields a nonzero size fixes
 * the center, the ring radii and the scaled scan bitmap, and onDraw derives every position from
 * those cached values. setSearching starts or stops a loop in which each frame rotates the scan
 * bitmap 3 degrees further and requests another frame, while setTextList splits a string into
 * single characters that drawText places only when there are four or five.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import cn.ellevel.user.R
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.common.util.dp2px
import cn.ellevel.user.extend.getCompatColor
import java.util.ArrayList
import java.util.Random

/**
 * 雷达图形扫描中部件，简单封装的雷达图View
 *
 */
class RadarView : View {
    /** 中心雷达图的半径  */
    var mInsideRadius: Int = 0
    /** 远心点的半径  */
    var mOutsideRadius: Int = 0

    /**
     * Kept so onMeasure can decode the scan bitmap later; init sets it and both constructors call
     * init, which is what the !! in onMeasure relies on.
     */
    private var mContext: Context? = null
    /** 是否正在扫描  */
    private var isSearching: Boolean = false
    /** 绘笔  */
    private var mPaint: Paint? = null
    /** 字体画笔  */
    private var textPaint: Paint? = null
    /** 中心的扫描的图形  */
    private var mScanBmp: Bitmap? = null
    /** 扫描图的旋转角度  */
    private var mOffsetArgs: Int = 0
    /** 亮的点  */
    private var mLightPointBmp: Bitmap? = null
    /** 默认的点  */
    private var mDefaultPointBmp: Bitmap? = null
    private var mPointCount: Int = 0
    private val mPointArray = ArrayList<String>()
    /** 默认线条颜色  */
    private val lineColor: Int = 0x4dFFFFFF.toInt()
    private val mRandom = Random()
    /** 自定义View宽度  */
    private var mWidth: Int = 0
    /** 自定义View高度  */
    private var mHeight: Int = 0
    /** 外圈留白宽度   */
    var mOutWidth: Int = 0
    /** 中心点的X坐标  */
    var mCx: Int = 0
    /** 中心点的Y坐标  */
    var mCy: Int = 0

    /**
     * Stays null until setTextList receives non-empty text; drawText draws nothing while it is
     * null or empty.
     */
    private var textList: MutableList<String>? = null
    private val textWidth = dp2px(20f)

    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * Both constructors go through init, so the paints, context and marker bitmaps exist before
     * the first measure or draw.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    private fun init(context: Context) {
        mPaint = Paint()
        mContext = context
        // 初始化点
        mLightPointBmp = Bitmap.createBitmap(
            BitmapFactory.decodeResource(
                context.resources,
                R.drawable.icon_big
            )
        )
        mDefaultPointBmp = Bitmap.createBitmap(
            BitmapFactory.decodeResource(
                context.resources,
                R.drawable.icon_small
            )
        )
        // STROKE makes drawCircle produce rings rather than discs, and the line color is white
        // with alpha 0x4d, so the axes and rings show as faint lines.
        mPaint?.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = lineColor
        }
        // FILL draws solid glyphs; STROKE would draw only their outlines.
        textPaint = Paint().apply {
            color = getCompatColor(R.color.color_ffffff)
            style = Paint.Style.FILL
            isAntiAlias = true
            // The size goes through dp2px so glyphs follow screen density, matching the dp offsets
            // used in drawText.
            textSize = dp2px(16f).toFloat()
        }
    }

    /**
     * 绘制随机放置在雷达图中的两个点
     *
     * @param canvas canvas
     */
    private fun drawTwoPoint(canvas: Canvas) {
        // The coordinates are each bitmap's top-left corner, not its center. With mCx=500, mCy=600
        // and mInsideRadius=112, the light point goes at x=500-369.6=130.4, y=600-dp2px(30), and
        // the default point at x=500+dp2px(10), y=712.
        var mFromX = (mCx - mInsideRadius * 3.3f)
        var mFromY = (mCy - dp2px(30f)).toFloat()
        if (mLightPointBmp != null) {
            canvas.drawBitmap(mLightPointBmp!!, mFromX, mFromY, null)
        }

        mFromX = (mCx + dp2px(10f)).toFloat()
        mFromY = (mCy + mInsideRadius * 1.00f)
        if (mDefaultPointBmp != null) {
            canvas.drawBitmap(mDefaultPointBmp!!, mFromX, mFromY, null)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The axis lines stop mOutWidth/2 short of each edge. The rings use 4 and 2.3 times
        // mInsideRadius, for example 448 and 257.6 when mInsideRadius is 112.
        if (mPaint != null) {
            // 画笔横线
            canvas.drawLine(
                mOutWidth / 2.toFloat(),
                mCy.toFloat(),
                mWidth - mOutWidth / 2.toFloat(),
                mCy.toFloat(),
                mPaint!!
            )
            // 画笔竖线
            canvas.drawLine(
                mCx.toFloat(),
                mHeight - mOutWidth / 2.toFloat(),
                mCx.toFloat(),
                mOutWidth / 2.toFloat(),
                mPaint!!
            )
            // 画圆
            canvas.drawCircle(mCx.toFloat(), mCy.toFloat(), (mInsideRadius * 4).toFloat(), mPaint!!)
            canvas.drawCircle(mCx.toFloat(), mCy.toFloat(), mInsideRadius * 2.3f, mPaint!!)
        }
        // 保存画布的变换，剪切等操作
        canvas.save()
        if (isSearching) {
            // The rotation pivots on the view center, and the restore below undoes it, so only the
            // scan bitmap turns while the dots and text stay upright.
            canvas.rotate(mOffsetArgs.toFloat(), mCx.toFloat(), mCy.toFloat())
            if (mScanBmp != null) {
                canvas.drawBitmap(
                    mScanBmp!!,
                    mCx - mScanBmp!!.width.toFloat() / 2,
                    (mCy - mScanBmp!!.height / 2).toFloat(),
                    null
                )
            }
            // Advancing after the draw puts the next frame 3 degrees further on. The angle is
            // never wrapped, but rotate treats 363 the same as 3.
            mOffsetArgs += 3
        } else {
            // When not searching, the bitmap is drawn unrotated. mOffsetArgs keeps its value, so a
            // later setSearching(true) continues from the old angle.
            if (mScanBmp != null) {
                //设置图片的中心点为扫描的中心点
                canvas.drawBitmap(
                    mScanBmp!!,
                    mCx - mScanBmp!!.width.toFloat() / 2,
                    (mCy - mScanBmp!!.height / 2).toFloat(),
                    null
                )
            }
        }
        canvas.restore()
        //画两个点
        drawTwoPoint(canvas)
        // 绘制文字
        drawText(canvas)
        // Requesting a redraw from inside onDraw keeps frames coming while isSearching is true.
        // After setSearching(false), the next onDraw no longer invalidates and the loop ends.
        if (isSearching) {
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The geometry is computed once. After mWidth and mHeight are both nonzero this block
        // never runs again, so later size changes keep the old center and radii. If either
        // dimension resolves to 0, the block repeats on the next pass.
        if (mWidth == 0 || mHeight == 0) {
            val minwidth = suggestedMinimumWidth
            val minheight = suggestedMinimumHeight
            // These sizes come from the measure specs, not from the dimension super.onMeasure just
            // set, so they can differ from the view's measured width and height.
            mWidth = resolveMeasured(widthMeasureSpec, minwidth)
            mHeight = resolveMeasured(heightMeasureSpec, minheight)
            // 初始化中心的扫描的图形
            val mTmpScanBmp =
                BitmapFactory.decodeResource(mContext!!.resources, R.drawable.radar_sore)
            // The scan bitmap is scaled to a square with side mWidth - mOutWidth, using whatever
            // mOutWidth holds at this point. When that side is not positive, mScanBmp stays null
            // and onDraw skips it.
            if (mWidth - mOutWidth > 0) {
                mScanBmp = Bitmap.createScaledBitmap(
                    mTmpScanBmp, mWidth - mOutWidth,
                    mWidth - mOutWidth, false
                )
            }

            // For a 1000x1200 pass this gives mCx=500, mCy=600, mOutWidth=100 and
            // mOutsideRadius=500. mInsideRadius becomes (1000-100)/4/2 = 225/2 = 112 after integer
            // division.
            mCx = mWidth / 2
            mCy = mHeight / 2
            mOutWidth = mWidth / 10
            mOutsideRadius = mWidth / 2
            mInsideRadius = (mWidth - mOutWidth) / 4 / 2

        }
    }

    /**
     * 测量方法
     *
     * @param measureSpec 测量规格
     * @param desiredSize 最小的默认的值
     * @return 最终值
     */
    private fun resolveMeasured(measureSpec: Int, desiredSize: Int): Int {

        val result: Int
        val specSize = View.MeasureSpec.getSize(measureSpec)
        // UNSPECIFIED takes the suggested minimum, AT_MOST takes the smaller of limit and minimum,
        // and EXACTLY or any other mode takes the spec size. With no minimum width and no
        // background the minimum is 0, so AT_MOST yields 0.
        when (View.MeasureSpec.getMode(measureSpec)) {
            View.MeasureSpec.UNSPECIFIED -> result = desiredSize
            View.MeasureSpec.AT_MOST -> result = Math.min(specSize, desiredSize)
            View.MeasureSpec.EXACTLY -> result = specSize
            else -> result = specSize
        }
        return result
    }

    /**
     * 设置雷达图是否开始执行扫描动画
     *
     * @param status 扫描状态
     */
    fun setSearching(status: Boolean) {
        // One invalidate is enough to start scanning, because onDraw then keeps requesting frames
        // itself.
        isSearching = status
        invalidate()
    }


    /**
     * 设置字符串
     *
     * @param text 文字
     */
    fun setTextList(text: String) {
        // Input that StringUtil.isEmpty rejects leaves the previous list and the display
        // unchanged.
        if (!StringUtil.isEmpty(text)) {
            // A fresh list replaces the old one, so repeated calls never append to earlier text.
            textList = ArrayList()

            for (i in 0 until text.length) {
                if (i + 1 <= text.length) {
                    // Each element is a single UTF-16 char, so "abcd" becomes four entries.
                    val s1 = text.substring(i, i + 1)
                    textList!!.add(s1)
                }
            }
            invalidate()
        }
    }

    /**
     * 添加一个点
     */
    fun addPoint() {
        mPointCount++
        invalidate()
    }

    /**
     * 在中心点周围绘制四个或五个字
     *
     * @param canvas canvas
     */
    private fun drawText(canvas: Canvas) {
        // Only lists of exactly four or five characters are drawn, and any other length draws
        // nothing. Each coordinate is the left end of the glyph's baseline, offset in dp from the
        // center.
        if (textList != null && textList!!.size > 0) {
            val textSize = textList!!.size
            run {
                when (textSize) {
                    // Four characters form a 2x2 grid, with columns at mCx-20dp and mCx+5dp and
                    // baselines at mCy-7dp and mCy+20dp, filled left to right and top to bottom.
                    4 -> {
                        for (i in 0 until textSize) {
                            when (i) {
                                0 // 第一个字
                                -> if (textPaint != null) {
                                    canvas.drawText(
                                        textList!![i],
                                        (mCx - dp2px(20f)).toFloat(),
                                        (mCy - dp2px(7f)).toFloat(),
                                        textPaint!!
                                    )
                                }
                                1 // 第二个字
                                -> if (textPaint != null) {
                                    canvas.drawText(
                                        textList!![i],
                                        (mCx + dp2px(5f)).toFloat(),
                                        (mCy - dp2px(7f)).toFloat(),
                                        textPaint!!
                                    )
                                }
                                2 // 第三个字
                                -> if (textPaint != null) {
                                    canvas.drawText(
                                        textList!![i],
                                        (mCx - dp2px(20f)).toFloat(),
                                        (mCy + dp2px(20f)).toFloat(),
                                        textPaint!!
                                    )
                                }
                                3 // 第四个字
                                -> if (textPaint != null) {
                                    canvas.drawText(
                                        textList!![i],
                                        (mCx + dp2px(5f)).toFloat(),
                                        (mCy + dp2px(20f)).toFloat(),
                                        textPaint!!
                                    )
                                }
                            }
                        }
                    }
                    // Five characters keep the same top row of two. The other three go on the
                    // lower baseline at mCx-30dp, mCx-10dp and mCx+10dp, so the bottom row is
                    // shifted left of the four-character layout.
                    5 -> {
                        for (j in 0 until textSize) {
                            when (j) {
                                0 // 第一个字
                                -> if (textPaint != null) {
                                    canvas.drawText(
                                        textList!![j],
                                        (mCx - dp2px(20f)).toFloat(),
                                        (mCy - dp2px(7f)).toFloat(),
                                        textPaint!!
                                    )
                                }
                                1 // 第二个字
                                -> if (textPaint != null) {
                                    canvas.drawText(
                                        textList!![j],
                                        (mCx + dp2px(5f)).toFloat(),
                                        (mCy - dp2px(7f)).toFloat(),
                                        textPaint!!
                                    )
                                }

                                2 -> if (textPaint != null) {
                                    canvas.drawText(
                                        textList!![j],
                                        (mCx - dp2px(30f)).toFloat(),
                                        (mCy + dp2px(20f)).toFloat(),
                                        textPaint!!
                                    )
                                }

                                3 -> if (textPaint != null) {
                                    canvas.drawText(
                                        textList!![j],
                                        (mCx - dp2px(10f)).toFloat(),
                                        (mCy + dp2px(20f)).toFloat(),
                                        textPaint!!
                                    )
                                }
                                4 -> if (textPaint != null) {
                                    canvas.drawText(
                                        textList!![j],
                                        (mCx + dp2px(10f)).toFloat(),
                                        (mCy + dp2px(20f)).toFloat(),
                                        textPaint!!
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
