// Stand-in for the galberia base library (private, not served): screens that queue background requests.
package com.galberia.library.callback;

import java.util.Collection;

public interface RequestCallback {

    /** One unit of background work. */
    interface Request extends Runnable {
    }

    boolean addRequest(Request request, boolean clear);

    boolean addRequest(Request request, boolean clear, String queueName);

    int addRequests(Collection<Request> requests, boolean clear);

    int addRequests(Collection<Request> requests, boolean clear, String queueName);

    boolean pushRequest(Request request, boolean priority);

    boolean pushRequest(Request request, boolean priority, String queueName);

    long executeRequest(Request request, boolean canCancel);

    long executeRequest(Request request, boolean canCancel, String queueName);

    boolean removeRequest(Request request);

    boolean removeRequest(Request request, String queueName);
}
