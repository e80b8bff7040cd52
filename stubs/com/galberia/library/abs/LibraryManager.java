// Stand-in for the galberia base library (private, not served): the module registry and the named
// request queues; each queue runs its requests one after another off the main thread.
package com.galberia.library.abs;

import com.galberia.library.callback.RequestCallback.Request;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class LibraryManager {
    private static final String DEFAULT_QUEUE = "default";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Map<Class<?>, Class<?>> modules = new HashMap<>();
    private static final Map<String, RequestQueue> queues = new HashMap<>();
    private static final AtomicLong nextId = new AtomicLong(1);

    public static <M> void registerModule(Class<M> type, Class<? extends M> implementation) {
        modules.put(type, implementation);
    }

    public static boolean addRequest(Request request, boolean clear) {
        return addRequest(request, clear, DEFAULT_QUEUE);
    }

    public static boolean addRequest(Request request, boolean clear, String queueName) {
        RequestQueue queue = queue(queueName);
        if (clear) {
            queue.clear();
        }
        return queue.add(request, false);
    }

    public static int addRequests(Collection<Request> requests, boolean clear) {
        return addRequests(requests, clear, DEFAULT_QUEUE);
    }

    public static int addRequests(Collection<Request> requests, boolean clear, String queueName) {
        RequestQueue queue = queue(queueName);
        if (clear) {
            queue.clear();
        }
        int added = 0;
        for (Request request : requests) {
            if (queue.add(request, false)) {
                added++;
            }
        }
        return added;
    }

    public static boolean pushRequest(Request request, boolean priority) {
        return pushRequest(request, priority, DEFAULT_QUEUE);
    }

    /**
     * A priority request goes to the head of the queue, others to its tail.
     */
    public static boolean pushRequest(Request request, boolean priority, String queueName) {
        return queue(queueName).add(request, priority);
    }

    public static long executeRequest(Request request, boolean canCancel) {
        return executeRequest(request, canCancel, DEFAULT_QUEUE);
    }

    /**
     * Runs the request at once, beside the queues, and returns its number.
     */
    public static long executeRequest(Request request, boolean canCancel, String queueName) {
        EXECUTOR.execute(request);
        return nextId.getAndIncrement();
    }

    public static boolean removeRequest(Request request) {
        return removeRequest(request, DEFAULT_QUEUE);
    }

    public static boolean removeRequest(Request request, String queueName) {
        return queue(queueName).remove(request);
    }

    private static synchronized RequestQueue queue(String name) {
        RequestQueue queue = queues.get(name);
        if (queue == null) {
            queue = new RequestQueue();
            queues.put(name, queue);
        }
        return queue;
    }

    private static final class RequestQueue implements Runnable {
        private final LinkedList<Request> pending = new LinkedList<>();
        private boolean draining;

        synchronized boolean add(Request request, boolean first) {
            if (pending.contains(request)) {
                return false;
            }
            if (first) {
                pending.addFirst(request);
            } else {
                pending.addLast(request);
            }
            if (!draining) {
                draining = true;
                EXECUTOR.execute(this);
            }
            return true;
        }

        synchronized boolean remove(Request request) {
            return pending.remove(request);
        }

        synchronized void clear() {
            pending.clear();
        }

        @Override
        public void run() {
            while (true) {
                Request next;
                synchronized (this) {
                    next = pending.poll();
                    if (next == null) {
                        draining = false;
                        return;
                    }
                }
                next.run();
            }
        }
    }
}
