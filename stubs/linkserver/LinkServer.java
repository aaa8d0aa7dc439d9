/*
 * Stand-in for the app's school server (written from the app's callers: APIService, the screens that read the replies,
 * RongCloudEvent and MainActivity's WsListener). One NanoWSD listening on 127.0.0.1 serves the REST API under the
 * APIService paths, the files uploaded to it (/files/...), placeholder pictures (/img/...), the web apps of the app
 * centre (/web/...), the IM socket (/im/connect?token=) and the intranet push socket (/connect/android/{school}/{token}).
 */
package linkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoWSD;
import fi.iki.elonen.NanoWSD.WebSocketFrame;
import fi.iki.elonen.NanoWSD.WebSocketFrame.CloseCode;

import static linkserver.Store.o;
import static linkserver.Store.s;

public class LinkServer {

    private final Store store = new Store();
    private final Map<String, Api.H> routes = new HashMap<>();
    private final Map<String, List<ImSocket>> online = new HashMap<>();   // did -> IM sockets
    private final Map<String, List<String>> queued = new HashMap<>();     // did -> frames kept while offline
    private final List<PushSocket> pushSockets = new ArrayList<>();
    private final Http http;

    private LinkServer(int port) {
        new Api(store, this).routes(routes);
        http = new Http(port);
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port). */
    public static LinkServer start(int port) {
        LinkServer server = new LinkServer(port);
        try {
            server.http.start(0, true);
        } catch (IOException e) {
            throw new IllegalStateException("LinkServer cannot listen on 127.0.0.1:" + port, e);
        }
        return server;
    }

    public int port() {
        return http.getListeningPort();
    }

    public void stop() {
        synchronized (store) {
            for (List<ImSocket> sockets : online.values()) for (ImSocket s : sockets) s.closeQuietly("server stopped");
            for (PushSocket s : pushSockets) s.closeQuietly("server stopped");
            online.clear();
            pushSockets.clear();
        }
        http.stop();
    }

    /** Runs until killed: port from args[0], default 8080. */
    public static void main(String[] args) throws IOException {
        LinkServer server = new LinkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.http.start(0, false);
        System.out.println("LinkServer listening on http://127.0.0.1:" + server.port() + "/");
    }

    /** Intranet push: one pushService frame to every socket connected at /connect/android/{schoolCode}/{token}. */
    public void pushToSchool(String schoolCode, String title, String body, String type) {
        String frame = o("service", "pushService", "pushContent", o("title", title, "body", body,
                "payloadMsg", o("type", type, "targetIds", "", "unReadCount", "0"))).toString();
        String key = schoolCode.split("@")[0];
        synchronized (store) {
            for (PushSocket s : new ArrayList<>(pushSockets)) if (s.school.split("@")[0].equals(key)) s.sendQuietly(frame);
        }
    }

    // ================================================================== IM delivery (called by Api with the store lock held)

    /** Sends {"type":"message","message":...} to every IM socket of the user, or keeps it until the user connects. */
    void deliver(String did, JsonObject message) {
        String frame = o("type", "message", "message", message).toString();
        boolean sent = false;
        List<ImSocket> sockets = online.get(did);
        if (sockets != null) for (ImSocket s : new ArrayList<>(sockets)) sent |= s.sendQuietly(frame);
        if (!sent) {
            if (!queued.containsKey(did)) queued.put(did, new ArrayList<String>());
            queued.get(did).add(frame);
        }
    }

    /** RC:GrpNtf in the group's conversation (e.g. operation "changeStatus", extra "1"/"0"). */
    void groupNotice(String did, JsonObject group, String operator, String operation, String text, String extra) {
        deliver(did, o("messageId", store.newId("ntf", null), "conversationType", "GROUP", "targetId", s(group, "topicId"),
                "senderUserId", operator, "sentTime", Store.clock(), "objectName", "RC:GrpNtf",
                "content", o("operation", operation, "message", text, "extra", extra)));
    }

    /** SYSTEM TextMessage whose text is the JSON the app's PushPoJo reads (action "kick" or "dissolve"). */
    void systemNotice(String did, JsonObject group, String action, String text) {
        long now = Store.clock();
        JsonObject push = o("type", "topic", "title", s(group, "topicName"), "content", text,
                "extra", o("topicId", s(group, "topicId"), "action", action, "quit", "1"));
        deliver(did, o("messageId", store.newId("sys", null), "conversationType", "SYSTEM", "targetId", "system",
                "senderUserId", "system", "sentTime", now, "objectName", "RC:TxtMsg",
                "content", o("content", push.toString(), "extra", o("timstamp", String.valueOf(now)).toString())));
    }

    // ================================================================== HTTP

    private final class Http extends NanoWSD {
        Http(int port) {
            super("127.0.0.1", port);
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession handshake) {
            String uri = handshake.getUri();
            if (uri.startsWith("/im/connect")) return new ImSocket(handshake);
            if (uri.startsWith("/connect/android/")) return new PushSocket(handshake);
            return new Sock(handshake) {
                @Override
                protected void onOpen() {
                    closeQuietly("no such socket");
                }
            };
        }

        @Override
        protected Response serveHttp(IHTTPSession session) {
            return LinkServer.this.serveHttp(session);
        }
    }

    private Response serveHttp(IHTTPSession session) {
        String base = "http://127.0.0.1:" + port();
        try {
            byte[] body = readBody(session);
            Map<String, String> headers = session.getHeaders();
            if (headers.get("host") != null && !headers.get("host").isEmpty()) base = "http://" + headers.get("host");
            String path = session.getUri().replaceAll("^/+", "");
            if (path.startsWith("files/")) return file(path);
            if (path.startsWith("img/")) return image(path);
            if (path.startsWith("web/")) return web(path, session);

            Api.Req r = new Api.Req();
            r.method = session.getMethod().name();
            r.path = path;
            r.base = base;
            r.headers.putAll(headers);
            r.token = headers.get("token") == null ? "" : headers.get("token").trim();
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet())
                if (!e.getValue().isEmpty()) r.params.put(e.getKey(), e.getValue().get(0) == null ? "" : e.getValue().get(0));
            parseBody(headers.get("content-type"), body, r);

            Api.H handler = routes.get(r.method + " " + path);
            if (handler == null)
                return json(Response.Status.NOT_FOUND, envelope("404", "接口不存在: " + r.method + " " + path, null), base);
            JsonObject reply;
            synchronized (store) {
                r.user = store.users.get(store.tokens.get(r.token));
                r.guest = r.user == null && "youke".equals(r.token);
                try {
                    reply = envelope("200", "", handler.handle(r));
                } catch (Api.ApiError e) {
                    reply = envelope(e.code, e.getMessage(), null);
                }
            }
            return json(Response.Status.OK, reply, base);
        } catch (Exception e) {
            e.printStackTrace();
            return json(Response.Status.OK, envelope("500", "服务器内部错误", null), base);
        }
    }

    private static JsonObject envelope(String code, String message, JsonElement data) {
        return o("code", code, "message", message, "data", data == null ? JsonNull.INSTANCE : data);
    }

    private static Response json(Response.Status status, JsonObject reply, String base) {
        return NanoHTTPD.newFixedLengthResponse(status, "application/json; charset=utf-8", absolute(reply, base).toString());
    }

    /** Fields that carry links; the store keeps this server's own links as paths ("/files/..", "/img/..", "/web/..").
     * ("title" is a picture link in home messages with titleType "2".) */
    private static final java.util.Set<String> LINKS = new java.util.HashSet<>(Arrays.asList("headerImage", "picUrl", "linkUrl",
            "iconUrl", "appIconUrl", "appActionUrl", "loginLogo", "loginBackGround", "organizationLogo", "organizationAbout",
            "cover", "snapshot", "fileUri", "fromUserHeaderImage", "fromUserPortrait", "headImage", "descFile", "schoolLogo",
            "apkUrl", "title"));

    /** Replies carry full URLs on the host the app called. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                JsonElement v = m.getValue();
                if (LINKS.contains(m.getKey()) && v.isJsonPrimitive() && v.getAsString().matches("/(files|img|web)/.*")) {
                    StringBuilder b = new StringBuilder();
                    for (String part : v.getAsString().split(",", -1)) {
                        if (b.length() > 0) b.append(',');
                        b.append(part.startsWith("/") ? base + part : part);
                    }
                    m.setValue(new JsonPrimitive(b.toString()));
                } else m.setValue(absolute(v, base));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i), base));
        }
        return e;
    }

    private static byte[] readBody(IHTTPSession session) throws IOException {
        String length = session.getHeaders().get("content-length");
        byte[] body = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
        new DataInputStream(session.getInputStream()).readFully(body);
        return body;
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Form fields (urlencoded or multipart text parts, UTF-8) into params; parts with a filename into files. */
    private static void parseBody(String contentType, byte[] body, Api.Req r) throws IOException {
        if (contentType == null || body.length == 0) return;
        String type = contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                r.params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } else if (type.startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!b.find()) return;
            byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2;
                int next = indexOf(body, delimiter, start);
                if (next < 0) break;
                int split = indexOf(body, headerEnd, start);
                if (split >= 0 && split < next) {
                    String partHeaders = new String(body, start, split - start, StandardCharsets.UTF_8);
                    byte[] data = Arrays.copyOfRange(body, split + 4, Math.max(split + 4, next - 2));
                    String disposition = "", mime = "";
                    for (String line : partHeaders.split("\r\n")) {
                        String lower = line.toLowerCase();
                        if (lower.startsWith("content-disposition:")) disposition = line.substring(20).trim();
                        if (lower.startsWith("content-type:")) mime = line.substring(13).trim();
                    }
                    Matcher name = NAME.matcher(disposition), fileName = FILE_NAME.matcher(disposition);
                    if (name.find()) {
                        if (fileName.find()) r.files.put(name.group(1), new Api.Part(fileName.group(1), mime, data));
                        else r.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
                at = next;
            }
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private Response file(String path) {
        String[] parts = path.split("/");
        Store.Upload u;
        synchronized (store) {
            u = parts.length > 1 ? store.files.get(parts[1]) : null;
        }
        if (u == null) return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
        String mime = URLConnection.guessContentTypeFromName(u.name);
        if (mime == null) mime = u.mime.isEmpty() || u.mime.startsWith("multipart/") ? "application/octet-stream" : u.mime;
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, mime,
                new ByteArrayInputStream(u.bytes), u.bytes.length);
    }

    /** Placeholder picture for the seed's logos, banners, icons and default avatars: a square coloured by its name. */
    private static Response image(String path) throws IOException {
        int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 32; y++) {
            raw.write(0);
            for (int x = 0; x < 32; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(z);
        deflater.write(raw.toByteArray());
        deflater.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(32).putInt(32).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        byte[] bytes = png.toByteArray();
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(bytes), bytes.length);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** A web app of the app centre: its name, the school and the user its accessToken belongs to. */
    private Response web(String path, IHTTPSession session) {
        String appId = path.substring(4).split("[/?]")[0];
        List<String> access = session.getParameters().get("accessToken");
        String appName = null, who = "游客", school;
        synchronized (store) {
            for (JsonObject a : store.apps) if (s(a, "appId").equals(appId)) appName = s(a, "appName");
            JsonObject u = access == null || access.isEmpty() ? null : store.users.get(store.accessTokens.get(access.get(0)));
            if (u != null) who = s(u, "name");
            school = s(store.school, "name");
        }
        if (appName == null) return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + appName + "</title></head><body><h1>"
                + appName + "</h1><p>" + school + "</p><p>" + who + "</p></body></html>";
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", html);
    }

    // ================================================================== WebSockets

    private abstract static class Sock extends NanoWSD.WebSocket {
        Sock(IHTTPSession handshake) {
            super(handshake);
        }

        boolean sendQuietly(String text) {
            try {
                if (!isOpen()) return false;
                send(text);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void closeQuietly(String reason) {
            try {
                close(CloseCode.NormalClosure, reason, false);
            } catch (IOException ignored) {
            }
        }

        @Override
        protected void onClose(CloseCode code, String reason, boolean initiatedByRemote) {
        }

        @Override
        protected void onMessage(WebSocketFrame frame) {
            // nothing is expected from the clients ("KA" / "received message" heartbeats are ignored)
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
        }
    }

    /** /im/connect?token=: the IM connection of one signed-in user (see im-protocol). */
    private final class ImSocket extends Sock {
        private String did;

        ImSocket(IHTTPSession handshake) {
            super(handshake);
        }

        @Override
        protected void onOpen() {
            List<String> t = getHandshakeRequest().getParameters().get("token");
            String token = t == null || t.isEmpty() || t.get(0) == null ? "" : t.get(0).trim();
            synchronized (store) {
                did = store.tokens.get(token);
                if (did == null) {
                    sendQuietly(o("type", "tokenIncorrect").toString());
                    closeQuietly("tokenIncorrect");
                    return;
                }
                if (!online.containsKey(did)) online.put(did, new ArrayList<ImSocket>());
                List<ImSocket> mine = online.get(did);
                for (ImSocket older : mine) {
                    older.sendQuietly(o("type", "kicked").toString());
                    older.closeQuietly("kicked");
                }
                mine.clear();
                mine.add(this);
                sendQuietly(o("type", "connected", "userId", did).toString());
                List<String> waiting = queued.remove(did);
                if (waiting != null) for (String frame : waiting) {
                    if (sendQuietly(frame)) continue;
                    if (!queued.containsKey(did)) queued.put(did, new ArrayList<String>());
                    queued.get(did).add(frame);
                }
            }
        }

        @Override
        protected void onClose(CloseCode code, String reason, boolean initiatedByRemote) {
            synchronized (store) {
                List<ImSocket> mine = did == null ? null : online.get(did);
                if (mine != null) mine.remove(this);
            }
        }
    }

    /** /connect/android/{school}/{token}: the intranet push connection (MainActivity's WsListener). */
    private final class PushSocket extends Sock {
        final String school;

        PushSocket(IHTTPSession handshake) {
            super(handshake);
            String[] seg = handshake.getUri().split("/");
            school = seg.length > 3 ? seg[3] : "";
        }

        @Override
        protected void onOpen() {
            synchronized (store) {
                pushSockets.add(this);
            }
        }

        @Override
        protected void onClose(CloseCode code, String reason, boolean initiatedByRemote) {
            synchronized (store) {
                pushSockets.remove(this);
            }
        }
    }
}
