package cn.ellevel.user.e;

/**
 * Marks a screen that takes the result of an action it started (login, share); the results
 * themselves come through LoginListener and the page's JS bridge.
 */
public interface ActionCallback {
}
