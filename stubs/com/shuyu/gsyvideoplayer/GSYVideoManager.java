// Stand-in for GSYVideoPlayer 7 (com.shuyu.gsyvideoplayer), which no registry here serves; it plays
// nothing: the players shown, so that they can be
// released together and a full-window one closed.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static final List<WeakReference<StandardGSYVideoPlayer>> players = new ArrayList<>();
    private static StandardGSYVideoPlayer fullWindowPlayer;

    public static void register(StandardGSYVideoPlayer player) {
        players.add(new WeakReference<>(player));
    }

    public static void setFullWindowPlayer(StandardGSYVideoPlayer player) {
        fullWindowPlayer = player;
    }

    /**
     * The context is ignored and only the player given to setFullWindowPlayer is closed, while
     * GSYVideoPlayer searches the activity's content for its full-screen view.
     */
    public static boolean backFromWindowFull(Context context) {
        if (fullWindowPlayer == null) return false;
        StandardGSYVideoPlayer full = fullWindowPlayer;
        fullWindowPlayer = null;
        if (full.getParent() != null) ((ViewGroup) full.getParent()).removeView(full);
        if (full.getVideoAllCallBack() != null) full.getVideoAllCallBack().onQuitFullscreen(full.getPlayUrl(), full);
        return true;
    }

    public static void releaseAllVideos() {
        for (WeakReference<StandardGSYVideoPlayer> ref : players) {
            StandardGSYVideoPlayer player = ref.get();
            if (player != null) player.release();
        }
        players.clear();
    }
}
