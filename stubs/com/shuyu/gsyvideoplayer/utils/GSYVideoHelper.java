// Stand-in for GSYVideoPlayer 7 (com.shuyu.gsyvideoplayer), which no registry here serves; it plays
// nothing: plays one item of a list at a time:
// the item's container shows its cover, or a player for the item picked.
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoHelper {
    private final Context context;
    private final StandardGSYVideoPlayer player;
    private GSYVideoHelperBuilder builder;
    private int playPosition = -1;
    private String playTAG = "NULL";
    private ViewGroup playContainer;

    public GSYVideoHelper(Context context) {
        this.context = context;
        player = new StandardGSYVideoPlayer(context);
    }

    public void setGsyVideoOptionBuilder(GSYVideoHelperBuilder builder) {
        this.builder = builder;
    }

    /** Shows the cover (and play button) of a row, or the player when the row is the one playing. */
    public void addVideoPlayer(int position, View coverView, String tag, ViewGroup container, View playBtn) {
        container.removeAllViews();
        if (position == playPosition && tag.equals(playTAG)) {
            if (player.getParent() != null) ((ViewGroup) player.getParent()).removeView(player);
            container.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            playContainer = container;
            playBtn.setVisibility(View.INVISIBLE);
        } else {
            if (coverView.getParent() != null) ((ViewGroup) coverView.getParent()).removeView(coverView);
            container.addView(coverView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            playBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setPlayPositionAndTag(int playPosition, String playTAG) {
        this.playPosition = playPosition;
        this.playTAG = playTAG;
    }

    public void startPlay() {
        if (builder != null) builder.build(player);
        player.startPlayLogic();
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTAG() {
        return playTAG;
    }

    public boolean backFromFull() {
        return com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(context);
    }

    public void releaseVideoPlayer() {
        if (playContainer != null) playContainer.removeView(player);
        player.release();
        playPosition = -1;
        playTAG = "NULL";
    }

    public static class GSYVideoHelperBuilder extends GSYVideoOptionBuilder {
        protected boolean mHideStatusBar;

        /**
         * The flag is only stored, and no code in this stub reads it. The library's helper uses it
         * to hide the status bar when the player goes full screen.
         */
        public GSYVideoHelperBuilder setHideStatusBar(boolean hideStatusBar) {
            mHideStatusBar = hideStatusBar;
            return this;
        }
    }
}
