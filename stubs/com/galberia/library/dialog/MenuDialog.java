// Stand-in for the galberia base library (private, not served): the context menu of a view.
package com.galberia.library.dialog;

import android.view.View;

import com.galberia.library.callback.ActivityCallback;

public class MenuDialog {
    // Index of the parent view the menu belongs to; -1 means the view itself.
    public int rootParentIdx = -1;

    private final View view;

    public MenuDialog(View view, boolean cancelable, ActivityCallback callback) {
        this.view = view;
    }

    /**
     * Shows the menu the view's own context-menu listener builds.
     */
    public void show() {
        view.showContextMenu();
    }
}
