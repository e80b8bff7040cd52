// Stand-in for the galberia base library (private, not served): the stack of AbsActivity screens.
package com.galberia.library.abs;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<AbsActivity> activities = new ArrayList<>();
    private AbsActivity current;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void onActivityResumed(AbsActivity activity) {
        activities.remove(activity);
        activities.add(activity);
        current = activity;
    }

    public void onActivityPaused(AbsActivity activity) {
        if (current == activity) {
            current = null;
        }
    }

    public AbsActivity getCurrentActivity() {
        return current;
    }

    public AbsActivity findActivity(String className) {
        for (AbsActivity activity : activities) {
            if (activity.getClass().getName().equals(className)) {
                return activity;
            }
        }
        return null;
    }

    public void remove(AbsActivity activity) {
        activities.remove(activity);
        if (current == activity) {
            current = null;
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity instanceof AbsActivity) {
                ((AbsActivity) activity).setNavigationEnabled(true);
            }
            activity.finish();
        }
        activities.clear();
        current = null;
    }
}
