package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The Java core's shared runtime: the platform objects handed to
 * {@link YeloApi#initWithMasterdataFallback}, the loaded masterdata, main-thread delivery, worker
 * threads, and JSON requests over the given {@link Http}.
 */
final class Core {
    static final Gson GSON = new Gson();
    /** How long a blocking request waits for its answer. */
    private static final long BLOCKING_TIMEOUT_SECONDS = 60;

    static volatile YeloApiConfig config;
    static volatile EventLoop eventLoop;
    static volatile Http http;
    static volatile ThreadLauncher threadLauncher;
    static volatile JsonObject masterdata = new JsonObject();

    private Core() {
    }

    static UnsupportedOperationException notImplemented() {
        return new UnsupportedOperationException("not implemented yet");
    }

    /** Runs work on the event loop, which is the main thread on Android. */
    static void post(@NonNull final Runnable work) {
        eventLoop.post(new Task() {
            @Override
            public void run() {
                work.run();
            }
        });
    }

    /** Runs work on a worker thread started by the thread launcher. */
    static void background(@NonNull String name, @NonNull final Runnable work) {
        threadLauncher.startThread(name, new Task() {
            @Override
            public void run() {
                work.run();
            }
        });
    }

    /** A masterdata section, or an empty object when the masterdata has none. */
    @NonNull
    static JsonObject section(@NonNull String name) {
        JsonElement e = masterdata.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    @Nullable
    static String string(@Nullable JsonObject o, @NonNull String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    @Nullable
    static Integer integer(@NonNull JsonObject o, @NonNull String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    @NonNull
    static ArrayList<String> strings(@Nullable JsonElement e) {
        ArrayList<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) list.add(item.getAsString());
        }
        return list;
    }

    @NonNull
    static ArrayList<Error> errors(@NonNull String code, @Nullable String detail) {
        ArrayList<Error> errors = new ArrayList<>();
        errors.add(new Error(null, null, null, code, null, detail, null, null, null, null));
        return errors;
    }

    /** The answer to a JSON request: the parsed body, or the errors of a failure. */
    interface JsonResult {
        void onSuccess(@NonNull JsonElement body, @Nullable HttpHeaderResponse headers);

        void onFailure(@NonNull ArrayList<Error> errors);
    }

    /** Request headers: JSON both ways, the app language, the session's token and device id. */
    @NonNull
    static HttpHeaderRequest header() {
        YeloApi api = YeloApi.instance();
        Settings settings = api == null ? null : api.getSettings();
        String token = settings == null ? null : settings.get("openid/accessToken");
        Settings secure = api == null ? null : api.getSecureSettings();
        String deviceId = secure == null ? null : secure.get("session/deviceId");
        return new HttpHeaderRequest(HttpMediaType.JSON, HttpMediaType.JSON, config.getLng(),
                token == null ? null : "Bearer " + token, deviceId);
    }

    static void getJson(@NonNull String url, @NonNull JsonResult result) {
        http.get(url, header(), 0, false, new JsonCallback(result));
    }

    static void postJson(@NonNull String url, @NonNull JsonElement body, @NonNull JsonResult result) {
        http.post(url, GSON.toJson(body), header(), new JsonCallback(result));
    }

    static void delete(@NonNull String url, @NonNull JsonResult result) {
        http.del(url, header(), new JsonCallback(result));
    }

    /** A failed request: a RuntimeException carrying the first error's code and all the errors. */
    static final class Failure extends RuntimeException {
        final ArrayList<Error> errors;

        Failure(ArrayList<Error> errors) {
            super(errors.get(0).getCode());
            this.errors = errors;
        }
    }

    /** A request to run and wait for; it answers its JsonResult. */
    interface Request {
        void send(@NonNull JsonResult result);
    }

    /**
     * A GET for the synchronous getters, which are called on worker threads. Throws a
     * {@link Failure} carrying the first error's code when the request fails.
     */
    @NonNull
    static JsonElement getJsonBlocking(@NonNull final String url) {
        return blocking(url, new Request() {
            @Override
            public void send(@NonNull JsonResult result) {
                getJson(url, result);
            }
        });
    }

    @NonNull
    static JsonElement postJsonBlocking(@NonNull final String url, @NonNull final JsonElement body) {
        return blocking(url, new Request() {
            @Override
            public void send(@NonNull JsonResult result) {
                postJson(url, body, result);
            }
        });
    }

    @NonNull
    static JsonElement deleteBlocking(@NonNull final String url) {
        return blocking(url, new Request() {
            @Override
            public void send(@NonNull JsonResult result) {
                delete(url, result);
            }
        });
    }

    /** Sends the request and waits for its answer (on a worker thread, never the main one). */
    @NonNull
    private static JsonElement blocking(@NonNull String url, @NonNull Request request) {
        final AtomicReference<JsonElement> body = new AtomicReference<>();
        final AtomicReference<ArrayList<Error>> failure = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        request.send(new JsonResult() {
            @Override
            public void onSuccess(@NonNull JsonElement b, @Nullable HttpHeaderResponse headers) {
                body.set(b);
                done.countDown();
            }

            @Override
            public void onFailure(@NonNull ArrayList<Error> errors) {
                failure.set(errors);
                done.countDown();
            }
        });
        try {
            if (!done.await(BLOCKING_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                throw new Failure(errors("Timeout", url));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new Failure(errors("Interrupted", url));
        }
        if (failure.get() != null) throw new Failure(failure.get());
        return body.get();
    }

    /**
     * Turns an HTTP answer into a JsonResult. A 2xx answer is success; any other carries the
     * backend's {"errors":[{code, title, detail, ...}]} or, without it, "HTTP_" + status.
     */
    private static final class JsonCallback extends HttpCallback {
        private final JsonResult result;

        JsonCallback(JsonResult result) {
            this.result = result;
        }

        @Override
        public void onFailure(@NonNull String error) {
            result.onFailure(errors("NetworkError", error));
        }

        @Override
        public void onResult(short statusCode, @NonNull String body, @Nullable HttpHeaderResponse headers) {
            JsonElement json;
            try {
                json = body.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(body);
            } catch (RuntimeException e) {
                result.onFailure(statusCode >= 200 && statusCode < 300
                        ? errors("InvalidResponse", e.getMessage())
                        : errors("HTTP_" + statusCode, body));
                return;
            }
            if (statusCode >= 200 && statusCode < 300) {
                result.onSuccess(json, headers);
                return;
            }
            ArrayList<Error> errors = new ArrayList<>();
            JsonElement list = json.isJsonObject() ? json.getAsJsonObject().get("errors") : null;
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    JsonElement cause = o.get("cause");
                    errors.add(new Error(string(o, "eid"), string(o, "href"), string(o, "status"),
                            string(o, "code") == null ? "HTTP_" + statusCode : string(o, "code"),
                            string(o, "title"), string(o, "detail"), string(o, "path"),
                            string(o, "server"), string(o, "system"),
                            cause instanceof JsonArray ? strings(cause) : null));
                }
            }
            result.onFailure(errors.isEmpty() ? errors("HTTP_" + statusCode, body) : errors);
        }

        @Override
        public void onResultSynchronous(short statusCode, @NonNull String body, @Nullable HttpHeaderResponse headers) {
            onResult(statusCode, body, headers);
        }
    }
}
