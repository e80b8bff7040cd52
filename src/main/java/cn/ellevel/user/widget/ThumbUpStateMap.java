package cn.ellevel.user.widget;

/**
 * Maps thumb-up state ordinals to switch case indices.
 */
public final class ThumbUpStateMap {
    /**
     * Indexed by ordinal, so reordering State leaves these entries valid. A constant added without
     * an entry reads 0.
     */
    public static final int[] thumbUpStateMap = new int[ThumbUpView.State.values().length];

    static {
        thumbUpStateMap[ThumbUpView.State.unlike.ordinal()] = 1;
        thumbUpStateMap[ThumbUpView.State.like.ordinal()] = 2;
        thumbUpStateMap[ThumbUpView.State.broken.ordinal()] = 3;
    }
}
