// Stand-in for the app's REST backend (which is not available here), used by the tests and the
// start command: the washer's day (home counts, wash lists, wash states and photos, services of a
// wash, the pool of "other" washes), notifications and the ride's positions.
package com.solnolin.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Washer {
    private Washer() {
    }

    static void register(Map<String, Backend.Route> m) {
        Backend.add(m, "Washers/GetWasherDetailsByIdHome", true, Washer::home);
        Backend.add(m, "Washers/GetWashesByWasherInCompletedForWasher", true, Washer::incomplete);
        Backend.add(m, "Washers/GetWashesByWasherCompletedForWasher", true, Washer::completed);
        Backend.add(m, "Washers/GetWashesByWasherOthersForWasher", true, Washer::others);
        Backend.add(m, "UserWashes/UpdateWashWasherOthers", true, Washer::takeOther);
        Backend.add(m, "UserWashes/UpdateWashStatus", true, Washer::updateStatus);
        Backend.add(m, "UserWashes/UpdateWashStatusPost", true, Washer::updateStatus);
        Backend.add(m, "UserWashes/InsertWashImagesWithStatus", true, Washer::insertImages);
        Backend.add(m, "UserWashes/GetServiceByWashid", false, Washer::services);
        Backend.add(m, "Notification/GetUserNotificationAll", true, Washer::notifications);
        Backend.add(m, "Notification/GetUserNotificationByid", true, Washer::notification);
        Backend.add(m, "Washers/InsertWasherLocation", false, Washer::insertLocation);
        Backend.add(m, "Washers/GetLocationByWashid", false, Washer::locationByWash);
    }

    static Map<String, Object> home(Req q, State s) {
        State.Employee e = s.needWasher(q.num("washerid"));
        LocalDate today = LocalDate.now();
        int incomplete = 0, complete = 0, month = 0;
        for (State.Wash w : s.washes) {
            if (w.washerId != e.id) continue;
            if (w.date.equals(today) && State.open(w)) incomplete++;
            if (w.date.equals(today) && State.done(w)) complete++;
            if (w.status == 3 && w.date.getMonth() == today.getMonth() && w.date.getYear() == today.getYear()) month++;
        }
        int others = s.pool(today).size();
        return Req.status(1, "Success", Collections.singletonList(Req.row(
                "TargetScore", e.targetScore, "CompletedWashes", month, "Bonus", e.bonus,
                "incompleteCount", incomplete, "completeCount", complete, "otherCount", others,
                "IsOther", others > 0, "isCheckedin", s.checkedIn(e.id, today))));
    }

    /** The washer's washes of a date still to do (WashStatus 0, 1 or 5). */
    static Map<String, Object> incomplete(Req q, State s) {
        int id = s.needWasher(q.num("washerid")).id;
        LocalDate d = q.date("Date");
        return Req.ok(s.washRows(s.where(s.washes, w -> w.washerId == id && w.date.equals(d) && State.open(w))));
    }

    /** The washer's washes of a date that are done (3 completed, 4 not done), with their photos. */
    static Map<String, Object> completed(Req q, State s) {
        int id = s.needWasher(q.num("washerid")).id;
        LocalDate d = q.date("Date");
        return Req.ok(s.washRows(s.where(s.washes, w -> w.washerId == id && w.date.equals(d) && State.done(w))));
    }

    static Map<String, Object> others(Req q, State s) {
        s.needWasher(q.num("washerid"));
        return Req.ok(s.washRows(s.pool(LocalDate.now())));
    }

    static Map<String, Object> takeOther(Req q, State s) {
        State.Wash w = s.needWash(q.num("Washid"));
        State.Employee e = s.needWasher(q.num("Washerid"));
        if (!(w.other && w.washerId == 0 && w.status == 0)) return Req.fail("This wash has already been taken.");
        w.washerId = e.id;
        w.other = false;
        return Req.ok("The wash is now in your list.");
    }

    /** UpdateWashStatus (GET) and UpdateWashStatusPost (form): moves the wash, keeping a photo if one is sent. */
    static Map<String, Object> updateStatus(Req q, State s) {
        State.Wash w = s.needWash(q.num("Washid"));
        int to = q.num("Status");
        if (!State.canMove(w.status, to)) {
            return Req.fail("A wash that is " + State.statusName(w.status) + " cannot become " + State.statusName(to) + ".");
        }
        String image = q.str("image");
        String picture = image.trim().isEmpty() ? null : s.storePicture(image);
        move(w, to);
        if (picture != null) w.images.add(picture);
        return Req.ok("Wash status is now " + State.statusName(to) + ".");
    }

    private static void move(State.Wash w, int to) {
        if (to == 0 && w.status != 0) {
            w.images.clear();
            w.doneServices.clear();
        }
        w.status = to;
    }

    /**
     * ImageStatus 2: one more photo of a done wash; 3: started wash completed with the services done
     * (serviceIds[]); 4: not done (from alerted or started). Photos come as image or image[] (Base64).
     */
    static Map<String, Object> insertImages(Req q, State s) {
        State.Wash w = s.needWash(q.num("Washid"));
        int kind = q.num("ImageStatus");
        List<String> images = q.all("image", "image[]");
        if (images.isEmpty()) return Req.fail("Please send at least one image.");
        if (kind == 2) {
            if (!State.done(w)) return Req.fail("Only a finished wash takes a retaken photo.");
        } else if (kind == 3 || kind == 4) {
            if (!State.canMove(w.status, kind)) {
                return Req.fail("A wash that is " + State.statusName(w.status) + " cannot become " + State.statusName(kind) + ".");
            }
        } else {
            return Req.fail("Unknown ImageStatus " + kind + ".");
        }
        List<String> pictures = new ArrayList<>();
        for (String b64 : images) pictures.add(s.storePicture(b64));
        if (kind != 2) move(w, kind);
        w.images.addAll(pictures);
        if (kind == 3) {
            w.doneServices.clear();
            for (String id : q.all("serviceIds[]")) {
                try {
                    w.doneServices.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException ignored) {
                    // not a service id
                }
            }
        }
        return Req.ok(pictures.size() + (pictures.size() == 1 ? " image" : " images") + " saved.");
    }

    /** Every service, IsSelected for those of the wash's subscription (or those done, once completed). */
    static Map<String, Object> services(Req q, State s) {
        State.Wash w = s.needWash(q.num("Washid"));
        State.Sub x = s.sub(w.subId);
        List<Integer> chosen = w.status == 3 && !w.doneServices.isEmpty() ? w.doneServices : x.services;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Service v : s.services) {
            rows.add(Req.row("Id", v.id, "Servicename", v.name, "Serviceicon", State.url("service" + v.id + ".png"),
                    "IsSelected", chosen.contains(v.id)));
        }
        State.Slot slot = s.slot(x.slotId);
        Map<String, Object> r = Req.ok(rows);
        r.put("IsSubscribed", x.type >= 1 && x.type <= 3);
        r.put("StartDate", x.start.format(State.DAY));
        r.put("ShiftTime", slot == null ? "" : slot.name);
        return r;
    }

    static Map<String, Object> notifications(Req q, State s) {
        int id = s.need(q.num("Userid")).id;
        List<State.Notice> list = s.where(s.notifications, n -> n.employeeId == id);
        list.sort((a, b) -> b.created.compareTo(a.created));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Notice n : list) rows.add(noticeRow(n));
        return Req.ok(rows);
    }

    static Map<String, Object> notification(Req q, State s) {
        int id = q.num("Notificationid");
        for (State.Notice n : s.notifications) {
            if (n.id == id) return Req.ok(Collections.singletonList(noticeRow(n)));
        }
        return Req.fail("No such notification.");
    }

    private static Map<String, Object> noticeRow(State.Notice n) {
        return Req.row("Id", n.id, "Title", n.title, "Description", n.body, "CreateDate", n.created.format(State.DAY_TIME));
    }

    /** Stores one position of a washer's ride to a customer; replies with the ride so far. */
    static Map<String, Object> insertLocation(Req q, State s) {
        State.Point p = new State.Point();
        p.washerId = s.needWasher(q.num("washerid")).id;
        p.subId = q.num("userSubsriptionid");
        p.longitude = q.str("longitude");
        p.latitude = q.str("latitude");
        p.isStart = q.num("isStart");
        p.isEnd = q.num("isEnd");
        s.points.add(p);
        int washer = p.washerId, sub = p.subId;
        return walk(s.where(s.points, x -> x.washerId == washer && x.subId == sub));
    }

    /** The ride of a wash: the positions sent under its subscription id. */
    static Map<String, Object> locationByWash(Req q, State s) {
        int sub = s.needWash(q.num("washid")).subId;
        return walk(s.where(s.points, x -> x.subId == sub));
    }

    private static Map<String, Object> walk(List<State.Point> list) {
        List<Map<String, Object>> rows = new ArrayList<>();
        int start = 0, end = 0;
        for (State.Point p : list) {
            rows.add(Req.row("Longitude", p.longitude, "Latitude", p.latitude));
            start |= p.isStart == 1 ? 1 : 0;
            end |= p.isEnd == 1 ? 1 : 0;
        }
        Map<String, Object> r = Req.ok(rows);
        r.put("IsStart", start);
        r.put("IsEnd", end);
        return r;
    }
}
