/*
 * Builds one client event at a time as a JSON object through a LogBuilder, then posts its text
 * with OkHttp to the "log" service URL that SettingsService makes. The setters fill the event's
 * fields. send() stamps the time and posts the event, handing the post to the background executor
 * when it is called on the UI thread. A failed delivery ends in a warning and is not retried.
 */
package br.com.galvidor.egl.vogue.logging;

import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reports client events (such as an unexpected server response) to the server's "log" service,
 * one JSON object per event.
 */
@Singleton
public class LoggingService {
    /**
     * Content type of every posted event body, which is sent as UTF-8 JSON text.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Sent as the constant's name(), so renaming a constant changes the string the server
     * receives.
     */
    public enum ClientEvent {
        ArticleUpdateError
    }

    public enum ClientEventErrorType {
        unexpectedResponse
    }

    /**
     * Details of an event, sent as the "payload" object.
     */
    public static class ClientEventPayload {
        /**
         * Kept as strings. A null field is dropped from the payload, since org.json removes a key
         * that is put with null.
         */
        public String httpStatusCode;
        public String message;
    }

    private final SettingsService _settingsService;
    private final BackgroundExecutor _backgroundExecutor;
    private final ThreadUtils _threadUtils;
    @Inject
    OkHttpClient _httpClient;

    @Inject
    public LoggingService(SettingsService settingsService, BackgroundExecutor backgroundExecutor, ThreadUtils threadUtils) {
        _settingsService = settingsService;
        _backgroundExecutor = backgroundExecutor;
        _threadUtils = threadUtils;
    }

    /**
     * Each call gives a fresh, empty event, and the builder reaches this service's fields through
     * its outer instance.
     */
    public LogBuilder createLogBuilder() {
        return new LogBuilder();
    }

    /**
     * Collects one event's fields; send() posts them.
     */
    public class LogBuilder {
        /**
         * Filled by the setters; a name set twice keeps its last value.
         */
        private final JSONObject _event = new JSONObject();

        public LogBuilder setEntityId(String entityId) {
            return put("entityId", entityId);
        }

        public LogBuilder setClientEvent(ClientEvent clientEvent) {
            return put("clientEvent", clientEvent.name());
        }

        public LogBuilder setClientEventErrorType(ClientEventErrorType errorType) {
            return put("clientEventErrorType", errorType.name());
        }

        public LogBuilder setPayload(ClientEventPayload payload) {
            JSONObject json = new JSONObject();
            try {
                json.put("httpStatusCode", payload.httpStatusCode);
                json.put("message", payload.message);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return put("payload", json);
        }

        /**
         * Posts the event: on the calling thread, or on the background executor when called on the UI
         * thread. A failure to deliver is only logged, so reporting never breaks the caller.
         */
        public void send() {
            // Stamped at send time in epoch milliseconds, replacing any earlier timestamp, so
            // sending the same builder twice posts two events with different times.
            put("timestamp", System.currentTimeMillis());
            // The body is taken as text now, so setters called after send() do not change what is
            // posted.
            final String body = _event.toString();
            Runnable post = new Runnable() {
                @Override
                public void run() {
                    post(body);
                }
            };
            // The blocking call must stay off the UI thread, where Android rejects network access;
            // other threads post and wait in place.
            if (_threadUtils.isUiThread()) {
                _backgroundExecutor.execute(post);
            } else {
                post.run();
            }
        }

        /**
         * Turns the checked JSONException into an IllegalArgumentException so the setters can
         * chain without a throws clause.
         */
        private LogBuilder put(String name, Object value) {
            try {
                _event.put(name, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }

    private void post(String body) {
        Request request = new Request.Builder()
                .url(_settingsService.createServiceUrl("log"))
                .post(RequestBody.create(JSON, body))
                .build();
        // try-with-resources closes the response; its body is never read.
        try (Response response = _httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                DpsLog.w(DpsLogCategory.DELIVERY, "Client event not logged: HTTP %d", response.code());
            }
        } catch (IOException e) {
            DpsLog.w(DpsLogCategory.DELIVERY, "Client event not logged: %s", e.getMessage());
        }
    }
}
