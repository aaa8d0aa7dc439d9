/*
 * Stand-in for the RongCloud IM SDK client, written from its callers (RongIMUtil, RongCloudEvent, StartUpActivity,
 * the login screens, MainActivity). It is a real client of the server stand-in (stubs/linkserver): connect(token, cb)
 * opens ws://<RetrofitUtil.API_HOST host:port>/im/connect?token=<token> (nv-websocket-client) and follows the
 * contract set for both sides: "tokenIncorrect" -> onTokenIncorrect, "connected" -> onSuccess(userId) + CONNECTED,
 * "kicked" -> KICKED_OFFLINE_BY_OTHER_CLIENT, an unasked drop -> DISCONNECTED, and each "message" frame becomes a
 * Message of the matching content type (pictures and voice are first downloaded to a local file) handed to the
 * OnReceiveMessageListener. All callbacks run on the main thread. getConversationList() answers from the messages
 * delivered to the signed-in user.
 */
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.quamenix.info.libraryapi.net.utils.RetrofitUtil;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    private static final String TAG = "RongIMClient";
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private static final RongIMClient sInstance = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> sMessageTypes = new HashMap<>();

    private static Context sContext;
    private static OnReceiveMessageListener sReceiveMessageListener;
    private static ConnectionStatusListener sConnectionStatusListener;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(VoiceMessage.class);
        registerMessageType(GroupNotificationMessage.class);
        registerMessageType(InformationNotificationMessage.class);
    }

    /** The connection opened by the last connect(), null after disconnect()/logout(). */
    private Connection current;
    /** The user the delivered conversations belong to. */
    private String conversationsUserId;
    /** Conversations keyed by type + target, the most recently active last. */
    private final LinkedHashMap<String, Conversation> conversations = new LinkedHashMap<>();

    private RongIMClient() {
    }

    /**
     * The RongCloud SDK's init reads the app key from the manifest and starts its IM service. Here
     * it only keeps the application context, which download() uses for its cache folder. Without
     * it, pictures and voice are saved under the java.io.tmpdir folder instead.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static RongIMClient getInstance() {
        return sInstance;
    }

    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        MessageTag tag = messageContentClass.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(messageContentClass.getName() + " has no @MessageTag");
        }
        synchronized (sMessageTypes) {
            sMessageTypes.put(tag.value(), messageContentClass);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sConnectionStatusListener = listener;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        sInstance.open(token == null ? "" : token, callback);
        return sInstance;
    }

    public void disconnect() {
        close();
    }

    public void logout() {
        close();
        synchronized (conversations) {
            conversations.clear();
            conversationsUserId = null;
        }
    }

    /**
     * The RongCloud SDK builds this list from a local store that outlives the process, and each
     * conversation carries its latest message and unread count. Here the list holds only
     * conversations that got a persisted message since this process started, for the last
     * signed-in user. Each one has just its type and target set, newest first.
     */
    public List<Conversation> getConversationList() {
        synchronized (conversations) {
            List<Conversation> list = new ArrayList<>(conversations.values());
            Collections.reverse(list);
            return list;
        }
    }

    private synchronized void open(String token, ConnectCallback callback) {
        if (current != null) {
            current.end();
        }
        String url;
        try {
            url = imUrl(token);
        } catch (URISyntaxException | UnsupportedEncodingException | IllegalArgumentException e) {
            Log.w(TAG, "no IM server address in " + RetrofitUtil.API_HOST, e);
            current = null;
            reportStatus(ConnectionStatusListener.ConnectionStatus.SERVER_INVALID);
            answerError(callback, ErrorCode.SERVER_ADDRESS_INVALID);
            return;
        }
        Connection connection = new Connection(callback);
        current = connection;
        reportStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        try {
            connection.socket = new WebSocketFactory().createSocket(url, CONNECT_TIMEOUT_MS);
            connection.socket.addListener(connection);
            connection.socket.connectAsynchronously();
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "cannot open " + url, e);
            connection.ended = true;
            reportStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
            connection.fail(ErrorCode.CONNECT_FAILED);
        }
    }

    private synchronized void close() {
        if (current != null) {
            current.end();
            current = null;
        }
    }

    private synchronized boolean isCurrent(Connection connection) {
        return current == connection;
    }

    /** http://host:port[/...] (the app's API host) -> ws://host:port/im/connect?token=... */
    private static String imUrl(String token) throws URISyntaxException, UnsupportedEncodingException {
        URI api = new URI(RetrofitUtil.API_HOST.trim());
        if (api.getScheme() == null || api.getRawAuthority() == null) {
            throw new URISyntaxException(RetrofitUtil.API_HOST, "not an absolute http URL");
        }
        String scheme = "https".equalsIgnoreCase(api.getScheme()) ? "wss" : "ws";
        return scheme + "://" + api.getRawAuthority() + "/im/connect?token=" + URLEncoder.encode(token, "UTF-8");
    }

    private static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void reportStatus(final ConnectionStatusListener.ConnectionStatus status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ConnectionStatusListener listener = sConnectionStatusListener;
                if (listener != null) {
                    listener.onChanged(status);
                }
            }
        });
    }

    private static void answerError(final ConnectCallback callback, final ErrorCode errorCode) {
        if (callback == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorCode);
            }
        });
    }

    /** Runs on the main thread: keeps the conversation, then hands the message to the listener. */
    private void deliver(Message message, String userId) {
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag != null && (tag.flag() & MessageTag.ISPERSISTED) != 0) {
            synchronized (conversations) {
                if (!userId.equals(conversationsUserId)) {
                    conversations.clear();
                    conversationsUserId = userId;
                }
                String key = message.getConversationType().getName() + "/" + message.getTargetId();
                Conversation conversation = conversations.remove(key);
                if (conversation == null) {
                    conversation = new Conversation();
                    conversation.setConversationType(message.getConversationType());
                    conversation.setTargetId(message.getTargetId());
                }
                conversations.put(key, conversation);
            }
        }
        OnReceiveMessageListener listener = sReceiveMessageListener;
        if (listener != null) {
            // The RongCloud SDK calls onReceived on a worker thread, and left is the number of
            // messages still to come in the current batch. Here it runs on the main thread and
            // left is always 0. A caller that waits for left == 0 before refreshing therefore
            // refreshes after every message.
            listener.onReceived(message, 0);
        }
    }

    /** Builds the Message of a delivered "message" object; null for a type nobody registered. */
    private static Message toMessage(JSONObject json) throws JSONException, IOException {
        String objectName = json.getString("objectName");
        String messageId = json.optString("messageId", String.valueOf(json.optLong("sentTime")));
        JSONObject content = json.optJSONObject("content");
        if (content == null) {
            content = new JSONObject();
        }
        MessageContent messageContent;
        if ("RC:ImgMsg".equals(objectName)) {
            String imageUri = content.getString("imageUri");
            Uri local = download(imageUri, "img_" + messageId);
            messageContent = new ImageMessage(Uri.parse(imageUri), local, content.optString("extra", null));
        } else if ("RC:VcMsg".equals(objectName)) {
            String uri = content.getString("uri");
            Uri local = download(uri, "voice_" + messageId);
            messageContent = new VoiceMessage(local, content.optInt("duration"), content.optString("extra", null));
        } else {
            Class<? extends MessageContent> type;
            synchronized (sMessageTypes) {
                type = sMessageTypes.get(objectName);
            }
            if (type == null) {
                Log.w(TAG, "no message type registered for " + objectName);
                return null;
            }
            try {
                messageContent = type.getConstructor(byte[].class)
                        .newInstance((Object) content.toString().getBytes(StandardCharsets.UTF_8));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(type.getName() + " cannot be built from its content", e);
            }
        }
        return new Message(Conversation.ConversationType.valueOf(json.getString("conversationType")),
                json.getString("targetId"), json.optString("senderUserId", null), objectName, messageContent,
                Message.MessageDirection.RECEIVE, json.optString("extra", null));
    }

    /**
     * Copies an http resource into the app's cache and returns its file:/// URI. When the copy fails the remote URI is
     * returned, so the message still arrives and can be fetched again from the server.
     */
    private static Uri download(String url, String name) {
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        File dir = new File(sContext != null ? sContext.getCacheDir() : new File(System.getProperty("java.io.tmpdir")),
                "rong_im");
        File file = new File(dir, name.replaceAll("[^A-Za-z0-9_.-]", "_") + (dot >= 0 ? path.substring(dot) : ""));
        HttpURLConnection connection = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(CONNECT_TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.w(TAG, "cannot download " + url, e);
            file.delete();
            return Uri.parse(url);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** One socket to the server and the callback of the connect() that opened it. */
    private final class Connection extends WebSocketAdapter {

        private final ConnectCallback callback;
        private WebSocket socket;
        private String userId;
        /** Set once the callback got its answer. */
        private boolean answered;
        /** Set when the end is already known (asked by the app, kicked, token refused): no DISCONNECTED then. */
        private volatile boolean ended;

        Connection(ConnectCallback callback) {
            this.callback = callback;
        }

        /** Closes this socket without reporting anything (the app asked, or a newer connect replaced it). */
        void end() {
            ended = true;
            if (socket != null) {
                socket.disconnect();
            }
        }

        synchronized void fail(ErrorCode errorCode) {
            if (!answered) {
                answered = true;
                answerError(callback, errorCode);
            }
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            if (ended || !isCurrent(this)) {
                return;
            }
            JSONObject frame = new JSONObject(text);
            String type = frame.optString("type");
            if ("tokenIncorrect".equals(type)) {
                ended = true;
                synchronized (this) {
                    answered = true;
                }
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onTokenIncorrect();
                        }
                    }
                });
                reportStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            } else if ("connected".equals(type)) {
                userId = frame.getString("userId");
                synchronized (this) {
                    answered = true;
                }
                final String id = userId;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(id);
                        }
                    }
                });
                reportStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            } else if ("kicked".equals(type)) {
                ended = true;
                reportStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            } else if ("message".equals(type) && userId != null) {
                final Message message = toMessage(frame.getJSONObject("message"));
                if (message != null) {
                    final String id = userId;
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isCurrent(Connection.this)) {
                                deliver(message, id);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            Log.w(TAG, "cannot connect to the IM server", exception);
            if (!ended && isCurrent(this)) {
                reportStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
            }
            ended = true;
            fail(ErrorCode.CONNECT_FAILED);
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                                   WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            fail(ErrorCode.CONNECTION_CLOSED);
            // The RongCloud SDK reconnects by itself after a drop the app did not ask for. This
            // stub never retries: after DISCONNECTED the client stays offline until the app calls
            // connect() again.
            if (!ended && isCurrent(this)) {
                ended = true;
                reportStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            }
        }

        @Override
        public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) throws Exception {
            Log.w(TAG, "unreadable frame from the IM server", cause);
        }

        @Override
        public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception {
            Log.w(TAG, "frame from the IM server not handled", cause);
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus connectionStatus);

        enum ConnectionStatus {
            CONNECTED(0),
            NETWORK_UNAVAILABLE(1),
            CONNECTING(2),
            DISCONNECTED(3),
            KICKED_OFFLINE_BY_OTHER_CLIENT(4),
            TOKEN_INCORRECT(5),
            SERVER_INVALID(6);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    public abstract static class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        /**
         * onError only ever receives one of the three ErrorCode constants below. The RongCloud
         * SDK's ErrorCode has many more, each with a numeric value and a message.
         */
        public abstract void onError(ErrorCode errorCode);
    }

    /** Why connect() failed. */
    public enum ErrorCode {
        /** RetrofitUtil.API_HOST gives no server address. */
        SERVER_ADDRESS_INVALID,
        /** The IM socket could not be opened. */
        CONNECT_FAILED,
        /** The socket closed before the server answered. */
        CONNECTION_CLOSED
    }
}
