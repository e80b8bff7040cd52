package cn.ellevel.user.widget;

/**
 * Maps thumb-up state ordinals to switch case indices.
 */
public final class ThumbUpStateMap {
    /**
     * Indexed by ordinal, so reordering State leaves these entries valid. A constant added without
     * an entry reads 0.
     */
    public static final int[] $SwitchMap$cn$ellevel$user$widget$ThumbUpView$State = new int[ThumbUpView.State.values().length];

    static {
        $SwitchMap$cn$ellevel$user$widget$ThumbUpView$State[ThumbUpView.State.unlike.ordinal()] = 1;
        $SwitchMap$cn$ellevel$user$widget$ThumbUpView$State[ThumbUpView.State.like.ordinal()] = 2;
        $SwitchMap$cn$ellevel$user$widget$ThumbUpView$State[ThumbUpView.State.broken.ordinal()] = 3;
    }
}
