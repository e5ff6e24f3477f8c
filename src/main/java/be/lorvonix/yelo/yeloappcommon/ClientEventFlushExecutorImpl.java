/*
 * Runs one flush of the shared client-event queue on a worker thread. It drains every queued event
 * and posts them in a single batch to the events endpoint. On failure it restores them to the head
 * of the queue, so a later flush retries them. The outcome then goes to the delegate on the event
 * loop, tagged with this executor's random flush id. An empty queue counts as success, and no
 * request is made.
 */
package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.UUID;

/** Sends the queued client events; what the backend did not take goes back into the queue. */
final class ClientEventFlushExecutorImpl extends ClientEventFlushExecutor {
    private final ClientEventFlushDelegate delegate;
    private final String flushId = UUID.randomUUID().toString();
    private volatile boolean cancelled;

    ClientEventFlushExecutorImpl(ClientEventFlushDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute() {
        Core.background("clientEventFlush", new Runnable() {
            @Override
            public void run() {
                JsonArray events = ClientEventImpl.take();
                ArrayList<Error> errors = null;
                if (events.size() > 0) {
                    JsonObject body = new JsonObject();
                    body.add("events", events);
                    try {
                        Core.postJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/events", body);
                    } catch (Core.Failure f) {
                        ClientEventImpl.putBack(events);
                        errors = f.errors;
                    }
                }
                final ArrayList<Error> failure = errors;
                Core.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel only stops the delegate from being called if it is set before
                        // this runs. It has no effect on the request or on restoring the queue.
                        if (cancelled || delegate == null) return;
                        if (failure == null) {
                            delegate.onFlushSuccess(ClientEventFlushExecutorImpl.this, flushId);
                        } else {
                            delegate.onFlushFailure(ClientEventFlushExecutorImpl.this, flushId, failure);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
