/*
 * Stand-in for the app's school server (written from the app's callers: APIService and the screens that read the
 * replies). This is its in-memory store, seeded from /linkserver/seed.json; everything the app sends is kept here.
 */
package linkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    static final class Upload {
        final String name, mime;
        final byte[] bytes;

        Upload(String name, String mime, byte[] bytes) {
            this.name = name;
            this.mime = mime;
            this.bytes = bytes;
        }
    }

    /** Wall-clock ms from java.util.Date (real time even where a test framework fakes System.currentTimeMillis). */
    static long clock() {
        return new Date().getTime();
    }

    final long t0 = clock();
    final JsonObject school, version;
    final JsonArray departments, colleges;
    /** Schools of the organisation directory that other servers serve (listed, not signed in to here). */
    final List<JsonObject> otherSchools = new ArrayList<>();
    final List<JsonObject> apps = new ArrayList<>(), banners = new ArrayList<>(), navi = new ArrayList<>(), templates = new ArrayList<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();          // app token (also the IM token) -> did
    final Map<String, String> accessTokens = new HashMap<>();    // web access token -> did
    final Map<String, JsonObject> homeMessages = new LinkedHashMap<>();
    final Map<String, String> msgStates = new HashMap<>();       // did|msgId -> state
    final Map<String, JsonObject> memos = new LinkedHashMap<>();
    final Map<String, JsonObject> labels = new LinkedHashMap<>();
    final Map<String, JsonObject> projects = new LinkedHashMap<>();
    final Map<String, JsonObject> boards = new LinkedHashMap<>();
    final Map<String, JsonObject> tasks = new LinkedHashMap<>();
    final List<JsonObject> moments = new ArrayList<>();
    final Map<String, JsonObject> notices = new LinkedHashMap<>(); // did|taskId -> notice
    final Map<String, JsonObject> reports = new LinkedHashMap<>();
    final List<JsonObject> comments = new ArrayList<>();
    final Map<String, JsonObject> groups = new LinkedHashMap<>();
    final List<JsonObject> messages = new ArrayList<>();
    final Map<String, String> pushSettings = new HashMap<>();    // did|appId -> receive
    final Set<String> shutoffs = new HashSet<>();                 // did|targetId
    final List<JsonObject> feedbacks = new ArrayList<>();
    final Map<String, String> getuiCids = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();
    long contactsTime = t0;
    private long seq;

    Store() {
        JsonObject seed;
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/linkserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /linkserver/seed.json", e);
        }
        school = seed.getAsJsonObject("school");
        version = seed.getAsJsonObject("version");
        version.addProperty("submitTime", String.valueOf(ago(version)));
        // The update package the version record names: the placeholder file beside seed.json.
        try (InputStream apk = Store.class.getResourceAsStream("/linkserver/link_android.apk")) {
            files.put("apk", new Upload("link_android.apk", "application/vnd.android.package-archive", apk.readAllBytes()));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /linkserver/link_android.apk", e);
        }
        departments = seed.getAsJsonArray("departments");
        colleges = seed.getAsJsonArray("colleges");
        for (JsonObject u : list(seed, "users")) users.put(s(u, "did"), u);
        otherSchools.addAll(list(seed, "otherSchools"));
        apps.addAll(list(seed, "apps"));
        banners.addAll(list(seed, "banners"));
        navi.addAll(list(seed, "navi"));
        templates.addAll(list(seed, "templates"));
        for (JsonObject m : list(seed, "homeMessages")) {
            m.addProperty("time", String.valueOf(ago(m)));
            homeMessages.put(s(m, "id"), m);
        }
        for (JsonObject m : list(seed, "memos")) {
            m.addProperty("timestamp", String.valueOf(t0));
            memos.put(s(m, "id"), m);
        }
        for (JsonObject l : list(seed, "labels")) labels.put(s(l, "id"), l);
        for (JsonObject p : list(seed, "projects")) {
            long end = p.get("endInDays").getAsLong();
            p.addProperty("endTime", end > 0 ? String.valueOf(t0 + end * 86400000L) : "");
            projects.put(s(p, "id"), p);
            for (JsonObject b : list(p, "boards")) {
                b.addProperty("projectId", s(p, "id"));
                boards.put(s(b, "id"), b);
            }
        }
        for (JsonObject t : list(seed, "tasks")) {
            long created = ago(t);
            t.addProperty("createTime", String.valueOf(created));
            t.addProperty("updateTime", String.valueOf(created));
            t.addProperty("expiredTime", t.has("dueInHours") ? String.valueOf(t0 + t.get("dueInHours").getAsLong() * 3600000L) : "");
            t.addProperty("status", "0");
            t.addProperty("descFile", "");
            t.addProperty("origin", "");
            if (!t.has("parentTask")) t.addProperty("parentTask", "");
            tasks.put(s(t, "id"), t);
            addMoment(t, s(t, "creator"), "1:title", "创建了任务", created, null);
        }
        for (JsonObject r : list(seed, "reports")) {
            r.addProperty("time", String.valueOf(ago(r)));
            reports.put(s(r, "id"), r);
        }
        for (JsonObject c : list(seed, "reportComments")) {
            c.addProperty("id", newId("rc", null));
            c.addProperty("time", String.valueOf(ago(c)));
            comments.add(c);
        }
        for (JsonObject g : list(seed, "groups")) {
            g.addProperty("type", "1");
            g.addProperty("status", "0");
            g.add("notify", new JsonObject());
            groups.put(s(g, "topicId"), g);
        }
    }

    // ------------------------------------------------------------------ helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = o.getAsJsonArray(k);
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    static List<String> strings(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        JsonArray a = o.getAsJsonArray(k);
        if (a != null) for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    static JsonArray array(Iterable<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    /** Builds an object from key/value pairs (String, Number, Boolean or JsonElement values). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    long ago(JsonObject o) {
        return o.has("minutesAgo") ? t0 - o.get("minutesAgo").getAsLong() * 60000L : t0;
    }

    synchronized String newId(String prefix, Map<String, ?> taken) {
        String id;
        do id = prefix + (++seq); while (taken != null && taken.containsKey(id));
        return id;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ------------------------------------------------------------------ school structure

    String departmentName(String id) {
        JsonObject d = findDepartment(departments, id);
        return d == null ? "" : s(d, "name");
    }

    static JsonObject findDepartment(JsonArray list, String id) {
        for (JsonElement e : list) {
            JsonObject d = e.getAsJsonObject();
            if (s(d, "id").equals(id)) return d;
            JsonObject c = findDepartment(d.getAsJsonArray("children"), id);
            if (c != null) return c;
        }
        return null;
    }

    /** college, grade and class objects of a user (any may be null). */
    JsonObject[] place(JsonObject u) {
        JsonObject[] p = new JsonObject[3];
        for (JsonElement ce : colleges) {
            JsonObject c = ce.getAsJsonObject();
            if (!s(c, "id").equals(s(u, "collegeId"))) continue;
            p[0] = c;
            for (JsonObject g : list(c, "grades")) {
                if (!s(g, "id").equals(s(u, "gradeId"))) continue;
                p[1] = g;
                for (JsonObject k : list(g, "classes")) if (s(k, "id").equals(s(u, "classId"))) p[2] = k;
            }
        }
        return p;
    }

    boolean isStudent(JsonObject u) {
        return "student".equals(s(u, "type"));
    }

    /** The line shown under a name: a student's class, else the department. */
    String unitName(JsonObject u) {
        if (isStudent(u)) {
            JsonObject[] p = place(u);
            return p[2] == null ? "" : s(p[2], "name");
        }
        return departmentName(s(u, "departmentId"));
    }

    // ------------------------------------------------------------------ people as the app's beans

    /** UserInfoBean as seen by viewer (isShutoff = the viewer has shut this user off). */
    JsonObject userInfo(JsonObject u, JsonObject viewer) {
        JsonObject[] p = place(u);
        return o("did", s(u, "did"), "id", s(u, "id"), "name", s(u, "name"), "headerImage", headerImage(u),
                "sex", s(u, "sex"), "mobile", s(u, "mobile"), "email", s(u, "email"), "account", s(u, "account"),
                "departmentName", unitName(u), "summary", s(u, "summary"), "profile", s(u, "profile"),
                "schoolId", s(school, "id"), "academyId", s(u, "collegeId"), "gradeId", s(u, "gradeId"),
                "className", p[2] == null ? "" : s(p[2], "name"), "braceletId", s(u, "braceletId"),
                "eCardId", s(u, "eCardId"), "parentMobile", s(u, "parentMobile"), "schoolLogo", s(school, "logo"),
                "messageNotify", u.has("messageNotify") ? u.get("messageNotify").getAsInt() : 1,
                "weiboNotify", u.has("weiboNotify") ? u.get("weiboNotify").getAsInt() : 1,
                "isShutoff", viewer != null && shutoffs.contains(s(viewer, "did") + "|" + s(u, "did")),
                "followCount", "0");
    }

    /** SearchUserBean (also covers SearchOrganz.Organz, SearchStudent.Student and SearchTeachers.Teacher). */
    JsonObject contact(JsonObject u) {
        JsonObject[] p = place(u);
        return o("did", s(u, "did"), "userId", s(u, "did"), "name", s(u, "name"), "headerImage", headerImage(u),
                "account", s(u, "account"), "mobile", s(u, "mobile"), "email", s(u, "email"), "sex", s(u, "sex"),
                "departmentId", isStudent(u) ? s(u, "classId") : s(u, "departmentId"), "departmentName", unitName(u),
                "DName", unitName(u), "code", s(u, "id"), "birthDay", s(u, "birthDay"), "summary", s(u, "summary"),
                "userType", isStudent(u) ? "2" : "1", "academyName", p[0] == null ? "" : s(p[0], "name"));
    }

    String headerImage(JsonObject u) {
        String h = s(u, "headerImage");
        return h.isEmpty() ? "/img/avatar-" + s(u, "did") + ".png" : h;
    }

    JsonObject userByLogin(String name) {
        if (name.isEmpty()) return null;
        for (JsonObject u : users.values())
            if (name.equalsIgnoreCase(s(u, "account")) || name.equals(s(u, "mobile")) || name.equalsIgnoreCase(s(u, "email")))
                return u;
        return null;
    }

    String login(JsonObject u) {
        String token = newToken();
        tokens.put(token, s(u, "did"));
        return token;
    }

    // ------------------------------------------------------------------ tasks

    boolean involved(JsonObject t, String did) {
        return s(t, "creator").equals(did) || strings(t, "allocUser").contains(did) || strings(t, "ccUser").contains(did);
    }

    /** Records a timeline row with a snapshot of the task, and a notice for everyone else on the task. */
    JsonObject addMoment(JsonObject t, String updater, String field, String desc, long time, JsonObject extra) {
        JsonObject u = users.get(updater);
        JsonObject m = o("id", newId("tm", null), "taskId", s(t, "id"), "projectId", s(t, "projectId"),
                "taskBoardId", s(t, "taskBoardId"), "taskTitle", s(t, "title"), "projectTitle", title(projects.get(s(t, "projectId"))),
                "taskBoardTitle", title(boards.get(s(t, "taskBoardId"))), "title", s(t, "title"), "status", s(t, "status"),
                "descFile", s(t, "descFile"), "desc", s(t, "desc"), "priority", s(t, "priority"), "childTaskId", "",
                "childTaskTitle", "", "allocUser", names(strings(t, "allocUser")), "ccUser", names(strings(t, "ccUser")),
                "expiredTime", s(t, "expiredTime"), "commentType", "", "comment", "",
                "updater", updater + ":" + s(u, "name"), "updateTime", String.valueOf(time), "updateDesc", desc, "updateField", field);
        if (extra != null) for (Map.Entry<String, JsonElement> e : extra.entrySet()) m.add(e.getKey(), e.getValue());
        moments.add(m);
        Set<String> people = new HashSet<>(strings(t, "allocUser"));
        people.addAll(strings(t, "ccUser"));
        people.add(s(t, "creator"));
        people.remove(updater);
        for (String did : people) {
            if (!users.containsKey(did)) continue;
            JsonObject n = notices.get(did + "|" + s(t, "id"));
            int unread = n == null ? 0 : n.get("unReadNum").getAsInt();
            notices.remove(did + "|" + s(t, "id"));
            notices.put(did + "|" + s(t, "id"), o("id", s(t, "id"), "title", s(t, "title"), "desc", desc,
                    "user", updater + ":" + s(u, "name"), "headImage", u == null ? "" : headerImage(u),
                    "unReadNum", unread + 1, "updateTime", String.valueOf(time)));
        }
        return m;
    }

    static String title(JsonObject o) {
        return s(o, "title");
    }

    String names(List<String> dids) {
        StringBuilder b = new StringBuilder();
        for (String d : dids) {
            if (!users.containsKey(d)) continue;
            if (b.length() > 0) b.append(',');
            b.append(s(users.get(d), "name"));
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ groups

    boolean isMember(JsonObject g, String did) {
        return g != null && strings(g, "members").contains(did);
    }

    // ------------------------------------------------------------------ memos

    static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** Readable days of a weekOpts bitmask (Sun 2, Mon 4 ... Sat 128). */
    static String week(String weekOpts) {
        int bits;
        try {
            bits = Integer.parseInt(weekOpts.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        if (bits <= 0) return "";
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            if ((bits & (1 << i)) == 0) continue;
            if (b.length() > 0) b.append(',');
            b.append(WEEKDAYS[i - 1]);
        }
        return b.toString();
    }
}
