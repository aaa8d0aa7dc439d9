/*
 * Stand-in for the app's school server (written from the app's callers: APIService, the screens that read each reply,
 * and ../shared/gaps/endpoints.txt). These are its REST handlers, grouped by area; every reply is computed from the
 * Store and the request. LinkServer wraps what a handler returns in {"code","message","data"}.
 */
package linkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static linkserver.Store.array;
import static linkserver.Store.list;
import static linkserver.Store.o;
import static linkserver.Store.s;
import static linkserver.Store.strings;

final class Api {

    interface H {
        JsonElement handle(Req r) throws ApiError;
    }

    static final class ApiError extends Exception {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Part {
        final String fileName, mime;
        final byte[] bytes;

        Part(String fileName, String mime, byte[] bytes) {
            this.fileName = fileName;
            this.mime = mime;
            this.bytes = bytes;
        }
    }

    /** One request: query, form and multipart text fields merged in params; file parts in files. */
    static final class Req {
        String method, path, base, token;
        final Map<String, String> headers = new HashMap<>(), params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        JsonObject user;
        /** The visitor token the app sends after the 游客 entry of BLoginActivity (public data only). */
        boolean guest;

        String p(String... keys) {
            for (String k : keys) {
                String v = params.get(k);
                if (v != null && !v.trim().isEmpty() && !"null".equals(v.trim())) return v.trim();
            }
            return "";
        }

        boolean has(String k) {
            return params.containsKey(k);
        }

        Part file() {
            return files.isEmpty() ? null : files.values().iterator().next();
        }

        JsonObject me() throws ApiError {
            if (user == null) throw new ApiError("401", "登录已失效，请重新登录");
            return user;
        }
    }

    private final Store st;
    private final LinkServer srv;

    Api(Store st, LinkServer srv) {
        this.st = st;
        this.srv = srv;
    }

    void routes(Map<String, H> m) {
        // start-up, school, login
        m.put("GET organization/list", this::organizations);
        m.put("POST login", this::login);
        m.put("POST contacts/addUser", this::register);
        m.put("POST logout", this::logout);
        m.put("POST setGetuiCid", this::setGetuiCid);
        m.put("GET version", r -> o("versionCode", s(st.version, "versionCode"), "apkUrl", s(st.version, "apkUrl"),
                "note", s(st.version, "note"), "forceUpdate", s(st.version, "forceUpdate"),
                "submitTime", s(st.version, "submitTime"), "size", s(st.version, "size")));
        // me
        m.put("GET me/profile", r -> st.userInfo(r.me(), r.me()));
        m.put("GET me/info", r -> st.userInfo(r.me(), r.me()));
        m.put("PUT me/profile", this::updateProfile);
        m.put("POST me/updateName", this::updateName);
        m.put("POST me/headerImage", this::headerImage);
        m.put("POST me/updatePassword", this::updatePassword);
        m.put("POST feedBack/saveFeedBack", this::feedback);
        m.put("GET me/labels", this::labels);
        m.put("POST me/label", this::addLabel);
        m.put("DELETE me/label", this::deleteLabel);
        m.put("POST me/label/like", this::likeLabel);
        // home, message centre, app centre, push settings
        m.put("GET index/banners", r -> o("banners", copy(st.banners)));
        m.put("GET index/navi", r -> o("navi", copy(st.navi)));
        m.put("POST app/list", this::appList);
        m.put("GET appmsg/apps", this::msgMenu);
        m.put("POST appmsg/list", this::msgList);
        m.put("POST appmsg/changeStatus", this::msgChangeStatus);
        m.put("GET appmsg/detail", this::msgDetail);
        m.put("POST appmsgsetting/list", r -> o("settings", pushSettings(r.me())));
        m.put("POST appmsgsetting/set", this::setPushSetting);
        // memos
        m.put("POST memo/list", r -> o("memos", memos(r.me())));
        m.put("POST memo/add", r -> saveMemo(r, null));
        m.put("POST memo/update", r -> saveMemo(r, myMemo(r)));
        m.put("POST memo/get", this::getMemo);
        m.put("POST memo/delete", this::deleteMemo);
        // contacts and school structure
        m.put("GET contacts/index", this::contactsIndex);
        m.put("POST contacts/departmentTree", r -> o("updateTime", String.valueOf(st.t0), "departments", tree(st.departments)));
        m.put("POST contacts/userList", this::staffs);
        m.put("GET contacts/search", this::search);
        m.put("GET contacts/info", this::userInfo);
        m.put("GET contacts/userInfo", this::userInfo);
        m.put("POST alumni/teacherTree", this::teacherTree);
        m.put("GET alumni/departmentTeacher", this::departmentTeacher);
        m.put("POST alumni/studentTree", this::studentTree);
        m.put("GET alumni/classmaters", this::classmates);
        m.put("POST follow/shutoff", this::shutoff);
        // groups
        m.put("GET group/sync", this::groupSync);
        m.put("POST group/create", this::groupCreate);
        m.put("POST group/putUsers", this::groupPutUsers);
        m.put("DELETE group/removeUsers", this::groupRemoveUsers);
        m.put("GET group/users", this::groupUsers);
        m.put("POST group/notify", this::groupNotify);
        m.put("POST group/changeStatus", this::groupChangeStatus);
        m.put("DELETE group/quit", this::groupQuit);
        m.put("DELETE group/dissolve", this::groupDissolve);
        m.put("PUT group/rename", this::groupRename);
        // chat
        m.put("POST message/send", this::send);
        m.put("GET message/logs", r -> history(r, false));
        m.put("GET message/topicLogs", r -> history(r, true));
        // tasks and projects
        m.put("GET task/index", this::taskIndex);
        m.put("GET task/list", this::taskList);
        m.put("GET task/detail", r -> taskDetail(task(r.me(), r.p("taskId"))));
        m.put("POST task/add", this::taskAdd);
        m.put("POST task/update", this::taskUpdate);
        m.put("DELETE task/delete", this::taskDelete);
        m.put("GET taskMoments/list", this::moments);
        m.put("POST taskMoments/comment", this::comment);
        m.put("GET taskMoments/notifyList", this::notices);
        m.put("POST taskMoments/readNotify", this::readNotices);
        m.put("POST taskMoments/deleteNotify", this::deleteNotices);
        m.put("GET taskBoard/list", this::boards);
        m.put("GET project/list", this::projectList);
        m.put("GET project/index", this::projectIndex);
        // reports
        m.put("GET report/index", this::reportIndex);
        m.put("GET report/queryTemplate", r -> o("template", copy(st.templates)));
        m.put("GET report/classification", this::reportList);
        m.put("GET report/queryComment", this::reportComments);
        m.put("POST report/addComment", this::addReportComment);
    }

    // ================================================================== helpers

    static ApiError bad(String message) {
        return new ApiError("400", message);
    }

    static String now() {
        return String.valueOf(Store.clock());
    }

    static JsonArray copy(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject i : items) a.add(i.deepCopy());
        return a;
    }

    static JsonArray json(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject i : items) a.add(i);
        return a;
    }

    static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static long lnum(String v, long def) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** One page (1-based); an empty or bad pageSize means everything. */
    static <T> List<T> page(List<T> all, String pageIndex, String pageSize) {
        int size = num(pageSize, 0), index = Math.max(1, num(pageIndex, 1));
        if (size <= 0) return all;
        int from = (index - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** Comma list of user ids: trimmed, de-duplicated, only existing users. */
    List<String> userIds(String text) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : text.split(",")) if (st.users.containsKey(id.trim())) ids.add(id.trim());
        return new ArrayList<>(ids);
    }

    JsonObject user(String did) throws ApiError {
        JsonObject u = st.users.get(did);
        if (u == null) throw bad("用户不存在");
        return u;
    }

    String saveFile(Part p) {
        String id = st.newId("f", st.files);
        String name = p.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) name = "file";
        st.files.put(id, new Store.Upload(name, p.mime, p.bytes));
        return "/files/" + id + "/" + name;
    }

    void checkSchool(Req r) throws ApiError {
        String code = r.headers.containsKey("schoolcode") ? r.headers.get("schoolcode").trim() : "";
        if (!code.isEmpty() && !code.split("@")[0].equals(s(st.school, "id"))) throw bad("学校不存在");
    }

    // ================================================================== start-up, school, login

    JsonElement organizations(Req r) {
        String pattern = r.p("pattern");
        JsonArray a = new JsonArray();
        List<JsonObject> schools = new ArrayList<>(Collections.singletonList(st.school));
        schools.addAll(st.otherSchools);
        for (JsonObject sc : schools)
            if (pattern.isEmpty() || s(sc, "name").contains(pattern) || s(sc, "id").equalsIgnoreCase(pattern))
                a.add(o("id", s(sc, "id"), "name", s(sc, "name"), "isDefault", sc == st.school ? "1" : "0", "loginLogo", s(sc, "logo"),
                        "loginSlogan", s(sc, "slogan"), "loginBgType", s(sc, "loginBgType"), "loginBackGround", s(sc, "loginBackGround"),
                        "organizationLogo", s(sc, "logo"), "organizationServer", r.base, "organizationAbout", s(sc, "about"), "ucUrl", r.base));
        return o("organization", a, "schools", new JsonArray());
    }

    JsonElement login(Req r) throws ApiError {
        checkSchool(r);
        String name = r.p("userName", "mobile", "email"), password = r.p("password");
        if (name.isEmpty()) throw bad("请输入帐号");
        if (password.isEmpty()) throw bad("请输入密码");
        JsonObject u = st.userByLogin(name);
        if (u == null) throw bad("帐号不存在");
        if (!password.equals(s(u, "password"))) throw bad("密码错误");
        String access = st.newToken();
        st.accessTokens.put(access, s(u, "did"));
        return o("userId", s(u, "did"), "token", st.login(u), "accessToken", access, "message", "登录成功");
    }

    JsonElement register(Req r) throws ApiError {
        checkSchool(r);
        String mobile = r.p("mobile"), account = r.p("account"), email = r.p("email"), password = r.p("password");
        if (mobile.isEmpty() && account.isEmpty() && email.isEmpty()) throw bad("请输入手机号");
        if (password.isEmpty()) throw bad("请输入密码");
        for (String login : new String[]{mobile, account, email})
            if (st.userByLogin(login) != null) throw bad("该帐号已注册");
        String departmentId = r.p("departmentId");
        if (!departmentId.isEmpty() && Store.findDepartment(st.departments, departmentId) == null) throw bad("部门不存在");
        String did = st.newId("u", st.users);
        String name = r.p("name", "account", "mobile", "email");
        st.users.put(did, o("did", did, "id", did.toUpperCase(), "type", "staff", "name", name, "account", account,
                "mobile", mobile, "email", email, "password", password, "sex", "0", "departmentId", departmentId, "summary", ""));
        st.contactsTime = Store.clock();
        return o("did", did);
    }

    /** Ends the token's session; a session that has already ended (expired token) is logged out as well. */
    JsonElement logout(Req r) throws ApiError {
        st.tokens.remove(r.token);
        return o("code", "0", "message", "退出成功");
    }

    JsonElement setGetuiCid(Req r) throws ApiError {
        st.getuiCids.put(r.guest ? "guest:" + r.p("cid") : s(r.me(), "did"), r.p("phoneType") + ":" + r.p("cid"));
        return o("code", "0", "message", "");
    }

    // ================================================================== me

    JsonElement updateProfile(Req r) throws ApiError {
        r.me().addProperty("profile", r.p("profile"));
        return o();
    }

    JsonElement updateName(Req r) throws ApiError {
        String name = r.p("name");
        if (name.isEmpty()) throw bad("姓名不能为空");
        r.me().addProperty("name", name);
        st.contactsTime = Store.clock();
        return o();
    }

    JsonElement headerImage(Req r) throws ApiError {
        JsonObject me = r.me();
        Part p = r.file();
        if (p == null || p.bytes.length == 0) throw bad("请选择头像图片");
        me.addProperty("headerImage", saveFile(p));
        st.contactsTime = Store.clock();
        return o("headerImage", s(me, "headerImage"));
    }

    JsonElement updatePassword(Req r) throws ApiError {
        JsonObject me = r.me();
        if (!r.p("password").equals(s(me, "password"))) throw bad("原密码错误");
        if (r.p("newPassword").isEmpty()) throw bad("请输入新密码");
        me.addProperty("password", r.p("newPassword"));
        return o("code", "0", "message", "密码修改成功");
    }

    JsonElement feedback(Req r) throws ApiError {
        JsonObject me = r.me();
        Part p = r.file();
        if (r.p("content").isEmpty() && (p == null || p.bytes.length == 0)) throw bad("请输入反馈内容");
        String image = p == null || p.bytes.length == 0 ? "" : saveFile(p);
        st.feedbacks.add(o("userId", s(me, "did"), "content", r.p("content"), "phoneNumber", r.p("phoneNumber", "mobile", "phone"),
                "image", image, "time", now()));
        return o("headerImage", image);
    }

    JsonObject labelView(JsonObject l) {
        JsonArray likes = new JsonArray();
        for (String did : strings(l, "likes")) likes.add(o("id", did, "name", s(st.users.get(did), "name")));
        return o("id", s(l, "id"), "title", s(l, "title"), "userId", s(l, "userId"),
                "totalCount", String.valueOf(likes.size()), "like", likes);
    }

    JsonElement labels(Req r) throws ApiError {
        String did = s(r.me(), "did");
        JsonArray a = new JsonArray();
        for (JsonObject l : st.labels.values()) if (s(l, "userId").equals(did)) a.add(labelView(l));
        return o("label", a);
    }

    JsonElement addLabel(Req r) throws ApiError {
        String did = s(r.me(), "did"), title = r.p("title");
        if (title.isEmpty()) throw bad("标签不能为空");
        int count = 0;
        for (JsonObject l : st.labels.values()) {
            if (!s(l, "userId").equals(did)) continue;
            count++;
            if (s(l, "title").equals(title)) throw bad("该标签已存在");
        }
        if (count >= 10) throw bad("最多只能添加10个标签");
        String id = st.newId("l", st.labels);
        st.labels.put(id, o("id", id, "userId", did, "title", title, "likes", new JsonArray()));
        return o("code", "0", "id", id);
    }

    JsonElement deleteLabel(Req r) throws ApiError {
        JsonObject l = st.labels.get(r.p("id"));
        if (l == null || !s(l, "userId").equals(s(r.me(), "did"))) throw bad("标签不存在");
        st.labels.remove(s(l, "id"));
        return o();
    }

    JsonElement likeLabel(Req r) throws ApiError {
        String did = s(r.me(), "did");
        JsonObject l = st.labels.get(r.p("labelId"));
        if (l == null) throw bad("标签不存在");
        if (!strings(l, "likes").contains(did)) l.getAsJsonArray("likes").add(did);
        return o("code", "0", "totalCount", String.valueOf(l.getAsJsonArray("likes").size()));
    }

    // ================================================================== home, message centre, apps, push settings

    String appIcon(String appName) {
        for (JsonObject a : st.apps) if (s(a, "appName").equals(appName)) return "/img/app-" + s(a, "appId") + ".png";
        return "/img/app-default.png";
    }

    JsonElement appList(Req r) {
        String type = r.user == null ? "" : s(r.user, "type");
        Map<String, JsonArray> byType = new LinkedHashMap<>();
        for (JsonObject a : st.apps) {
            String group = s(a, "userGroup");
            if (!"all".equals(group) && !group.equals(type)) continue;
            if (!byType.containsKey(s(a, "appType"))) byType.put(s(a, "appType"), new JsonArray());
            byType.get(s(a, "appType")).add(o("appId", s(a, "appId"), "appName", s(a, "appName"),
                    "appIconUrl", "/img/app-" + s(a, "appId") + ".png", "appActionUrl", s(a, "actionUrl"),
                    "appSchoolCode", s(st.school, "id"), "appUserGroup", group, "appKey", s(a, "appId")));
        }
        JsonArray apps = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byType.entrySet()) apps.add(o("appType", e.getKey(), "app", e.getValue()));
        return o("apps", apps);
    }

    /** The home feed of a user (guest: public notices), newest first, without deleted rows. */
    List<JsonObject> feed(JsonObject user) {
        String did = user == null ? "" : s(user, "did");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : st.homeMessages.values()) {
            if (m.has("receivers") && !strings(m, "receivers").contains(did)) continue;
            out.add(msgView(m, did));
        }
        if (user != null) for (JsonObject t : st.tasks.values()) {
            if (!strings(t, "allocUser").contains(did) && !strings(t, "ccUser").contains(did)) continue;
            String deadline = s(t, "expiredTime");
            out.add(msgView(o("id", s(t, "id"), "appName", "任务", "type", "任务", "title", s(t, "title"), "body", s(t, "desc"),
                    "bodyType", "1", "titleType", "3", "time", s(t, "updateTime"),
                    "expiredTime", deadline.isEmpty() ? s(t, "updateTime") : deadline), did));
        }
        for (int i = out.size() - 1; i >= 0; i--) if ("5".equals(s(out.get(i), "state"))) out.remove(i);
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(lnum(s(b, "time"), 0), lnum(s(a, "time"), 0));
            }
        });
        return out;
    }

    JsonObject msgView(JsonObject m, String did) {
        String state = st.msgStates.get(did + "|" + s(m, "id"));
        if (state == null) state = m.has("state") ? s(m, "state") : "1";
        boolean unread = "1".equals(state) || "3".equals(state);
        return o("id", s(m, "id"), "schoolCode", s(st.school, "id"), "userGroup", "", "receivers", "", "type", s(m, "type"),
                "state", state, "title", s(m, "title"), "body", s(m, "body"), "footer", "", "expiredTime", s(m, "expiredTime"),
                "actionType", s(m, "actionType"), "buttonName", "", "actionUrl", s(m, "actionUrl"), "appName", s(m, "appName"),
                "time", s(m, "time"), "snapshot", s(m, "snapshot"), "footerType", "", "iconUrl", appIcon(s(m, "appName")),
                "unReadNum", unread ? "1" : "0", "titleType", s(m, "titleType"), "bodyType", s(m, "bodyType"),
                "memoTitle", s(m, "memoTitle"));
    }

    static int unread(List<JsonObject> msgs) {
        int n = 0;
        for (JsonObject m : msgs) if ("1".equals(s(m, "unReadNum"))) n++;
        return n;
    }

    JsonElement msgMenu(Req r) {
        List<JsonObject> feed = feed(r.user);
        JsonArray apps = new JsonArray();
        for (JsonObject a : st.apps) {
            if (!a.get("push").getAsBoolean()) continue;
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : feed) if (s(m, "appName").equals(s(a, "appName"))) mine.add(m);
            apps.add(o("appName", s(a, "appName"), "pushName", s(a, "appName"), "unReadCount", String.valueOf(unread(mine))));
        }
        return o("apps", apps);
    }

    /** appName: "全部"/"" = all channels, a channel name = that channel, anything else = search text. */
    JsonObject msgPage(JsonObject user, String appName, String pageIndex, String pageSize) {
        boolean channel = false;
        for (JsonObject a : st.apps) channel |= s(a, "appName").equals(appName);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject m : feed(user)) {
            if (appName.isEmpty() || "全部".equals(appName)
                    || (channel ? s(m, "appName").equals(appName)
                    : (s(m, "title") + "\n" + s(m, "body") + "\n" + s(m, "memoTitle")).contains(appName)))
                hits.add(m);
        }
        return o("msgs", json(page(hits, pageIndex, pageSize)), "totalCount", String.valueOf(hits.size()),
                "unReadCount", String.valueOf(unread(hits)));
    }

    JsonElement msgList(Req r) {
        return msgPage(r.user, r.p("appName"), r.p("pageIndex"), r.p("pageSize"));
    }

    JsonObject visibleMsg(JsonObject user, String id) throws ApiError {
        for (JsonObject m : feed(user)) if (s(m, "id").equals(id)) return m;
        throw bad("消息不存在");
    }

    JsonElement msgChangeStatus(Req r) throws ApiError {
        JsonObject me = r.me();
        String state = r.p("state");
        visibleMsg(me, r.p("msgId"));
        if (!state.matches("[0-5]")) throw bad("消息状态不正确");
        st.msgStates.put(s(me, "did") + "|" + r.p("msgId"), state);
        return msgPage(me, "全部", r.p("pageIndex"), r.p("pageSize"));
    }

    JsonElement msgDetail(Req r) throws ApiError {
        return visibleMsg(r.user, r.p("appMsgId"));
    }

    JsonArray pushSettings(JsonObject me) {
        String did = s(me, "did");
        JsonArray a = new JsonArray();
        for (JsonObject app : st.apps) {
            if (!app.get("push").getAsBoolean()) continue;
            String receive = st.pushSettings.get(did + "|" + s(app, "appId"));
            a.add(o("userId", did, "appId", s(app, "appId"), "appName", s(app, "appName"), "receive", receive == null ? "1" : receive));
        }
        return a;
    }

    JsonElement setPushSetting(Req r) throws ApiError {
        JsonObject me = r.me();
        JsonObject app = null;
        for (JsonObject a : st.apps)
            if (a.get("push").getAsBoolean() && (s(a, "appId").equals(r.p("appId")) || (r.p("appId").isEmpty() && s(a, "appName").equals(r.p("appName")))))
                app = a;
        if (app == null) throw bad("应用不存在");
        st.pushSettings.put(s(me, "did") + "|" + s(app, "appId"), r.p("receive"));
        return o("settings", pushSettings(me));
    }

    // ================================================================== memos

    JsonObject memoView(JsonObject m) {
        return o("id", s(m, "id"), "title", s(m, "title"), "body", s(m, "body"), "userId", s(m, "userId"), "sec", "0",
                "min", s(m, "min"), "hour", s(m, "hour"), "day", s(m, "day"), "dayOfMonth", s(m, "day"), "lastdayofmonth", "",
                "week", Store.week(s(m, "weekOpts")), "weekOpts", s(m, "weekOpts"), "monthOpts", s(m, "monthOpts"),
                "cycleType", s(m, "cycleType"), "iconUrl", appIcon("备忘录"), "timestamp", s(m, "timestamp"));
    }

    JsonArray memos(JsonObject me) {
        JsonArray a = new JsonArray();
        for (JsonObject m : st.memos.values()) if (s(m, "userId").equals(s(me, "did"))) a.add(memoView(m));
        return a;
    }

    JsonObject myMemo(Req r) throws ApiError {
        JsonObject m = st.memos.get(r.p("memoId"));
        if (m == null || !s(m, "userId").equals(s(r.me(), "did"))) throw bad("备忘录不存在");
        return m;
    }

    /** memo/add (memo == null) and memo/update. */
    JsonElement saveMemo(Req r, JsonObject memo) throws ApiError {
        JsonObject me = r.me();
        if (r.p("title").isEmpty()) throw bad("备忘录标题不能为空");
        if (memo == null) {
            String id = st.newId("m", st.memos);
            memo = o("id", id, "userId", s(me, "did"));
            st.memos.put(id, memo);
        }
        for (String k : new String[]{"title", "body", "cycleType", "min", "hour", "day", "weekOpts", "monthOpts"})
            memo.addProperty(k, r.p(k));
        // the time a one-off memo fires (day = dd, monthOpts = MM); otherwise when it was saved
        long when = Store.clock();
        if ("None".equals(r.p("cycleType")) && num(r.p("monthOpts"), 0) > 0 && num(r.p("day"), 0) > 0) {
            Calendar c = Calendar.getInstance();
            c.set(c.get(Calendar.YEAR), num(r.p("monthOpts"), 1) - 1, num(r.p("day"), 1), num(r.p("hour"), 0), num(r.p("min"), 0), 0);
            when = c.getTimeInMillis();
        }
        memo.addProperty("timestamp", String.valueOf(when));
        return o("code", "0", "id", s(memo, "id"));
    }

    JsonElement getMemo(Req r) throws ApiError {
        JsonObject me = r.me();
        JsonObject m = st.memos.get(r.p("memoId"));
        if (m != null && s(m, "userId").equals(s(me, "did"))) return memoView(m);
        // a deleted memo comes back with an empty id ("备忘录已删除" on the app)
        return memoView(o("id", "", "cycleType", "", "weekOpts", ""));
    }

    JsonElement deleteMemo(Req r) throws ApiError {
        st.memos.remove(s(myMemo(r), "id"));
        return o("memos", memos(r.me()));
    }

    // ================================================================== contacts and school structure

    JsonArray contacts(List<JsonObject> users) {
        JsonArray a = new JsonArray();
        for (JsonObject u : users) a.add(st.contact(u));
        return a;
    }

    JsonElement contactsIndex(Req r) throws ApiError {
        String did = s(r.me(), "did");
        List<JsonObject> others = new ArrayList<>();
        int teachers = 0, students = 0, groups = 0;
        for (JsonObject u : st.users.values()) {
            if (s(u, "did").equals(did)) continue;
            others.add(u);
            if (st.isStudent(u)) students++;
            else teachers++;
        }
        for (JsonObject g : st.groups.values()) if (!g.has("dissolved") && st.isMember(g, did)) groups++;
        return o("updateTime", String.valueOf(st.contactsTime), "groupSize", String.valueOf(groups),
                "teacherSize", String.valueOf(teachers), "studentSize", String.valueOf(students),
                "contacts", contacts(others), "alumni", new JsonArray());
    }

    /** Department tree in the app's spelling ("childldren"). */
    static JsonArray tree(JsonArray departments) {
        JsonArray a = new JsonArray();
        for (JsonElement e : departments) {
            JsonObject d = e.getAsJsonObject();
            a.add(o("id", s(d, "id"), "name", s(d, "name"), "childldren", tree(d.getAsJsonArray("children"))));
        }
        return a;
    }

    JsonElement staffs(Req r) throws ApiError {
        r.me();
        List<JsonObject> staff = new ArrayList<>();
        for (JsonObject u : st.users.values())
            if (!st.isStudent(u) && s(u, "departmentId").equals(r.p("departmentId"))) staff.add(u);
        return o("updateTime", String.valueOf(st.contactsTime), "contacts", contacts(staff), "classmates", new JsonArray());
    }

    JsonElement search(Req r) throws ApiError {
        r.me();
        String key = r.p("keyName");
        List<JsonObject> hits = new ArrayList<>();
        if (!key.isEmpty()) for (JsonObject u : st.users.values()) {
            String text = s(u, "name") + "\n" + s(u, "account") + "\n" + s(u, "mobile") + "\n" + s(u, "email") + "\n" + st.unitName(u);
            if (text.toLowerCase().contains(key.toLowerCase())) hits.add(u);
        }
        return o("contacts", contacts(hits), "person", new JsonArray(), "updateTime", String.valueOf(st.contactsTime));
    }

    JsonElement userInfo(Req r) throws ApiError {
        return st.userInfo(user(r.p("userId")), r.me());
    }

    JsonElement teacherTree(Req r) throws ApiError {
        r.me();
        JsonArray a = new JsonArray();
        for (JsonElement e : st.colleges) {
            JsonObject c = e.getAsJsonObject();
            a.add(o("collegeUuid", s(c, "id"), "collegeName", s(c, "name"), "grades", new JsonArray()));
        }
        return o("colleges", a);
    }

    JsonElement departmentTeacher(Req r) throws ApiError {
        r.me();
        List<JsonObject> teachers = new ArrayList<>();
        for (JsonObject u : st.users.values())
            if ("teacher".equals(s(u, "type")) && s(u, "collegeId").equals(r.p("departmentId"))) teachers.add(u);
        return o("teachers", contacts(teachers));
    }

    JsonElement studentTree(Req r) throws ApiError {
        r.me();
        JsonArray a = new JsonArray();
        for (JsonElement e : st.colleges) {
            JsonObject c = e.getAsJsonObject();
            JsonArray grades = new JsonArray();
            for (JsonObject g : list(c, "grades")) {
                JsonArray classes = new JsonArray();
                for (JsonObject k : list(g, "classes"))
                    classes.add(o("classroomUuid", s(k, "id"), "classroomName", s(k, "name"), "classmates", new JsonArray()));
                grades.add(o("gradeUuid", s(g, "id"), "gradeName", s(g, "name"), "classrooms", classes));
            }
            a.add(o("collegeUuid", s(c, "id"), "collegeName", s(c, "name"), "grades", grades));
        }
        return o("colleges", a);
    }

    JsonElement classmates(Req r) throws ApiError {
        r.me();
        List<JsonObject> students = new ArrayList<>();
        for (JsonObject u : st.users.values())
            if (st.isStudent(u) && s(u, "classId").equals(r.p("classId"))) students.add(u);
        return o("updateTime", String.valueOf(st.contactsTime), "classmates", contacts(students), "contacts", new JsonArray());
    }

    JsonElement shutoff(Req r) throws ApiError {
        String did = s(r.me(), "did"), target = s(user(r.p("userId", "targetId", "did")), "did");
        if ("0".equals(r.p("onOff", "status"))) st.shutoffs.add(did + "|" + target);
        else st.shutoffs.remove(did + "|" + target);
        return o();
    }

    // ================================================================== groups

    JsonObject groupView(JsonObject g, String did) {
        JsonArray heads = new JsonArray();
        for (String m : strings(g, "members")) if (heads.size() < 9) heads.add(o("headerImage", st.headerImage(st.users.get(m))));
        JsonElement notify = g.getAsJsonObject("notify").get(did);
        return o("topicId", s(g, "topicId"), "topicName", s(g, "topicName"), "type", s(g, "type"),
                "notify", notify == null ? 1 : notify.getAsInt(), "createUserId", s(g, "createUserId"), "isQuit", 0,
                "status", s(g, "status"), "users", heads);
    }

    /** A live group the user belongs to. */
    JsonObject group(JsonObject me, String topicId) throws ApiError {
        JsonObject g = st.groups.get(topicId);
        if (g == null || g.has("dissolved")) throw bad("该群已解散");
        if (!st.isMember(g, s(me, "did"))) throw bad("你已被移出了群聊");
        return g;
    }

    JsonObject owned(JsonObject me, String topicId) throws ApiError {
        JsonObject g = group(me, topicId);
        if (!s(g, "createUserId").equals(s(me, "did"))) throw bad("只有群主可以进行此操作");
        return g;
    }

    JsonElement groupSync(Req r) throws ApiError {
        if (r.guest) return o("groups", new JsonArray());
        String did = s(r.me(), "did");
        JsonArray a = new JsonArray();
        for (JsonObject g : st.groups.values())
            if (!g.has("dissolved") && st.isMember(g, did) && (r.p("topicId").isEmpty() || r.p("topicId").equals(s(g, "topicId"))))
                a.add(groupView(g, did));
        return o("groups", a);
    }

    JsonElement groupCreate(Req r) throws ApiError {
        JsonObject me = r.me();
        Set<String> members = new LinkedHashSet<>();
        members.add(s(me, "did"));
        members.addAll(userIds(r.p("userArray")));
        if (members.size() < 2) throw bad("请选择群成员");
        String name = r.p("topicName");
        if (name.isEmpty()) {
            List<String> first = new ArrayList<>(members).subList(0, Math.min(3, members.size()));
            name = st.names(first).replace(",", "、");
        }
        String id = st.newId("g", st.groups);
        st.groups.put(id, o("topicId", id, "topicName", name, "type", "1", "status", "0", "createUserId", s(me, "did"),
                "members", array(members), "notify", new JsonObject()));
        return o("topicId", id, "topicName", name);
    }

    JsonElement groupPutUsers(Req r) throws ApiError {
        JsonObject g = group(r.me(), r.p("topicId"));
        List<String> add = userIds(r.p("userArray"));
        if (add.isEmpty()) throw bad("请选择要添加的成员");
        List<String> members = strings(g, "members");
        for (String did : add) if (!members.contains(did)) g.getAsJsonArray("members").add(did);
        return o("topicId", s(g, "topicId"), "topicName", s(g, "topicName"));
    }

    JsonElement groupRemoveUsers(Req r) throws ApiError {
        JsonObject g = owned(r.me(), r.p("topicId"));
        List<String> members = strings(g, "members");
        List<String> gone = new ArrayList<>();
        for (String did : userIds(r.p("userArray")))
            if (members.contains(did) && !did.equals(s(g, "createUserId"))) gone.add(did);
        if (gone.isEmpty()) throw bad("请选择要移除的成员");
        members.removeAll(gone);
        g.add("members", array(members));
        for (String did : gone) srv.systemNotice(did, g, "kick", "你已被移出了群聊");
        return o();
    }

    JsonElement groupUsers(Req r) throws ApiError {
        JsonObject g = group(r.me(), r.p("topicId"));
        JsonArray a = new JsonArray();
        for (String did : strings(g, "members")) {
            JsonObject u = st.users.get(did);
            if (u != null) a.add(o("did", did, "userId", did, "name", s(u, "name"), "headerImage", st.headerImage(u), "bjnj", st.unitName(u)));
        }
        return o("users", a);
    }

    JsonElement groupNotify(Req r) throws ApiError {
        JsonObject me = r.me();
        JsonObject g = group(me, r.p("topicId"));
        String onOff = r.p("onOff");
        if (!"0".equals(onOff) && !"1".equals(onOff)) throw bad("参数错误");
        g.getAsJsonObject("notify").addProperty(s(me, "did"), Integer.parseInt(onOff));
        return o("notify", onOff);
    }

    JsonElement groupChangeStatus(Req r) throws ApiError {
        JsonObject me = r.me();
        JsonObject g = owned(me, r.p("topicId"));
        String status = r.p("status");
        if (!"0".equals(status) && !"1".equals(status)) throw bad("参数错误");
        g.addProperty("status", status);
        String text = "1".equals(status) ? "群主开启了全员禁言" : "群主关闭了全员禁言";
        for (String did : strings(g, "members"))
            if (!did.equals(s(me, "did"))) srv.groupNotice(did, g, s(me, "did"), "changeStatus", text, status);
        return o();
    }

    JsonElement groupQuit(Req r) throws ApiError {
        JsonObject me = r.me();
        JsonObject g = group(me, r.p("topicId"));
        List<String> members = strings(g, "members");
        members.remove(s(me, "did"));
        g.add("members", array(members));
        if (members.isEmpty()) st.groups.remove(s(g, "topicId"));
        else if (s(g, "createUserId").equals(s(me, "did"))) g.addProperty("createUserId", members.get(0));
        return o();
    }

    JsonElement groupDissolve(Req r) throws ApiError {
        JsonObject me = r.me();
        JsonObject g = owned(me, r.p("topicId"));
        g.addProperty("dissolved", true);
        for (String did : strings(g, "members")) if (!did.equals(s(me, "did"))) srv.systemNotice(did, g, "dissolve", "该群已解散");
        return o();
    }

    JsonElement groupRename(Req r) throws ApiError {
        JsonObject g = group(r.me(), r.p("topicId"));
        if (r.p("topicName").isEmpty()) throw bad("群名称不能为空");
        g.addProperty("topicName", r.p("topicName"));
        return o("topicId", s(g, "topicId"), "topicName", s(g, "topicName"));
    }

    // ================================================================== chat

    /**
     * message/send (multipart). Text parts: type (TxtMsg|ShaMsg|ImgMsg|VcMsg; AudMsg = VcMsg), content,
     * toUserId (private) or toTopicId (group), sendTime (client ms), duration (s); pictures and voice as a file part.
     */
    JsonElement send(Req r) throws ApiError {
        JsonObject me = r.me();
        String did = s(me, "did");
        Part file = r.file();
        String type = r.p("type", "messageType", "category");
        if ("AudMsg".equals(type)) type = "VcMsg";
        if (type.isEmpty()) {
            String n = file == null ? "" : (file.fileName + " " + file.mime).toLowerCase();
            type = file == null ? "TxtMsg" : n.contains("amr") || n.contains("audio") ? "VcMsg" : "ImgMsg";
        }
        if (!type.matches("TxtMsg|ShaMsg|ImgMsg|VcMsg")) throw bad("消息类型不正确");
        String toUser = r.p("toUserId", "targetId", "userId"), toTopic = r.p("toTopicId", "topicId", "groupId");
        String content = r.params.containsKey("content") ? r.params.get("content") : "";
        List<String> recipients = new ArrayList<>();
        if (!toTopic.isEmpty()) {
            JsonObject g = group(me, toTopic);
            if ("1".equals(s(g, "status")) && !did.equals(s(g, "createUserId"))) throw bad("群主已经设置群禁言");
            for (String m : strings(g, "members")) if (!m.equals(did)) recipients.add(m);
            toUser = "";
        } else {
            if (toUser.isEmpty()) throw bad("请选择聊天对象");
            if (toUser.equals(did)) throw bad("自己不能和自己聊天");
            user(toUser);
            recipients.add(toUser);
        }
        String fileUri = "";
        if ("ImgMsg".equals(type) || "VcMsg".equals(type)) {
            if (file == null || file.bytes.length == 0) throw bad("文件不能为空");
            fileUri = saveFile(file);
        } else if (content.trim().isEmpty()) throw bad("消息内容不能为空");
        String serverTime = now(), sendTime = r.p("sendTime", "timestamp", "time");
        if (sendTime.isEmpty()) sendTime = serverTime;
        String duration = r.p("duration");
        JsonObject msg = o("msgId", "msg" + st.newId("", null), "type", type, "content", content, "fileUri", fileUri,
                "duration", duration, "fromUserId", did, "toUserId", toUser, "toTopicId", toTopic, "sendTime", sendTime,
                "timestamp", serverTime);
        st.messages.add(msg);

        // IM delivery to every other participant (see im-protocol: objectName and content per kind)
        String extra = o("timstamp", sendTime).toString();
        String objectName;
        JsonObject body;
        if ("TxtMsg".equals(type)) {
            objectName = "RC:TxtMsg";
            body = o("content", content, "extra", extra);
        } else if ("ShaMsg".equals(type)) {
            int comma = content.indexOf(',');
            objectName = "LK:ShaMsg";
            body = o("content", comma < 0 ? content : content.substring(0, comma), "message", comma < 0 ? "" : content.substring(comma + 1), "extra", extra);
        } else if ("ImgMsg".equals(type)) {
            objectName = "RC:ImgMsg";
            body = o("imageUri", r.base + fileUri, "extra", extra);
        } else {
            objectName = "RC:VcMsg";
            body = o("uri", r.base + fileUri, "duration", num(duration, 0), "extra", extra);
        }
        for (String to : recipients) {
            JsonObject im = o("messageId", s(msg, "msgId"), "conversationType", toTopic.isEmpty() ? "PRIVATE" : "GROUP",
                    "targetId", toTopic.isEmpty() ? did : toTopic, "senderUserId", did, "sentTime", Long.parseLong(serverTime),
                    "objectName", objectName, "content", body);
            srv.deliver(to, im);
        }
        return o("msgId", s(msg, "msgId"));
    }

    JsonElement history(Req r, boolean topic) throws ApiError {
        JsonObject me = r.me();
        String did = s(me, "did"), target = r.p("targetId");
        if (topic) group(me, target);
        else user(target);
        long before = lnum(r.p("timestamp"), Long.MAX_VALUE);
        List<JsonObject> hits = new ArrayList<>();
        for (int i = st.messages.size() - 1; i >= 0; i--) {
            JsonObject m = st.messages.get(i);
            if (lnum(s(m, "timestamp"), 0) > before) continue;
            boolean match = topic ? s(m, "toTopicId").equals(target)
                    : s(m, "toTopicId").isEmpty() && ((s(m, "fromUserId").equals(did) && s(m, "toUserId").equals(target))
                    || (s(m, "fromUserId").equals(target) && s(m, "toUserId").equals(did)));
            if (match) hits.add(m);
        }
        int size = num(r.p("pageSize"), 0);
        JsonArray list = new JsonArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (JsonObject m : page(hits, r.p("pageNum"), r.p("pageSize"))) {
            JsonObject from = st.users.get(s(m, "fromUserId"));
            list.add(o("msgId", s(m, "msgId"), "type", s(m, "type"), "content", s(m, "content"), "contentPinyin", "",
                    "fileUri", s(m, "fileUri"), "duration", s(m, "duration"), "fromUserId", s(m, "fromUserId"),
                    "fromUserName", s(from, "name"), "fromUserHeaderImage", from == null ? "" : st.headerImage(from),
                    "toUserId", s(m, "toUserId"), "toTopicId", s(m, "toTopicId"), "extra", "",
                    "sendTime", f.format(new Date(lnum(s(m, "sendTime"), 0))), "timestamp", s(m, "timestamp")));
        }
        return o("total", String.valueOf(hits.size()), "pages", String.valueOf(size <= 0 ? 1 : (hits.size() + size - 1) / size),
                "pageNum", r.p("pageNum"), "pageSize", r.p("pageSize"), "list", list);
    }

    // ================================================================== tasks and projects

    JsonObject task(JsonObject me, String id) throws ApiError {
        JsonObject t = st.tasks.get(id);
        if (t == null) throw bad("任务不存在");
        return t;
    }

    JsonObject taskRow(JsonObject t) {
        return o("id", s(t, "id"), "title", s(t, "title"), "expiredTime", s(t, "expiredTime"), "projectId", s(t, "projectId"),
                "projectTitle", Store.title(st.projects.get(s(t, "projectId"))));
    }

    JsonArray people(List<String> dids) {
        JsonArray a = new JsonArray();
        for (String d : dids) {
            JsonObject u = st.users.get(d);
            if (u != null) a.add(o("id", d, "name", s(u, "name"), "headerImage", st.headerImage(u)));
        }
        return a;
    }

    JsonElement taskDetail(JsonObject t) {
        int children = 0, open = 0;
        for (JsonObject c : st.tasks.values()) {
            if (!s(c, "parentTask").equals(s(t, "id"))) continue;
            children++;
            if (!"1".equals(s(c, "status"))) open++;
        }
        JsonObject creator = st.users.get(s(t, "creator"));
        return o("id", s(t, "id"), "title", s(t, "title"), "type", s(t, "type"), "status", s(t, "status"), "priority", s(t, "priority"),
                "expiredTime", s(t, "expiredTime"), "createTime", s(t, "createTime"), "updateTime", s(t, "updateTime"),
                "finishedTime", s(t, "finishedTime"), "creator", s(t, "creator"), "creatorName", s(creator, "name"),
                "updater", s(t, "updater"), "desc", s(t, "desc"), "descFile", s(t, "descFile"), "origin", s(t, "origin"),
                "parentTask", s(t, "parentTask"), "projectId", s(t, "projectId"), "projectTitle", Store.title(st.projects.get(s(t, "projectId"))),
                "taskBoardId", s(t, "taskBoardId"), "taskBoardTitle", Store.title(st.boards.get(s(t, "taskBoardId"))),
                "childNum", String.valueOf(children), "DNFChildNum", String.valueOf(open),
                "allocUser", people(strings(t, "allocUser")), "ccUser", people(strings(t, "ccUser")));
    }

    /** category: "1" due today, "2" due within 7 days, "3" assigned to me, "4" created by me, "5" cc to me, "" all mine. */
    List<JsonObject> tasks(String did, String category, String status) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : st.tasks.values()) {
            if (!st.involved(t, did) || (!status.isEmpty() && !status.equals(s(t, "status")))) continue;
            long due = lnum(s(t, "expiredTime"), -1);
            boolean ok;
            switch (category) {
                case "1": ok = due >= today && due < today + 86400000L; break;
                case "2": ok = due >= today && due < today + 7 * 86400000L; break;
                case "3": ok = strings(t, "allocUser").contains(did); break;
                case "4": ok = s(t, "creator").equals(did); break;
                case "5": ok = strings(t, "ccUser").contains(did); break;
                default: ok = true;
            }
            if (ok) out.add(t);
        }
        return out;
    }

    JsonElement taskIndex(Req r) throws ApiError {
        String did = s(r.me(), "did");
        return o("todayNum", String.valueOf(tasks(did, "1", "0").size()), "weekNum", String.valueOf(tasks(did, "2", "0").size()),
                "allNum", String.valueOf(tasks(did, "", "0").size()));
    }

    /** sortType: "1" by deadline (none last), "2" newest first, "3" by priority (highest first). */
    JsonElement taskList(Req r) throws ApiError {
        String did = s(r.me(), "did"), parent = r.p("parentTask"), key = r.p("keyWord");
        List<JsonObject> hits = new ArrayList<>();
        if (!parent.isEmpty()) {
            task(r.me(), parent);
            for (JsonObject t : st.tasks.values())
                if (s(t, "parentTask").equals(parent) && (r.p("status").isEmpty() || r.p("status").equals(s(t, "status")))) hits.add(t);
        } else hits = tasks(did, r.p("category"), r.p("status"));
        for (int i = hits.size() - 1; i >= 0; i--) {
            JsonObject t = hits.get(i);
            if ((!r.p("projectId").isEmpty() && !r.p("projectId").equals(s(t, "projectId")))
                    || (!r.p("type").isEmpty() && !r.p("type").equals(s(t, "type")))
                    || (!key.isEmpty() && !(s(t, "title") + "\n" + s(t, "desc")).contains(key))) hits.remove(i);
        }
        final String sort = r.p("sortType");
        Collections.sort(hits, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if ("1".equals(sort)) return Long.compare(lnum(s(a, "expiredTime"), Long.MAX_VALUE), lnum(s(b, "expiredTime"), Long.MAX_VALUE));
                if ("3".equals(sort) && num(s(a, "priority"), 0) != num(s(b, "priority"), 0))
                    return num(s(b, "priority"), 0) - num(s(a, "priority"), 0);
                return Long.compare(lnum(s(b, "createTime"), 0), lnum(s(a, "createTime"), 0));
            }
        });
        JsonArray rows = new JsonArray();
        for (JsonObject t : page(hits, r.p("pageIndex"), r.p("pageSize"))) rows.add(taskRow(t));
        return o("totalCount", String.valueOf(hits.size()), "task", rows);
    }

    JsonElement taskAdd(Req r) throws ApiError {
        JsonObject me = r.me();
        String title = r.p("title"), parent = r.p("parentTask", "parentTaskId"), projectId = r.p("projectId"), boardId = r.p("taskBoardId");
        if (title.isEmpty()) throw bad("任务名称不能为空");
        if (!parent.isEmpty()) task(me, parent);
        JsonObject board = st.boards.get(boardId);
        if (!boardId.isEmpty() && board == null) throw bad("任务板不存在");
        if (projectId.isEmpty() && board != null) projectId = s(board, "projectId");
        if (!projectId.isEmpty() && !st.projects.containsKey(projectId)) throw bad("项目不存在");
        String expired = r.p("expiredTime");
        if (!expired.isEmpty() && lnum(expired, -1) < 0) throw bad("截止时间不正确");
        Part voice = r.file();
        String id = st.newId("t", st.tasks), time = now();
        JsonObject t = o("id", id, "type", r.p("type").isEmpty() ? (parent.isEmpty() ? "1" : "2") : r.p("type"), "title", title,
                "creator", s(me, "did"), "allocUser", array(userIds(r.p("allocUser"))), "ccUser", array(userIds(r.p("ccUser"))),
                "priority", r.p("priority").isEmpty() ? "1" : r.p("priority"), "projectId", projectId,
                "taskBoardId", board != null && s(board, "projectId").equals(projectId) ? boardId : "", "parentTask", parent,
                "expiredTime", expired, "origin", r.p("origin"), "desc", r.p("desc"), "status", "0",
                "descFile", voice == null || voice.bytes.length == 0 ? "" : saveFile(voice), "createTime", time, "updateTime", time,
                "updater", s(me, "did"));
        st.tasks.put(id, t);
        st.addMoment(t, s(me, "did"), "1:title", "创建了任务", Long.parseLong(time), null);
        return o("code", "0", "message", "", "id", id);
    }

    /** task/update: every field the request carries is applied; each change leaves a timeline row. */
    JsonElement taskUpdate(Req r) throws ApiError {
        JsonObject me = r.me();
        String did = s(me, "did");
        JsonObject t = task(me, r.p("taskId"));
        JsonObject project = st.projects.get(s(t, "projectId"));
        if (!st.involved(t, did) && !(project != null && strings(project, "members").contains(did))) throw bad("你没有权限修改该任务");
        long time = Store.clock();
        List<String[]> changes = new ArrayList<>(); // field, desc
        if (r.has("title") && !r.p("title").isEmpty() && !r.p("title").equals(s(t, "title"))) {
            t.addProperty("title", r.p("title"));
            changes.add(new String[]{"1:title", "修改了任务名称"});
        }
        if (r.has("desc") && !r.p("desc").equals(s(t, "desc"))) {
            t.addProperty("desc", r.p("desc"));
            changes.add(new String[]{"1:desc", "修改了任务描述"});
        }
        if (r.has("priority") && !r.p("priority").isEmpty() && !r.p("priority").equals(s(t, "priority"))) {
            t.addProperty("priority", r.p("priority"));
            changes.add(new String[]{"1:priority", "修改了优先级"});
        }
        if (r.has("expiredTime") && !r.p("expiredTime").equals(s(t, "expiredTime"))) {
            if (!r.p("expiredTime").isEmpty() && lnum(r.p("expiredTime"), -1) < 0) throw bad("截止时间不正确");
            t.addProperty("expiredTime", r.p("expiredTime"));
            changes.add(r.p("expiredTime").isEmpty() ? new String[]{"1:updateDesc", "取消了截止时间"} : new String[]{"1:expiredTime", "修改了截止时间"});
        }
        if (r.has("projectId") && !r.p("projectId").equals(s(t, "projectId"))) {
            if (!r.p("projectId").isEmpty() && !st.projects.containsKey(r.p("projectId"))) throw bad("项目不存在");
            t.addProperty("projectId", r.p("projectId"));
            t.addProperty("taskBoardId", "");
            changes.add(new String[]{"1:projectTitle", "修改了所属项目"});
        }
        if (r.has("taskBoardId") && !r.p("taskBoardId").equals(s(t, "taskBoardId"))) {
            JsonObject board = st.boards.get(r.p("taskBoardId"));
            if (!r.p("taskBoardId").isEmpty() && (board == null || !s(board, "projectId").equals(s(t, "projectId")))) throw bad("任务板不存在");
            t.addProperty("taskBoardId", r.p("taskBoardId"));
            changes.add(new String[]{"1:taskBoardTitle", "修改了任务板"});
        }
        if (r.has("allocUser") && !userIds(r.p("allocUser")).equals(strings(t, "allocUser"))) {
            t.add("allocUser", array(userIds(r.p("allocUser"))));
            changes.add(new String[]{"1:allocUser", "修改了负责人"});
        }
        if (r.has("ccUser") && !userIds(r.p("ccUser")).equals(strings(t, "ccUser"))) {
            t.add("ccUser", array(userIds(r.p("ccUser"))));
            changes.add(new String[]{"1:ccUser", "修改了抄送人"});
        }
        if (r.has("origin")) t.addProperty("origin", r.p("origin"));
        Part voice = r.file();
        if (voice != null && voice.bytes.length > 0) {
            t.addProperty("descFile", saveFile(voice));
            changes.add(new String[]{"3:descFile", "更新了语音描述"});
        }
        if (r.has("status") && r.p("status").matches("[01]") && !r.p("status").equals(s(t, "status"))) {
            t.addProperty("status", r.p("status"));
            t.addProperty("finishedTime", "1".equals(r.p("status")) ? String.valueOf(time) : "");
            changes.add(new String[]{"1:status", "1".equals(r.p("status")) ? "完成了任务" : "重新打开了任务"});
        }
        if (!changes.isEmpty()) {
            t.addProperty("updateTime", String.valueOf(time));
            t.addProperty("updater", did);
        }
        for (String[] c : changes) st.addMoment(t, did, c[0], c[1], time++, null);
        return o("code", "0", "message", "");
    }

    JsonElement taskDelete(Req r) throws ApiError {
        JsonObject me = r.me();
        JsonObject t = task(me, r.p("taskId"));
        if (!s(t, "creator").equals(s(me, "did"))) throw bad("只有创建者可以删除任务");
        List<String> gone = new ArrayList<>();
        gone.add(s(t, "id"));
        for (int i = 0; i < gone.size(); i++)
            for (JsonObject c : st.tasks.values()) if (s(c, "parentTask").equals(gone.get(i))) gone.add(s(c, "id"));
        for (String id : gone) {
            st.tasks.remove(id);
            for (int i = st.moments.size() - 1; i >= 0; i--) if (s(st.moments.get(i), "taskId").equals(id)) st.moments.remove(i);
            st.notices.keySet().removeIf(k -> k.endsWith("|" + id));
        }
        return o();
    }

    JsonElement moments(Req r) throws ApiError {
        JsonObject t = task(r.me(), r.p("taskId"));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = st.moments.size() - 1; i >= 0; i--) if (s(st.moments.get(i), "taskId").equals(s(t, "id"))) rows.add(st.moments.get(i));
        return o("totalCount", String.valueOf(rows.size()), "taskMoments", copy(page(rows, r.p("pageIndex"), r.p("pageSize"))));
    }

    JsonElement comment(Req r) throws ApiError {
        JsonObject me = r.me();
        JsonObject t = task(me, r.p("taskId"));
        Part voice = r.file();
        if ("2".equals(r.p("commentType")) || (voice != null && r.p("comment").isEmpty())) {
            if (voice == null || voice.bytes.length == 0) throw bad("语音文件不能为空");
            st.addMoment(t, s(me, "did"), "3:descFile", "发表了语音评论", Store.clock(),
                    o("commentType", "2", "comment", "", "descFile", saveFile(voice)));
        } else {
            if (r.p("comment").isEmpty()) throw bad("评论内容不能为空");
            st.addMoment(t, s(me, "did"), "2:comment", "发表了评论", Store.clock(),
                    o("commentType", "1", "comment", r.p("comment")));
        }
        return o("code", "0", "message", "");
    }

    List<JsonObject> myNotices(String did) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : st.notices.entrySet()) if (e.getKey().startsWith(did + "|")) out.add(e.getValue());
        Collections.reverse(out);
        return out;
    }

    JsonElement notices(Req r) throws ApiError {
        List<JsonObject> all = myNotices(s(r.me(), "did"));
        long since = lnum(r.p("startTime"), 0);
        for (int i = all.size() - 1; i >= 0; i--) if (lnum(s(all.get(i), "updateTime"), 0) < since) all.remove(i);
        JsonArray rows = new JsonArray();
        for (JsonObject n : page(all, r.p("pageIndex"), r.p("pageSize"))) rows.add(n.deepCopy());
        return o("totalCount", String.valueOf(all.size()), "task", rows);
    }

    JsonElement readNotices(Req r) throws ApiError {
        for (JsonObject n : myNotices(s(r.me(), "did"))) n.addProperty("unReadNum", 0);
        return o();
    }

    JsonElement deleteNotices(Req r) throws ApiError {
        String did = s(r.me(), "did"), taskId = r.p("taskId");
        if (taskId.isEmpty()) st.notices.keySet().removeIf(k -> k.startsWith(did + "|"));
        else if (st.notices.remove(did + "|" + taskId) == null) throw bad("通知不存在");
        return o();
    }

    JsonObject project(String id) throws ApiError {
        JsonObject p = st.projects.get(id);
        if (p == null) throw bad("项目不存在");
        return p;
    }

    JsonElement boards(Req r) throws ApiError {
        r.me();
        JsonObject p = project(r.p("projectId"));
        JsonArray a = new JsonArray();
        for (JsonObject b : list(p, "boards")) {
            JsonArray tasks = new JsonArray();
            for (JsonObject t : st.tasks.values()) {
                if (!s(t, "taskBoardId").equals(s(b, "id"))) continue;
                List<String> alloc = strings(t, "allocUser");
                tasks.add(o("id", s(t, "id"), "title", s(t, "title"), "priority", s(t, "priority"), "expiredTime", s(t, "expiredTime"),
                        "headerImage", alloc.isEmpty() ? "" : st.headerImage(st.users.get(alloc.get(0)))));
            }
            a.add(o("id", s(b, "id"), "title", s(b, "title"), "totalCount", String.valueOf(tasks.size()), "task", tasks));
        }
        return o("taskBoard", a);
    }

    JsonElement projectList(Req r) throws ApiError {
        String did = s(r.me(), "did");
        JsonArray a = new JsonArray();
        for (JsonObject p : st.projects.values())
            if (strings(p, "members").contains(did)) a.add(o("id", s(p, "id"), "title", s(p, "title"), "endTime", s(p, "endTime")));
        return o("project", a);
    }

    JsonElement projectIndex(Req r) throws ApiError {
        String did = s(r.me(), "did");
        JsonArray mine = new JsonArray(), followed = new JsonArray();
        for (JsonObject p : st.projects.values()) {
            JsonObject row = o("id", s(p, "id"), "title", s(p, "title"), "expiredTime", s(p, "endTime"));
            if (strings(p, "members").contains(did)) mine.add(row);
            else if (strings(p, "followers").contains(did)) followed.add(row);
        }
        return o("DNFNum", String.valueOf(tasks(did, "3", "0").size()), "myProject", mine, "followProject", followed);
    }

    // ================================================================== reports

    JsonObject reportView(JsonObject rep) {
        int count = 0;
        for (JsonObject c : st.comments) if (s(c, "reportId").equals(s(rep, "id"))) count++;
        return o("id", s(rep, "id"), "type", s(rep, "type"), "bodyType", s(rep, "bodyType"), "body", s(rep, "body"),
                "title", s(rep, "title"), "desc", s(rep, "desc"), "snapshot", s(rep, "snapshot"), "time", s(rep, "time"),
                "origin", s(rep, "origin"), "commentCount", String.valueOf(count));
    }

    List<JsonObject> reportsNewestFirst() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject rep : st.reports.values()) all.add(reportView(rep));
        Collections.sort(all, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(lnum(s(b, "time"), 0), lnum(s(a, "time"), 0));
            }
        });
        return all;
    }

    JsonElement reportIndex(Req r) throws ApiError {
        r.me();
        List<JsonObject> top = reportsNewestFirst();
        Collections.sort(top, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return num(s(b, "commentCount"), 0) - num(s(a, "commentCount"), 0);
            }
        });
        // The index's templates end with the entry that opens the whole catalogue (report/queryTemplate); the app
        // knows it by this title.
        JsonArray templates = copy(st.templates);
        templates.add(o("title", "更多模板", "cover", "/img/tpl-more.png"));
        return o("template", templates, "top10", json(top.subList(0, Math.min(10, top.size()))));
    }

    JsonElement reportList(Req r) throws ApiError {
        r.me();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject rep : reportsNewestFirst()) if (r.p("type").isEmpty() || r.p("type").equals(s(rep, "type"))) hits.add(rep);
        return o("totalCount", String.valueOf(hits.size()), "report", json(page(hits, r.p("pageIndex"), r.p("pageSize"))));
    }

    JsonElement reportComments(Req r) throws ApiError {
        r.me();
        if (!st.reports.containsKey(r.p("id"))) throw bad("慧报不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (int i = st.comments.size() - 1; i >= 0; i--) {
            JsonObject c = st.comments.get(i);
            if (!s(c, "reportId").equals(r.p("id"))) continue;
            JsonObject from = st.users.get(s(c, "fromUserId")), to = st.users.get(s(c, "toUserId"));
            rows.add(o("id", s(c, "id"), "msgId", s(c, "reportId"), "fromUserId", s(c, "fromUserId"), "fromUserName", s(from, "name"),
                    "fromUserPortrait", from == null ? "" : st.headerImage(from), "toUserId", s(c, "toUserId"),
                    "toUserName", s(to, "name"), "content", s(c, "content"), "time", s(c, "time")));
        }
        return o("totalCount", String.valueOf(rows.size()), "comment", json(page(rows, r.p("pageIndex"), r.p("pageSize"))));
    }

    JsonElement addReportComment(Req r) throws ApiError {
        JsonObject me = r.me();
        if (!st.reports.containsKey(r.p("id"))) throw bad("慧报不存在");
        if (r.p("content").isEmpty()) throw bad("评论内容不能为空");
        String to = st.users.containsKey(r.p("toUserId")) ? r.p("toUserId") : "";
        st.comments.add(o("id", st.newId("rc", null), "reportId", r.p("id"), "fromUserId", s(me, "did"), "toUserId", to,
                "content", r.p("content"), "time", now()));
        return o();
    }
}
