// Stands in for JPush's list of shown notification ids, oldest first.
package cn.jpush.android.helpers;

import java.util.LinkedList;

public final class PushIdHelper {
    private static final LinkedList<Integer> ids = new LinkedList<>();

    public static synchronized int count() {
        return ids.size();
    }

    public static synchronized boolean contains(int id) {
        return ids.contains(id);
    }

    public static synchronized void add(int id) {
        ids.add(id);
    }

    public static synchronized int removeFirst() {
        return ids.isEmpty() ? 0 : ids.removeFirst();
    }
}
