/*
 * Stand-in for the app's backend (the travel service's HTTP API): messages. System and order
 * notices with per-user read states (counted and cleared), chat rooms between a user and a guide
 * (the chat itself runs in the app's hyphenate stand-in), and the user's invitations.
 */
package com.lorrato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.lorrato.backend.Store.num;
import static com.lorrato.backend.Store.str;

final class MessageApi {

    private MessageApi() {
    }

    static void register(BackendServer server) {
        server.route("log/Notice/UserNoticeCenter", MessageApi::noticeCentre);
        server.route("log/Notice/GetAppLogList", r -> {
            JsonObject b = new JsonObject();
            b.add("model", notices(r, r.str("bizFrom")));
            return b;
        });
        server.route("php/user/notify", r -> notices(r, Store.BIZ_SYSTEM));
        server.route("log/Notice/ClearUnRead", MessageApi::clearUnread);
        server.route("api/Huanxin/GetMyChartRoom", MessageApi::myRooms);
        server.route("api/Huanxin/CreateChartRoom", MessageApi::orderRoom);
        server.route("api/Guid/Chat", MessageApi::guideRoom);
        server.route("api/NewMember/MyInvite", MessageApi::invitations);
    }

    /** The notices of one source that the user sees (their own and everyone's), newest first. */
    private static List<JsonObject> visible(Store s, int userId, String biz) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : s.notices) {
            if (str(n, "bizFrom").equals(biz) && (num(n, "userId", 0) == 0 || num(n, "userId", 0) == userId)) {
                found.add(n);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "createTime").compareTo(str(a, "createTime"));
            }
        });
        return found;
    }

    private static boolean read(Store s, int userId, JsonObject n) {
        return s.readNotices.contains(userId + ":" + num(n, "id", 0));
    }

    /** For each source in bizFrom ("a,b"): its latest notice and the unread count (MiuMsg). */
    static JsonElement noticeCentre(Req r) throws Req.Fail {
        int userId = r.userId();
        JsonArray models = new JsonArray();
        for (String biz : r.str("bizFrom").split(",")) {
            List<JsonObject> list = visible(r.s, userId, biz.trim());
            int unread = 0;
            for (JsonObject n : list) {
                unread += read(r.s, userId, n) ? 0 : 1;
            }
            JsonObject m = new JsonObject();
            m.addProperty("bizFrom", biz.trim());
            m.addProperty("unRead", unread);
            if (!list.isEmpty()) {
                JsonObject n = list.get(0);
                m.addProperty("title", str(n, "title"));
                m.addProperty("content", str(n, "content"));
                m.addProperty("msgType", str(n, "msgType"));
                m.addProperty("orderId", str(n, "orderId"));
                m.addProperty("createTime", str(n, "createTime"));
            }
            models.add(m);
        }
        JsonObject b = new JsonObject();
        b.add("models", models);
        return b;
    }

    /** A page of one source's notices (MessageDetail); extras is JSON text for SkipUtils. */
    static JsonArray notices(Req r, String biz) throws Req.Fail {
        int userId = r.userId();
        JsonArray out = new JsonArray();
        for (JsonObject n : CatalogApi.page(visible(r.s, userId, biz), r.num("pageNo", 1), r.num("pageSize", 10))) {
            JsonObject extras = new JsonObject();
            extras.addProperty("type", num(n, "msgType", 0));
            if (n.has("orderId")) {
                extras.addProperty("id", num(n, "orderId", 0));
                extras.addProperty("itemimg", str(n, "image"));
            } else {
                extras.addProperty("url", str(n, "url"));
            }
            JsonObject m = new JsonObject();
            m.addProperty("title", str(n, "title"));
            m.addProperty("content", str(n, "content"));
            m.addProperty("bizFrom", biz);
            m.addProperty("msgType", num(n, "msgType", 0));
            m.addProperty("orderId", num(n, "orderId", 0));
            m.addProperty("url", str(n, "url"));
            m.addProperty("image", str(n, "image"));
            m.addProperty("createTime", str(n, "createTime"));
            m.addProperty("create_time", str(n, "createTime"));
            m.addProperty("extras", extras.toString());
            out.add(m);
        }
        return out;
    }

    /** Marks every notice of bizFrom read for the user. */
    static JsonElement clearUnread(Req r) throws Req.Fail {
        int userId = r.userId();
        int cleared = 0;
        for (JsonObject n : visible(r.s, userId, r.str("bizFrom"))) {
            cleared += r.s.readNotices.add(userId + ":" + num(n, "id", 0)) ? 1 : 0;
        }
        JsonObject b = new JsonObject();
        b.addProperty("cleared", cleared);
        return b;
    }

    /** A room as ChartRoom. */
    private static JsonObject roomView(Store s, JsonObject room) {
        JsonObject guide = s.guide(num(room, "guideId", 0));
        JsonObject order = s.order(num(room, "orderId", 0));
        JsonObject v = new JsonObject();
        v.addProperty("roomId", str(room, "roomId"));
        v.addProperty("guid", str(room, "guideId"));
        v.addProperty("guidName", str(guide, "name"));
        v.addProperty("guidHead", str(guide, "avatar"));
        v.addProperty("name", str(guide, "name"));
        v.addProperty("city", order != null ? str(order, "city") : str(guide, "city"));
        v.addProperty("date", str(order, "date"));
        v.addProperty("orderTitle", str(order, "slug"));
        v.addProperty("ordid", str(order, "ordid"));
        return v;
    }

    /** The user's rooms (uid is the user's chat name, "u" + id). */
    static JsonElement myRooms(Req r) throws Req.Fail {
        int userId = r.userId();
        JsonArray rooms = new JsonArray();
        for (JsonObject room : r.s.rooms) {
            if (num(room, "userId", 0) == userId) {
                rooms.add(roomView(r.s, room));
            }
        }
        JsonObject b = new JsonObject();
        b.add("rooms", rooms);
        return b;
    }

    private static JsonObject room(Store s, int userId, int guideId, int orderId) {
        for (JsonObject room : s.rooms) {
            if (num(room, "userId", 0) == userId && num(room, "guideId", 0) == guideId && num(room, "orderId", 0) == orderId) {
                return room;
            }
        }
        JsonObject room = new JsonObject();
        room.addProperty("roomId", "room_" + (1000 + s.rooms.size() + 1));
        room.addProperty("userId", userId);
        room.addProperty("guideId", guideId);
        room.addProperty("orderId", orderId);
        s.rooms.add(room);
        return room;
    }

    /** The room of an order (ordid) with its guide, made on first use. */
    static JsonElement orderRoom(Req r) throws Req.Fail {
        int userId = r.userId();
        JsonObject o = r.s.orderByOrdid(r.str("ordid"));
        if (o == null || num(o, "userId", -1) != userId) {
            throw new Req.Fail("30004", "订单不存在");
        }
        if (r.s.guide(num(o, "guid", 0)) == null) {
            throw new Req.Fail("40002", "订单暂未安排司导");
        }
        JsonObject b = new JsonObject();
        b.addProperty("roomId", str(room(r.s, userId, num(o, "guid", 0), num(o, "id", 0)), "roomId"));
        return b;
    }

    /** A room with a guide (guid: the guide's id or code); for an order of the user with that guide if there is one. */
    static JsonElement guideRoom(Req r) throws Req.Fail {
        int userId = r.userId();
        JsonObject guide = r.s.guide(r.num("guid", 0));
        for (JsonObject g : r.s.guides) {
            guide = str(g, "code").equals(r.str("guid")) ? g : guide;
        }
        if (guide == null) {
            throw new Req.Fail("40001", "司导不存在");
        }
        int guideId = num(guide, "id", 0), orderId = 0;
        for (JsonObject o : r.s.orders) {
            if (num(o, "userId", 0) == userId && num(o, "guid", 0) == guideId) {
                orderId = num(o, "id", 0);
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("roomId", str(room(r.s, userId, guideId, orderId), "roomId"));
        return b;
    }

    /** The user's invite code and link, and the users who joined with it (SampleUserInfo). */
    static JsonElement invitations(Req r) throws Req.Fail {
        JsonObject u = r.user();
        int userId = num(u, "userId", 0);
        JsonArray list = new JsonArray();
        for (JsonObject x : r.s.users) {
            if (num(x, "inviter", 0) == userId) {
                String phone = str(x, "phone");
                JsonObject m = new JsonObject();
                m.addProperty("id", num(x, "userId", 0));
                m.addProperty("username", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
                m.addProperty("nickname", str(x, "nickName"));
                m.addProperty("avatar", str(x, "avatar"));
                m.addProperty("reg_time", str(x, "regTime"));
                list.add(m);
            }
        }
        String code = "LR" + String.format("%06d", userId);
        JsonObject b = new JsonObject();
        b.addProperty("inviteCode", code);
        b.addProperty("shareUrl", r.s.root + "uu/invite?code=" + code);
        b.addProperty("count", list.size());
        b.add("list", list);
        return b;
    }
}
