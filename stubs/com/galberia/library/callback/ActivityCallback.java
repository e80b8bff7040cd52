// Stand-in for the galberia base library (private, not served): what its base screens offer.
package com.galberia.library.callback;

import android.view.View;

import com.galberia.library.dialog.MenuDialog;

public interface ActivityCallback {

    void showMenuDialog(View view);

    void showMenuDialog(View view, int rootParentIdx);

    void showMenuDialog(View view, boolean cancelable);

    void showMenuDialog(View view, int rootParentIdx, boolean cancelable);

    void onPrepareMenuDialog(MenuDialog dialog, View view);

    void onTextChanged(View view, CharSequence s, int start, int before, int count);

    void onShown(boolean firstTime);

    void setNavigationEnabled(boolean enabled);

    boolean isNavigationEnabled();
}
