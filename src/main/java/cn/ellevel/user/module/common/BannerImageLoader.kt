/*
 * Banner image loader that casts each banner item to Activities and loads its imageUrl into the
 * view, passing the loading_fail drawable as both of load's drawable arguments; any item that is
 * not Activities throws ClassCastException at the cast.
 */
package cn.ellevel.user.module.common

import android.content.Context
import android.widget.ImageView
import cn.ellevel.user.R
import cn.ellevel.user.entity.Activities
import cn.ellevel.user.extend.load
import com.youth.banner.loader.ImageLoader

class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        imageView.load(
            (path as Activities).imageUrl,
            R.drawable.loading_fail,
            R.drawable.loading_fail
        )
    }
}
