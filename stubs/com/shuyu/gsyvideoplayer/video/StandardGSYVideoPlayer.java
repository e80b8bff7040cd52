// Stand-in for GSYVideoPlayer 7 (com.shuyu.gsyvideoplayer), which no registry here serves; it plays
// nothing: a plain view with a title bar, a
// back and a full-screen button, that names the video it would play.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private final TextView infoView;
    private View thumbImageView;
    private String url;
    private String title;
    private VideoAllCallBack callBack;
    private boolean paused;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        infoView = new TextView(context);
        infoView.setTextColor(Color.WHITE);
        infoView.setGravity(Gravity.CENTER);
        addView(infoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        showInfo();
    }

    public void setUp(String url, String title, View thumb, VideoAllCallBack callBack) {
        this.url = url;
        this.title = title;
        this.callBack = callBack;
        titleTextView.setText(title);
        if (thumbImageView != null) removeView(thumbImageView);
        thumbImageView = thumb;
        if (thumb != null) {
            if (thumb.getParent() != null) ((ViewGroup) thumb.getParent()).removeView(thumb);
            addView(thumb, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showInfo();
        GSYVideoManager.register(this);
    }

    /** Would start the video: tells the callback it is prepared and names it on screen. */
    public void startPlayLogic() {
        paused = false;
        if (callBack != null) {
            callBack.onStartPrepared(url, title, this);
            callBack.onPrepared(url, title, this);
        }
        showInfo();
    }

    private void showInfo() {
        String name = title == null || title.isEmpty() ? "" : title + "\n";
        infoView.setText(url == null ? "" : (paused ? "❚❚ " : "▶ ") + name + url);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public void onVideoPause() {
        paused = true;
        showInfo();
    }

    public void onVideoResume() {
        paused = false;
        showInfo();
    }

    /**
     * Only marks the view paused and redraws its text; unlike the library's release, no media
     * player or other resource is freed.
     */
    public void release() {
        paused = true;
        showInfo();
    }

    /** Shows a copy of this player over the activity's content until GSYVideoManager.backFromWindowFull. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The actionBar and statusBar flags are ignored, so no bar is hidden, unlike the library.
        if (!(context instanceof Activity)) return null;
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        StandardGSYVideoPlayer full = new StandardGSYVideoPlayer(context);
        full.setUp(url, title, null, callBack);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GSYVideoManager.setFullWindowPlayer(full);
        if (callBack != null) callBack.onEnterFullscreen(url, title, full);
        return full;
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else {
            GSYVideoManager.backFromWindowFull(activity);
        }
    }

    public VideoAllCallBack getVideoAllCallBack() {
        return callBack;
    }

    public String getPlayUrl() {
        return url;
    }
}
