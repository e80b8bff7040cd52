/*
 * Draws the view's drawable clipped to a shape bitmap that each subclass supplies through bitmap.
 * onDraw renders the drawable into an offscreen bitmap the size of the view and combines it with
 * the shape using DST_IN, so only pixels where the shape is opaque survive. The result is cached
 * behind a weak reference for later frames. invalidate drops that cache and recycles the shape, so
 * the next draw rebuilds both; in the layout editor plain ImageView drawing is used instead.
 */
package cn.ellevel.user.widget.CustomImageView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Xfermode
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import java.lang.ref.WeakReference

abstract class BaseImageView : ImageView {

    private var mMaskBitmap: Bitmap? = null
    private var mWeakBitmap: WeakReference<Bitmap>? = null
    private var mPaint: Paint?=null
    protected var mContext: Context? = null
        set(mContext) {
            field = mContext
        }

    constructor(context: Context) : super(context) {
        sharedConstructor(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        sharedConstructor(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        sharedConstructor(context)
    }

    private fun sharedConstructor(context: Context) {
        mContext = context
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * Shape the drawable is clipped to, drawn at the view's origin; its alpha decides what stays
     * visible, and null leaves the drawable unclipped.
     */
    abstract val bitmap: Bitmap?

    override fun invalidate() {
        // Clearing the cached result and recycling the shape forces onDraw to rebuild both, so a
        // new drawable or shape shows on the next frame.
        mWeakBitmap = null
        mMaskBitmap?.recycle()
        super.invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        if (!isInEditMode) {
            // The layer spans the whole view; finally restores it even on the early return or
            // after an exception.
            val canvasSaved = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            try {
                var mask: Bitmap? = if (mWeakBitmap != null) mWeakBitmap!!.get() else null

                if (mask == null || mask.isRecycled) {
                    val drawable = drawable
                    if(drawable != null){

                        // Bitmap.createBitmap throws when width or height is zero, which lands in
                        // the catch below and draws nothing that frame.
                        mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        val maskCanvas = Canvas(mask)
                        drawable.setBounds(0, 0, width, height)
                        drawable.draw(maskCanvas)

                        // Keeps the first shape bitmap built; it is replaced only after invalidate
                        // recycles it.
                        if (mMaskBitmap == null) {
                            mMaskBitmap = bitmap
                        } else if (mMaskBitmap!!.isRecycled) {
                            mMaskBitmap = bitmap
                        }

                        mPaint!!.reset()
                        mPaint!!.isFilterBitmap = false
                        // DST_IN scales the drawable's pixels by the shape's alpha, e.g. a fully
                        // transparent corner in the shape erases that corner of the image.
                        mPaint!!.xfermode = maskXfermode
                        if (mMaskBitmap != null) {
                            maskCanvas.drawBitmap(mMaskBitmap!!, 0f, 0f, mPaint)
                        }
                        // Weak, so the result can be reclaimed under memory pressure; the null
                        // check above then rebuilds it on the next draw.
                        mWeakBitmap = WeakReference(mask)
                    }
                }

                if (mask == null) {
                    return
                }
                mPaint!!.xfermode = null
                canvas.drawBitmap(mask, 0f, 0f, mPaint)
            }catch (e:Exception){
                System.gc()
                Log.e(TAG, String.format("Failed to draw, Id :: %s. Error occurred :: %s",id, e.toString() ))
            }finally {
                canvas.restoreToCount(canvasSaved)
            }
        } else {
            super.onDraw(canvas)
        }
    }

    companion object {
        private val TAG: String = BaseImageView::class.java.simpleName
        private val maskXfermode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
}
