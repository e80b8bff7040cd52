/*
 * Plays a single private-fund video with the GSY player and shows the video's description and
 * formatted duration beside it. newInstance stores the VideoUrl, and initView reads it through
 * initVideoBuilderMode, which first creates OrientationUtils in initVideo and then builds the
 * player from gSYVideoOptionBuilder, with this fragment receiving the player callbacks. The isPlay
 * and isPause flags are set by onPrepared and by visibility changes, and they decide whether
 * configuration changes are forwarded and whether the player is released on destroy. Back presses
 * first return to portrait and leave window fullscreen before they are handed to BackPressHelper.
 */
package cn.ellevel.user.module.fragment

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.backpress.BackPressHelper
import cn.ellevel.user.common.backpress.BackPressable
import cn.ellevel.user.entity.PrivateFundDetailInfo
import cn.ellevel.user.extend.async
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_private_fund_video.*
import java.net.URL

class PrivateFundVideoFragment : BaseFragment(), VideoAllCallBack, BackPressable {

    // orientation
    protected var orientationUtils: OrientationUtils? = null

    // player status
    protected var isPlay: Boolean = false
    /**
     * Set true in onInvisible and false in onVisible, but only when a current player exists.
     */
    protected var isPause: Boolean = false

    /**
     * Must be set, normally through newInstance, before initView runs, because initView and
     * gSYVideoOptionBuilder dereference it with !! and would throw otherwise.
     */
    var videoUrl: PrivateFundDetailInfo.VideoUrl? = null

    /**
     * Is full screen video rotated automatically.
     */
    val detailOrientationRotateAuto: Boolean
        get() = false

    /**
     * Rotates by click only when isLand is not 1, so a second click while already landscape just
     * opens window fullscreen with the action and status bars hidden.
     */
    fun clickForFullScreen() {
        // Pull up landscape gravity
        if (orientationUtils!!.isLand != 1) {
            orientationUtils!!.resolveByClick()
        }
        videoView!!.startWindowFullscreen(context, hideActionBarWhenFull(), hideStatusBarWhenFull())
    }

    override fun onAutoComplete(url: String, vararg objects: Any) {

    }

    override fun onClickStartIcon(url: String, vararg objects: Any) {

    }

    override fun onClickStartError(url: String, vararg objects: Any) {

    }

    override fun onClickStop(url: String, vararg objects: Any) {

    }

    override fun onClickStopFullscreen(url: String, vararg objects: Any) {

    }

    override fun onClickResume(url: String, vararg objects: Any) {

    }

    override fun onClickResumeFullscreen(url: String, vararg objects: Any) {

    }

    override fun onClickSeekbar(url: String, vararg objects: Any) {

    }

    override fun onClickSeekbarFullscreen(url: String, vararg objects: Any) {

    }

    override fun onPrepared(url: String, vararg objects: Any) {
        // orientationUtils only exists after initVideo, so a prepare event before that fails fast
        // here.
        if (orientationUtils == null)
            throw NullPointerException("initVideo() or initVideoBuilderMode() first")
        // Both flags are false, so this evaluates to false && true = false and sensor rotation
        // stays disabled after preparing.
        orientationUtils!!.setEnable(isAutoFullWithSize && !detailOrientationRotateAuto)
        isPlay = true
    }

    override fun onEnterFullscreen(url: String, vararg objects: Any) {

    }

    override fun onEnterSmallWidget(url: String, vararg objects: Any) {

    }

    override fun onQuitSmallWidget(url: String, vararg objects: Any) {

    }

    override fun onTouchScreenSeekVolume(url: String, vararg objects: Any) {

    }

    override fun onTouchScreenSeekPosition(url: String, vararg objects: Any) {

    }

    override fun onTouchScreenSeekLight(url: String, vararg objects: Any) {

    }

    override fun onPlayError(url: String, vararg objects: Any) {

    }

    override fun onClickStartThumb(url: String, vararg objects: Any) {

    }

    override fun onClickBlank(url: String, vararg objects: Any) {

    }

    override fun onClickBlankFullscreen(url: String, vararg objects: Any) {

    }

    override fun onQuitFullscreen(url: String, vararg objects: Any) {
        if (orientationUtils != null) {
            // Returns the screen to portrait after the player leaves fullscreen.
            orientationUtils!!.backToProtVideo()
        }
    }

    override fun onStartPrepared(url: String, vararg objects: Any) {

    }

    override fun initView() {
        // default gone
        videoView!!.titleTextView.visibility = View.GONE
        // default gone
        videoView!!.backButton.visibility = View.GONE

        initVideoBuilderMode()

        // An empty description leaves whatever text the layout gives videoName.
        if (!TextUtils.isEmpty(videoUrl!!.des)) {
            videoName!!.text = videoUrl!!.des
        }

        if (videoUrl!!.duration > 0) {
            // Formats seconds as HH:MM:SS; for example 3725 gives 3725/3600 = 1, 3725%3600 = 125
            // and 125/60 = 2, 125%60 = 5, so "01:02:05". A duration of zero or less leaves the
            // time view untouched.
            time!!.text = StringBuilder()
                    .append(String.format("%02d", videoUrl!!.duration.toInt() / 3600))
                    .append(":")
                    .append(String.format("%02d", videoUrl!!.duration.toInt() % 3600 / 60))
                    .append(":")
                    .append(String.format("%02d", videoUrl!!.duration.toInt() % 3600 % 60))
                    .toString()
        }

        isinited = true
    }

    override fun layout(): Int = R.layout.fragment_private_fund_video

    /**
     * Whether full screen follows the size of the video.
     */
    val isAutoFullWithSize: Boolean
        get() = false

    /**
     * Called after the full screen button was clicked.
     */
    fun showFull() {
    }

    /**
     * Whether to hide the ActionBar in full screen.
     */
    fun hideActionBarWhenFull(): Boolean = true

    /**
     * Whether to hide the StatusBar in full screen.
     */
    fun hideStatusBarWhenFull(): Boolean = true

    override fun onInvisible() {
        super.onInvisible()
        // Pausing here and resuming in onVisible keeps playback tied to the fragment's visibility.
        if (videoView != null && videoView!!.currentPlayer != null) {
            videoView!!.currentPlayer.onVideoPause()
            isPause = true
        }
    }

    override fun onBackPressed(): Boolean {
        // Orientation is reset before the fullscreen check, so a back press in landscape returns
        // to portrait either way.
        orientationUtils?.backToProtVideo()
        // When the player was in window fullscreen, leaving it consumes the back press and
        // BackPressHelper is not reached.
        if (GSYVideoManager.backFromWindowFull(context)) {
            return true
        }
        return BackPressHelper.dispatchBackPress(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwarded only after onPrepared has set isPlay and while the video is not paused by
        // invisibility.
        if (isPlay && !isPause) {
            videoView!!.onConfigurationChanged(activity, newConfig, orientationUtils, hideActionBarWhenFull(), hideStatusBarWhenFull())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only if it was ever prepared, but the orientation listener is
        // released whenever it was created.
        if (isPlay && videoView != null && videoView!!.currentPlayer != null) {
            videoView!!.currentPlayer.release()
        }
        if (orientationUtils != null)
            orientationUtils!!.releaseListener()
    }

    override fun onVisible() {
        super.onVisible()
        if (videoView != null && videoView!!.currentPlayer != null) {
            videoView!!.currentPlayer.onVideoResume()
            isPause = false
        }
    }

    private var isinited = false

    /**
     * Each read builds a new builder and a new ImageView and starts a new cover load, so it is
     * read once, in initVideoBuilderMode.
     */
    val gSYVideoOptionBuilder: GSYVideoOptionBuilder
        get() {
            val imageView = ImageView(context)
            videoUrl!!.image?.let {
                loadCover(imageView, it)
            }

            return GSYVideoOptionBuilder()
                    // set the cover.
                    .setThumbImageView(imageView)
                    // set the source url
                    .setUrl(videoUrl!!.video)
                    // cache while playing.
                    .setCacheWithPlay(true)
                    // set the video title.
                    .setVideoTitle(videoUrl!!.des)
                    // allow touch gestures on the player.
                    .setIsTouchWiget(true)
                    // no automatic rotation.
                    .setRotateViewAuto(false)
                    // full screen does not lock landscape.
                    .setLockLand(false)
                    // no full screen animation.
                    .setShowFullAnimation(false)
                    // show the lock button in full screen.
                    .setNeedLockFull(true)
                    // seek ratio of swipe gestures.
                    .setSeekRatio(1f)
        }

    /**
     * initialize OrientationUtils.
     */
    fun initVideo() {
        // Must run before the player prepares, because onPrepared throws when orientationUtils is
        // still null.
        orientationUtils = OrientationUtils(activity, videoView)
        // rotation stays disabled until the video is prepared.
        orientationUtils!!.isEnable = false
        if (videoView!!.fullscreenButton != null) {
            // A click runs clickForFullScreen and then showFull, which currently does nothing.
            videoView!!.fullscreenButton.setOnClickListener {
                clickForFullScreen()
                showFull()
            }
        }
    }

    private fun loadCover(imageView: ImageView, url: String) {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The cover is fetched from the URL, decoded into a Drawable and set on the thumbnail, and
        // use closes the stream after decoding.
        Observable.just(url)
                .async()
                .map {
                    URL(it).openStream().use { stream -> Drawable.createFromStream(stream, "image.jpg") }
                }
                .subscribe(
                        {
                            imageView.setImageDrawable(it)
                        },
                        {
                            // load failures are ignored
                        }
                )
    }

    /**
     * Initialize the player.
     */
    fun initVideoBuilderMode() {
        // initVideo runs first so that orientationUtils exists by the time the built player
        // reports onPrepared to this callback.
        initVideo()
        gSYVideoOptionBuilder
                .setVideoAllCallBack(this)
                .build(videoView)
    }

    companion object {
        /**
         * A null url is accepted here, but initView will then throw when it dereferences videoUrl.
         */
        fun newInstance(url: PrivateFundDetailInfo.VideoUrl?): PrivateFundVideoFragment {
            val fragment = PrivateFundVideoFragment()
            fragment.videoUrl = url
            return fragment
        }
    }
}
