/*
 * Top-level Android UI helpers: unit conversion between px, sp and dp, resource lookups through a
 * Context, view measuring, screen and system-bar sizes, synthetic touch events, and bitmap
 * building. Unlike px2dp, both dp2px variants scale by screen width over a 375 base rather than by
 * density. The helpers that take no Context read display metrics from the application object
 * returned by getAppContext. getBottomKeyboardHeight builds on getScreenSize, and getScreenPoint
 * combines getScreenWidth and getScreenHeight. No state is kept between calls, apart from the
 * thread and handler that setSelocter creates.
 */
package cn.ellevel.user.common.util

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Handler
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import androidx.annotation.ArrayRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import cn.ellevel.user.ShijiApplication
import java.net.URL

/**
 * 获取[Context]
 */
fun getAppContext():ShijiApplication {
    // The !! throws NullPointerException whenever getInstance returns null, and every no-argument
    // helper below calls this.
    return ShijiApplication.getInstance()!!
}

/**
 * 将[px]值转换为sp值，保证文字大小不变
 *
 * @param pxValue
 * (DisplayMetrics类中属性scaledDensity)
 * @return
 */
fun px2sp(context: Context, pxValue:Float):Int{
    val fontScale = context.resources.displayMetrics.scaledDensity
    // Adding 0.5 before truncating rounds positive results to the nearest integer, e.g. 32px at
    // scaledDensity 3.0 gives 10.67 + 0.5 = 11.17, which becomes 11.
    return (pxValue / fontScale +0.5f).toInt()
}

/**
 * 将[sp]值转换为px值，保证文字大小不变
 *
 * @param spValue
 * (DisplayMetrics类中属性scaledDensity)
 * @return
 */
fun sp2px(context: Context, spValue:Float):Int{
    val fontScale = context.resources.displayMetrics.scaledDensity
    // Example: 14sp at scaledDensity 2.75 gives 38.5 + 0.5 = 39.0, which becomes 39px.
    return (spValue * fontScale + 0.5f).toInt()
}

/**
 * 通过[Context]
 * 获取对应的DrawableResId的[Drawable]
 */
@SuppressWarnings("SameParameterValue")
fun getDrawable(context: Context, @DrawableRes drawableResId: Int): Drawable {
    // Uses the Resources call without a Theme argument, so the drawable is not resolved against
    // any theme.
    return getResources(context).getDrawable(drawableResId)
}

/**
 * 通过[Context]
 * 获取对应的StringResId内容
 */
@SuppressWarnings("SameParameterValue")
fun getString(context: Context, @StringRes strResId: Int): String {
    return context.resources.getString(strResId)
}

/**
 * 通过[Context]
 * 获取对应的StringResId数组
 */
@SuppressWarnings("SameParameterValue")
fun getStringArray(context: Context, @ArrayRes strArrResId: Int): Array<String> {
    return context.resources.getStringArray(strArrResId)
}

/**
 * 通过[Context]
 * Inflate for ViewResId
 */
fun inflateView(context: Context, @LayoutRes viewResId: Int): View {
    // With a null root, the root element's layout_* attributes are not turned into LayoutParams;
    // the caller sets them when adding the view.
    return LayoutInflater.from(context).inflate(viewResId, null)
}


/**
 * 将[px]值转换为dp值，保证尺寸大小不变
 *
 * @param pxValue
 * (DisplayMetrics类中属性density)
 * @return
 */
fun px2dp(context: Context, pxValue:Int):Int{
    val scale = context.resources.displayMetrics.density
    // The Int is divided by a Float density, e.g. 301px at density 2.0 gives 150.5 + 0.5 = 151.
    return (pxValue / scale +0.5f).toInt()
}

/**
 * 将[dp]值按375的屏幕宽度基准转换为px值
 *
 * @param dpValue
 * (DisplayMetrics类中属性widthPixels)
 * @return
 */
fun dp2px(context: Context, dpValue:Float):Int{
    // This is not density-based: a value from a 375-wide design scales with screen width, e.g. 10
    // on a 1080px-wide screen gives 10 × 2.88 + 0.5 = 29.3, which becomes 29.
    return (dpValue * ((context.resources.displayMetrics.widthPixels)/375.0)+0.5f).toInt()
}

/**
 * 获取[Context]的Resources
 */
fun getResources(context: Context):Resources{
    return context.resources
}

/**
 * 获取[Context]对应的DimensionResId
 */
@SuppressWarnings("SameParameterValue")
fun getDimens(context: Context, @DimenRes dimenResId: Int):Int{
    // getDimensionPixelSize rounds the dimension to whole pixels.
    return getResources(context).getDimensionPixelSize(dimenResId)
}

/**
 * 获取[View]实际测量到的高度(px)
 */
fun getMeasuredHeight(view: View):Int{
    // UNSPECIFIED specs let the view report its preferred size with no parent limit; measure()
    // overwrites the view's stored measured size.
    val w = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED)
    val h = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED)
    //需要测量宽高:
    view.measure(w, h)
    return view.measuredHeight
}

/**
 * 获取[View]实际测量到的宽度(px)
 */
fun getMeasuredWidth(view: View):Int{
    val w = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED)
    val h = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED)
    //需要测量宽高:
    view.measure(w, h)
    return view.measuredWidth
}

/**
 * 通过[Context]
 * 获取对应的ColorStateList ResId的[ColorStateList]
 */
@SuppressWarnings("SameParameterValue")
fun getColorStateList(context: Context, @ColorRes colorStateListResId: Int): ColorStateList? {
    // Nullable return matches the platform signature; the resource may be a plain color or a
    // selector.
    return getResources(context).getColorStateList(colorStateListResId)
}

/**
 * 将View转换成Bitmap
 * @param view
 */
fun getViewBitmap(view: View):Bitmap{
    //打开图像缓存
    view.isDrawingCacheEnabled =true
    //必须调用measure和layout方法才能成功保存可视组件的截图
    //测量View的宽/高
    view.measure(View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED))
    //设置Bitmap的宽/高
    view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    //开启Cache
    view.buildDrawingCache()
    //获取Cache中的Bitmap
    return Bitmap.createBitmap(view.getDrawingCache())
}

/**
 * 将[dp]值按375的屏幕宽度基准转换为px值
 *
 * @param dpValue
 * (DisplayMetrics类中属性widthPixels)
 */
fun dp2px(dpValue:Float):Int{
    // Same width-over-375 scaling as the Context overload, but it reads metrics from the
    // application object.
    return (dpValue.toDouble() * ((getAppContext().getResources().getDisplayMetrics().widthPixels).toDouble()/375.0)+0.5F.toDouble()).toInt()
}

/**
 * 获取全屏高度
 */
@SuppressWarnings("WeakerAccess")
fun getScreenHeight():Int{
    // These are the resource display metrics; getScreenSize reads the real metrics instead, and
    // the two can differ by the system bars.
    return getAppContext().getResources().getDisplayMetrics().heightPixels
}

/**
 * 将[px]值转换为dp值，保证尺寸大小不变
 *
 * @param pxValue
 * (DisplayMetrics类中属性density)
 * @return
 */
fun px2dp(pxValue:Int):Int{
    val scale = getAppContext().resources.displayMetrics.density
    return (pxValue / scale +0.5f).toInt()
}

/**
 * 获取底部虚拟按键栏的高度
 */
@SuppressWarnings("WeakerAccess")
fun getBottomKeyboardHeight(context: Activity):Int{
    // Index 1 is the real panel height from getRealMetrics, which includes system decorations.
    val screenHeight = getScreenSize(context)[1]
    val metrics = DisplayMetrics()
    context.windowManager.defaultDisplay.getMetrics(metrics)
    // The app-area height is subtracted from the real height, e.g. 2340 − 2208 = 132px of
    // navigation bar; if getScreenSize failed it returns 0, so the result is negative.
    return screenHeight - metrics.heightPixels
}

/**
 * 通过[Context]
 * 获取对应ColorResId的颜色
 */
@SuppressWarnings("SameParameterValue")
@ColorInt
fun getColor(context: Context, @ColorRes colorResId: Int):Int{
    return getResources(context).getColor(colorResId)
}

/**
 * 获取屏幕对角线的尺寸(英寸)
 *
 * @param context
 * [Context]
 * @return 屏幕对角线的尺寸
 */
fun getAccurateScreenDpi(context:Context):Double{
    val dm = context.getResources().getDisplayMetrics()
    // Pixel diagonal divided by 160 × density gives inches, e.g. 1080×2340 at density 3: √6642000
    // ≈ 2577.2, and 2577.2 / 480 ≈ 5.37.
    val screenDpi= Math.sqrt(Math.pow(dm.widthPixels.toDouble(),2.toDouble()) + Math.pow(dm.heightPixels.toDouble(),2.toDouble()))/(160* dm.density);
    return screenDpi
}

/**
 * 获取状态栏高度
 *
 * @param context
 * [Context]
 * @return 状态栏高度
 */
fun getStatusBarHeight(context:Context):Int{
    // Stays −1 only if the fallback below also finds no resource.
    var statusBarHeight = -1
    //获取status_bar_height资源的ID
    try {
        //根据资源ID获取响应的尺寸值
        val clazz = Class.forName("com.android.internal.R\$dimen");
        val `object` = clazz.newInstance();
        val height = Integer.parseInt(clazz.getField("status_bar_height").get(`object`).toString());
        statusBarHeight = context.getResources().getDimensionPixelSize(height);
    } catch (e:Exception) {
        e.printStackTrace();
        // The fallback looks the same dimen up by name through getIdentifier instead of
        // reflection.
        statusBarHeight = getStatusBarHeightPrivate(context)
    }
    return statusBarHeight
}

private fun getStatusBarHeightPrivate(context:Context):Int{
    var result = -1;
    val resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    // getIdentifier returns 0 when no resource matches, so the −1 default is kept.
    if (resourceId > 0) {
        result = context.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
}

/**
 * 重置ListView的高度
 *
 * @param listView
 * [ListView]
 */
fun resetListViewHeight(listView:ListView){
    // Without an adapter the layout params are left untouched.
    val listAdapter = listView.getAdapter() ?: return
    var totalHeight = 0
    for ( i in  0 until listAdapter.count) {
        // A null convertView makes the adapter build a fresh item view for every position, so the
        // cost grows with the item count.
        val listItem = listAdapter.getView(i, null, listView);
        // measure(0, 0) passes UNSPECIFIED specs of size 0, so each item is measured with no width
        // limit.
        listItem.measure(0, 0)// 计算子项View 的宽高
        totalHeight+=listItem.measuredHeight// 统计所有子项的总高度
    }
    val params = listView.getLayoutParams();
    // Adds one divider between each pair of items, e.g. 3 items of 100px with 2px dividers give
    // 300 + 2 × 2 = 304; with an empty adapter count − 1 is −1, so the sum is minus one divider
    // height.
    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.count-1));
    // listView.getDividerHeight()获取子项间分隔符占用的高度
    // params.height最后得到整个ListView完整显示需要的高度
    listView.setLayoutParams(params);
}

/**
 * 获取[View]的实际宽度(单位px)
 *
 */
fun getViewWidth(view:View):Int{
    // Uses the same unconstrained measuring as getMeasuredWidth.
    view.measure(View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED))
    return view.getMeasuredWidth()
}

/**
 * 获取屏幕尺寸
 *
 * @return [Point], x对应屏幕宽度,y对应屏幕高度
 */
fun getScreenPoint():Point{
    // Both values come from the resource display metrics, not the real panel size from
    // getScreenSize.
    val point = Point()
    point.x=getScreenWidth()
    point.y=getScreenHeight()
    return point
}

/**
 * 发送触摸事件给指定控件
 *
 * @param view
 * [View]
 * @param x
 * [Float]
 * @param y
 * [Float]
 */
fun simulateClickPost(view:View,x:Float,y:Float){
    // The down event is stamped now and the up event 100 ms later, both at the same (x, y) in view
    // coordinates.
    val downTime = SystemClock.uptimeMillis();
    val downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
    val upEvent =  MotionEvent.obtain(downTime + 100, downTime + 100, MotionEvent.ACTION_UP, x, y, 0);
    // Events are created at call time, but post() queues their delivery on the view's UI thread.
    view.post(java.lang.Runnable {
        run {
            //模仿一次点击事件之down点击
            view.onTouchEvent(downEvent);
            //模仿一次点击事件之up抬起取消点击
            view.onTouchEvent(upEvent);
            //回收事件
            downEvent.recycle()
            // Both events are recycled only after both have been delivered; they must not be
            // touched afterwards.
            upEvent.recycle()
        }
    })
}

/**
 * 获取屏幕宽度
 */
@SuppressWarnings("WeakerAccess")
fun getScreenWidth():Int{
    return getAppContext().getResources().getDisplayMetrics().widthPixels
}

/**
 *设置图片下载
 */
@SuppressWarnings("WeakerAccess")
fun setSelocter(context:Context,imageView:ImageView,normalImage:String,selectedImage:String){
    val sd = StateListDrawable();
    // Handler() binds to the calling thread's Looper and throws if that thread has none, so this
    // must be called from a Looper thread such as the main thread.
    val handler = Handler();
    val thread:Thread = object :Thread() {
        public override fun run() {
            try {
                //下载正常状态图片
                val normalUrl = URL(normalImage);
                // use() closes the stream after decoding; createFromStream returns null if the
                // data cannot be decoded.
                val normalDrawable = normalUrl.openStream().use { Drawable.createFromStream(it, "src") }
                //下载选中状态图片
                val selectedUrl = URL(selectedImage);
                val selectedDrawable = selectedUrl.openStream().use { Drawable.createFromStream(it, "src") }
                //两种状态
                sd.addState(intArrayOf(-android.R.attr.state_focused,-android.R.attr.state_selected,-android.R.attr.state_pressed), normalDrawable)
                sd.addState(intArrayOf(-android.R.attr.state_focused,android.R.attr.state_selected,-android.R.attr.state_pressed), normalDrawable)
                sd.addState(intArrayOf(android.R.attr.state_focused,-android.R.attr.state_selected,-android.R.attr.state_pressed), selectedDrawable)
                sd.addState(intArrayOf(android.R.attr.state_focused,android.R.attr.state_selected,-android.R.attr.state_pressed), selectedDrawable)
                sd.addState(intArrayOf(android.R.attr.state_selected,android.R.attr.state_pressed), selectedDrawable)
                sd.addState(intArrayOf(android.R.attr.state_pressed), selectedDrawable)
                // The view is changed only on the handler's thread, not on the download thread.
                handler.post(object :Runnable{
                    override fun run() {
                        imageView.setBackground(sd);
                    }
                });
            } catch (e:Exception) {
                // Any failure, such as a malformed URL or a network error, is only logged, and the
                // background stays unchanged.
                e.printStackTrace()
            }
            super.run();
        }
    };
    // The downloads run on a new unpooled thread for each call.
    thread.start();
}

/**
 * 获取虚拟功能键高度
 *
 * @param context
 * [Context]
 */
fun getNavigatorBarHeight(context: Context):Int {
    var navigationBarHeight = 0;
    val rs = context.getResources();
    val id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
    // A missing config_showNavigationBar resource (id 0) or a false value returns 0.
    if (id!=0 && rs.getBoolean(id)) {
        val resourceId = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        navigationBarHeight = rs.getDimensionPixelSize(resourceId);
    }
    return navigationBarHeight;
}

/**
 * 获取屏幕尺寸
 *
 * @param context
 * [Activity]
 * @return 全屏的尺寸, 长度为[Int]的数组.下标[0]对应的是specWidth,下标[1]对应的是specHeight
 */
fun getScreenSize(context:Activity):IntArray{
    // Zero-filled, so both entries stay 0 if the reflective call fails.
    val size = IntArray(2);
    val w = context.getWindowManager();
    val d = w.getDefaultDisplay();
    val metrics = DisplayMetrics();
    try {
        val c = Class.forName("android.view.Display")
        // getRealMetrics is called by reflection; it fills the metrics with the full display size,
        // including system bars.
        c.getMethod("getRealMetrics", DisplayMetrics::class.java).invoke(d, metrics);
        size[0] = metrics.widthPixels;
        size[1] = metrics.heightPixels;
    } catch (ignored:Exception) {
        ignored.printStackTrace();
    }
    return size;
}

/**
 * 获取[View]的实际高度(单位px)
 *
 */
fun getViewHeight(view:View):Int{
    // Uses the same unconstrained measuring as getMeasuredHeight.
    view.measure(View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED))
    return view.getMeasuredHeight()
}

/**
 * 立即向指定控件发送一次按下和抬起的触摸事件
 *
 * @param view
 * [View]
 * @param x
 * [Float]
 * @param y
 * [Float]
 */
fun simulateClick(view:View,x:Float,y:Float){
    val downTime = SystemClock.uptimeMillis();
    val downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
    val upEvent =  MotionEvent.obtain(downTime + 100, downTime + 100, MotionEvent.ACTION_UP, x, y, 0);

    // Calls onTouchEvent directly and synchronously on the caller's thread, which bypasses
    // dispatchTouchEvent and any OnTouchListener.
    view.onTouchEvent(downEvent);
    view.onTouchEvent(upEvent);

    downEvent.recycle()
    upEvent.recycle()
}

/**
 * 向[ViewGroup]分发一次按下和抬起的触摸事件
 */
fun setMouseClick(viewGroup:ViewGroup,x:Int,y:Int){
    var action = MotionEvent.ACTION_DOWN;
    // Unlike the other click helpers, timestamps come from currentTimeMillis, and each event gets
    // a fresh downTime with eventTime set 100 ms after it.
    val downEvent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, action, x.toFloat(), y.toFloat(), 0);
    // dispatchTouchEvent routes through the group's interception and child hit-testing, so a child
    // under (x, y) can receive the events.
    viewGroup.dispatchTouchEvent(downEvent);
    action = MotionEvent.ACTION_UP;
    val upEvent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, action, x.toFloat(), y.toFloat(), 0);
    viewGroup.dispatchTouchEvent(upEvent);
    downEvent.recycle();
    upEvent.recycle();
}

/**
 * 获取带有阴影的bitmap
 *
 * @param srcBitmap
 * @return
 */
fun getShadowBitmap(srcBitmap:Bitmap):Bitmap{
    var paint =  Paint();
    // Blur radius 6 makes extractAlpha return an alpha mask larger than the source, with the
    // growth reported in offset.
    paint.setMaskFilter( BlurMaskFilter(6f, BlurMaskFilter.Blur.NORMAL));
    var offset = IntArray(2);
    // offset receives the position of the mask relative to the source, usually negative, e.g. (−6,
    // −6).
    var shadowBitmap = srcBitmap.extractAlpha(paint, offset);
    var canvasBgBitmap = Bitmap.createBitmap(shadowBitmap.width,
        shadowBitmap.height,
        Bitmap.Config.ARGB_8888)
    var canvas =  Canvas();
    canvas.setBitmap(canvasBgBitmap);
    // The alpha-only mask is drawn in the paint's color, which is opaque black by default.
    canvas.drawBitmap( shadowBitmap,0.0f,0.0f,paint);
    // Drawing the source at −offset aligns it over its shadow, e.g. an offset of (−6, −6) places
    // it at (6, 6).
    canvas.drawBitmap( srcBitmap,(-offset[0]).toFloat(),(-offset[1]).toFloat(),null);
    // Only the temporary mask is recycled; srcBitmap stays owned by the caller.
    shadowBitmap.recycle();
    return canvasBgBitmap;
}
