// Stand-in for the app's REST backend (which is not available here), used by the tests and the
// start command: the supervisor's washers (available and absent by date, details, one washer's
// washes by date and kind, interior dates, handing a wash to another washer).
package com.solnolin.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Team {
    private Team() {
    }

    static void register(Map<String, Backend.Route> m) {
        Backend.add(m, "Washers/GetWashersBySupervisor", true, (q, s) -> washers(q, s, false));
        Backend.add(m, "Washers/GetWashersBySupervisorAbsent", true, (q, s) -> washers(q, s, true));
        Backend.add(m, "Washers/MarkWasherAbsent", true, Team::markAbsent);
        Backend.add(m, "Washers/GetWasherDetailsById", true, Team::detail);
        Backend.add(m, "Washers/GetWashesByWasherCompleted", true, (q, s) -> washes(q, s, true));
        Backend.add(m, "Washers/GetWashesByWasherInCompleted", true, (q, s) -> washes(q, s, false));
        Backend.add(m, "Washers/ChangeInteriorDate", true, Team::interiorDate);
        Backend.add(m, "Washers/GetWashersByCarDate", true, Team::washersByCarDate);
        Backend.add(m, "UserWashes/UpdateWashWasher", true, Team::moveWash);
    }

    /** The supervisor's washers present (or absent) on Date, with that day's daily and subscribed wash counts. */
    static Map<String, Object> washers(Req q, State s, boolean absent) {
        State.Employee sup = s.need(q.num("supervisorId"));
        LocalDate d = q.date("Date");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Employee e : s.washersOf(sup)) {
            if (s.absent(e.id, d) == absent) rows.add(counts(s, e, d, Supervisor.person(e)));
        }
        return Req.ok(rows);
    }

    private static Map<String, Object> counts(State s, State.Employee e, LocalDate d, Map<String, Object> row) {
        int daily = 0, subscribed = 0;
        for (State.Wash w : s.washes) {
            if (w.washerId != e.id || !w.date.equals(d)) continue;
            if (s.ofKind(w, 1)) daily++;
            else subscribed++;
        }
        row.put("Daily", daily);
        row.put("SubscribedCount", subscribed);
        return row;
    }

    static Map<String, Object> markAbsent(Req q, State s) {
        State.Employee e = s.needWasher(q.num("washerid"));
        LocalDate d = q.date("Date");
        if (!s.absent(e.id, d)) {
            State.Absence a = new State.Absence();
            a.washerId = e.id;
            a.date = d;
            s.absences.add(a);
        }
        return Req.ok(e.name + " is marked absent on " + d.format(State.DAY) + ".");
    }

    static Map<String, Object> detail(Req q, State s) {
        State.Employee e = s.needWasher(q.num("washerid"));
        Map<String, Object> row = Supervisor.person(e);
        row.put("Area", e.area);
        row.put("Societyname", e.society);
        row.put("Contact", e.mobile);
        return Req.ok(Collections.singletonList(counts(s, e, LocalDate.now(), row)));
    }

    /** subscriptionType 1 = the washer's daily washes of Date, 2 = the others; done or still open. */
    static Map<String, Object> washes(Req q, State s, boolean done) {
        int id = s.needWasher(q.num("washerid")).id;
        int kind = q.num("subscriptionType");
        LocalDate d = q.date("Date");
        return Req.ok(s.washRows(s.where(s.washes, w -> w.washerId == id && w.date.equals(d)
                && s.ofKind(w, kind) && (done ? State.done(w) : State.open(w)))));
    }

    static Map<String, Object> interiorDate(Req q, State s) {
        State.Wash w = s.needWash(q.num("washid"));
        w.interiorDate = q.date("Date");
        return Req.ok("Interior wash set for " + w.interiorDate.format(State.DAY) + ".");
    }

    /** The washers of the car's supervisor who are not absent on that date, other than WasherId. */
    static Map<String, Object> washersByCarDate(Req q, State s) {
        State.Car c = s.needCar(q.num("carid"));
        LocalDate d = q.date("dateTime");
        int current = q.num("WasherId");
        State.Sub x = s.currentSub(c.id);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Employee e : s.employees) {
            if (e.washer() && e.id != current && !s.absent(e.id, d) && (x == null || e.supervisorId == x.supervisorId)) {
                rows.add(Supervisor.person(e));
            }
        }
        return Req.ok(rows);
    }

    /** Hands one open wash to another washer; it starts again from pending. */
    static Map<String, Object> moveWash(Req q, State s) {
        State.Wash w = s.needWash(q.num("Washid"));
        State.Employee e = s.needWasher(q.num("Washerid"));
        if (!State.open(w)) return Req.fail("This wash is already " + State.statusName(w.status) + ".");
        w.washerId = e.id;
        w.other = false;
        w.status = 0;
        w.images.clear();
        State.Car c = s.car(s.sub(w.subId).carId);
        s.notify(e.id, "Wash assigned", "Please wash " + c.make + " " + c.model + " (" + c.vehicleno + ") on "
                + w.date.format(State.DAY) + ".");
        return Req.ok("The wash is now " + e.name + "'s.");
    }
}
