/*
 * Builds and caches one row view per video entry and attaches each row to a shared GSYVideoHelper
 * under PLAYER_TAG. getView either reuses a cached row or inflates a new one. It fills in the
 * title, duration and cover, then registers the row's cover, container and play button with the
 * helper. When a play button is tapped, the handler first re-registers the row that played last,
 * then registers the tapped row. It then records that row in lastPlayPosition, passes the entry's
 * title and URL to the builder and starts playback.
 */
package cn.ellevel.user.module.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.entity.PrivateFundDetailInfo
import cn.ellevel.user.extend.async
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper
import io.reactivex.Observable
import java.net.URL

class ListVideoHelper(
    private val context: Context,
    list: List<PrivateFundDetailInfo.VideoUrl>,
    private val smallVideoHelper: GSYVideoHelper,
    private val gsySmallVideoHelperBuilder: GSYVideoHelper.GSYVideoHelperBuilder

) {

    private var list: List<PrivateFundDetailInfo.VideoUrl> = mutableListOf()
    /**
     * Row views keyed by list position; each one carries its ViewHolder in its tag, which getView
     * and the click handler read back.
     */
    private val views = SparseArray<View>()
    /**
     * Stays -1 until a play button is tapped; SparseArray.get returns null for that key, so no
     * earlier row is re-registered.
     */
    var lastPlayPosition = -1
    private var inflater: LayoutInflater? = null

    init {
        this.list = list
        this.inflater = LayoutInflater.from(context)
    }

    val count: Int
        get() = list.size

    companion object {
        const val PLAYER_TAG = "TT22"
    }

    private fun updatePlayer() {
        var vh: ViewHolder? = null
        // Looks up the cached row of the last played item; if there is none, the helper is left as
        // it is.
        val tempView = if (views.size() > lastPlayPosition) views.get(lastPlayPosition) else null
        if (null != tempView) {
            vh = tempView.tag as ViewHolder
            smallVideoHelper.addVideoPlayer(
                lastPlayPosition,
                vh.cover,
                PLAYER_TAG, vh.container, vh.button
            )
        }
    }

    fun getItem(position: Int): Any? {
        return if (list.size > position) {
            list[position]
        } else {
            null
        }
    }

    fun getItemId(position: Int): Long {
        return 0
    }

    fun getView(position: Int, parent: ViewGroup?): View? {
        val vh: ViewHolder
        // A row is reused only when the cache holds more entries than the position; otherwise a
        // fresh row is inflated and stored under that position.
        var convertView =
            if (views.size() > position) views.get(position) else null
        if (null == convertView) {
            vh = ViewHolder()
            convertView = inflater!!.inflate(R.layout.list_video_simple_mode2, null)

            vh.container = convertView.findViewById(R.id.list_item_container) as FrameLayout
            vh.button = convertView!!.findViewById(R.id.list_item_btn) as ImageView
            vh.title = convertView!!.findViewById(R.id.list_item_title) as TextView
            vh.time = convertView!!.findViewById(R.id.time) as TextView
            // The cover is created in code, not from the layout, and is passed to the helper
            // together with the container and button.
            vh.cover = ImageView(context)
            convertView.tag = vh
            views.put(position, convertView)
        } else {
            vh = convertView.tag as ViewHolder
        }

        val model = list[position]


        // An empty description leaves whatever title a reused row already shows.
        if (!TextUtils.isEmpty(model.des)) {
            vh.title!!.text = model.des
        }
        if (model.duration > 0) {
            // Splits the duration in seconds into hours, minutes and seconds: 3725 gives 01, 02
            // and 05, shown as 01:02:05.
            val hour = String.format("%02d", model.duration.toInt() / 3600)
            val minute =
                String.format("%02d", model.duration.toInt() % 3600 / 60)
            val second = String.format(
                "%02d",
                (model.duration.toInt() % 3600) % 60
            )

            vh.time!!.text = hour + ":" + minute + ":" + second
        }
        val imageUrl=model.image
        if (imageUrl!=null){
            loadCover(vh.cover,imageUrl)
        }

        smallVideoHelper.addVideoPlayer(position, vh.cover, PLAYER_TAG, vh.container, vh.button)

        vh.button!!.setOnClickListener(View.OnClickListener {

            smallVideoHelper.setPlayPositionAndTag(position,PLAYER_TAG)
            //该view还是添加在了原来的View,但是内容是是新播放的item
            var lastHolder: ViewHolder? = null
            // The previous row must be re-registered before the new one, while lastPlayPosition
            // still points at it.
            val tempView =
                if (views.size() > lastPlayPosition) views.get(lastPlayPosition) else null
            if (null != tempView) {
                lastHolder = tempView.tag as ViewHolder
                smallVideoHelper.addVideoPlayer(
                    lastPlayPosition,
                    lastHolder.cover,
                    PLAYER_TAG, lastHolder.container, lastHolder.button
                )
            }

            smallVideoHelper.addVideoPlayer(position, vh.cover, PLAYER_TAG, vh.container, vh.button)
            // Set only after both registrations, so the next tap finds this row as the previous
            // one.
            lastPlayPosition = position

            // The title and URL come from the entry captured for this position when the row was
            // bound.
            gsySmallVideoHelperBuilder.setVideoTitle(model.des).setUrl(model.video)
            smallVideoHelper.startPlay()
        })

        return convertView
    }

    private fun loadCover(imageView: ImageView?, imageUrl: String) {
        imageView!!.scaleType = ImageView.ScaleType.CENTER_CROP
        // Downloads the image through the project's async extension and sets it when it arrives;
        // the empty error handler leaves the cover unchanged if the download fails.
        Observable.just(imageUrl)
            .async()
            .map { url ->
                //图片读取
                URL(url).openStream().use { Drawable.createFromStream(it, "image.jpg") }

            }.subscribe(
                {
                    imageView.setImageDrawable(it)
                },
                {
                }
            )
    }

    inner class ViewHolder {
        var container: FrameLayout? = null
        var button: ImageView? = null
        var title: TextView? = null
        var time: TextView? = null
        var cover: ImageView? = null
    }
}
