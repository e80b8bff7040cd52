/*
 * Plays view animations loaded from the app's anim resources. Fades use alpha_show and alpha_hide,
 * and slides use the in_ and out_ resources; each helper overrides the resource's duration before
 * calling View.startAnimation. The short-named variants fix a default of 200 ms for fades and 400
 * ms for slides and delegate to the variants that take a duration. createAnimationSet groups
 * several animations under one duration and one listener.
 */
package cn.ellevel.user.common.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import cn.ellevel.user.R;

public final class AnimUtils {

    /**
     * Builds a set with shareInterpolator false, so each child keeps its own interpolator. Every
     * child gets the same duration, so a fade and a slide both given 300 ms run in step. The
     * listener, when non-null, goes on the set rather than on the children.
     */
    public static AnimationSet createAnimationSet(int duration, Animation.AnimationListener listener, Animation... animations) {
        AnimationSet animationSet = new AnimationSet(false);
        if (listener != null) {
            animationSet.setAnimationListener(listener);
        }
        for (Animation animation : animations) {
            animation.setDuration(duration);
            animationSet.addAnimation(animation);
        }
        return animationSet;
    }

    public static void fadeIn(View view, int length, Animation.AnimationListener listener) {
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.alpha_show);
        fadeInAnimation.setDuration(length);
        fadeInAnimation.setAnimationListener(listener);
        view.startAnimation(fadeInAnimation);
    }

    public static void fadeInDefault(View view) {
        fadeInWithDuration(view, 200);
    }

    public static void fadeInWithDuration(View view, int length) {
        fadeIn(view, length, null);
    }

    public static void fadeOutWithDuration(View view, int length) {
        fadeOutWithListener(view, length, null);
    }

    public static void fadeOutWithListener(View view, int length, Animation.AnimationListener listener) {
        final Animation fadeOutAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.alpha_hide);
        fadeOutAnimation.setDuration(length);
        fadeOutAnimation.setAnimationListener(listener);
        view.startAnimation(fadeOutAnimation);
    }

    /**
     * Only plays the 200 ms fade-out; the view itself stays attached to its parent here.
     */
    public static void removeFromParentAnimation(View view) {
        fadeOutWithDuration(view, 200);
    }

    /**
     * True only while the view's current animation has started and not ended. A view with no
     * animation, with one not yet started, or with one finished returns false.
     */
    public static boolean isAnimating(final View view) {
        return (view.getAnimation() != null && view.getAnimation().hasStarted() && !view.getAnimation().hasEnded());
    }

    public static void slideInFromRight(final View view) {
        slideInFromRightWithDuration(view, 400);
    }

    /**
     * The animation starts without a listener, so nothing here reacts when it ends.
     */
    public static void slideInFromRightWithDuration(final View view, int length) {
        final Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.in_right_to_left);
        animation.setDuration(length);
        view.startAnimation(animation);
    }

    public static void slideInFromLeft(final View view) {
        slideInFromLeftWithDuration(view, 400);
    }

    public static void slideInFromLeftWithDuration(final View view, int length) {
        final Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.in_left_to_right);
        animation.setDuration(length);
        view.startAnimation(animation);
    }

    public static void slideOutToLeft(View view) {
        slideOutToLeftWithDuration(view, 400);
    }

    public static void slideOutToLeftWithDuration(View view, int length) {
        final Animation animation = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.out_right_to_left);
        animation.setDuration(length);
        view.startAnimation(animation);
    }

    public static void slideOutToRight(View view) {
        slideOutToRightWithDuration(view, 400);
    }

    public static void slideOutToRightWithDuration(View view, int length) {
        final Animation animation = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.out_left_to_right);
        animation.setDuration(length);
        view.startAnimation(animation);
    }

}
