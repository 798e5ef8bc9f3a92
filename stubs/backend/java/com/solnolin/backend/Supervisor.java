// Stand-in for the app's REST backend (which is not available here), used by the tests and the
// start command: the supervisor's home and customers (lists by period and assignment, car details,
// time slots, assigning washers and supervisors).
package com.solnolin.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Supervisor {
    private Supervisor() {
    }

    static void register(Map<String, Backend.Route> m) {
        Backend.add(m, "Supervisor/GetSupervisorDetailsByIdHome", true, Supervisor::home);
        Backend.add(m, "Supervisor/GetUserListBySupervisor", true, Supervisor::customers);
        Backend.add(m, "UserCars/GetCarDetails", true, Supervisor::car);
        Backend.add(m, "Supervisor/GetSlotByCar", true, Supervisor::slots);
        Backend.add(m, "Supervisor/UpdateSubscriptionSlot", true, Supervisor::updateSlot);
        Backend.add(m, "Washers/GetWashersByCar", true, Supervisor::washersByCar);
        Backend.add(m, "Washers/AssignWasherUser", true, Supervisor::assignWasher);
        Backend.add(m, "Washers/GetSupervisorByCar", true, Supervisor::supervisorsByCar);
        Backend.add(m, "Washers/AssignSupervisorUser", true, Supervisor::assignSupervisor);
    }

    /** CustomerCount: active daily/weekly/monthly subscriptions in scope; CashCount: cash still to collect. */
    static Map<String, Object> home(Req q, State s) {
        State.Employee e = s.need(q.num("supervisorId"));
        LocalDate today = LocalDate.now();
        long customers = s.subscriptions.stream()
                .filter(x -> x.type >= 1 && x.type <= 3 && !x.end.isBefore(today) && s.inScope(e, x.supervisorId)).count();
        return Req.status(1, "Success", Collections.singletonList(Req.row(
                "Name", e.name, "CustomerCount", String.valueOf(customers),
                "CashCount", Payments.cashDue(s, e).size(), "isCheckedin", s.checkedIn(e.id, today))));
    }

    /** Subscriptionid 1/2/3 = daily/weekly/monthly; type 1 = no washer yet, 2 = with a washer. */
    static Map<String, Object> customers(Req q, State s) {
        State.Employee e = s.need(q.num("Supervisorid"));
        int period = q.num("Subscriptionid");
        int type = q.num("type");
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Sub x : s.subscriptions) {
            if (x.type != period || x.end.isBefore(today) || !s.inScope(e, x.supervisorId)) continue;
            if ((type == 1) == (x.washerId == 0)) rows.add(s.subRow(x));
        }
        return Req.ok(rows);
    }

    static Map<String, Object> car(Req q, State s) {
        State.Car c = s.needCar(q.num("carid"));
        State.Customer u = s.customer(c.customerId);
        return Req.ok(Collections.singletonList(Req.row(
                "Username", u.name, "Mobile", u.mobile, "Vehicleno", c.vehicleno, "MakeName", c.make,
                "VehicleModel", c.model, "Area", c.area, "SocietyName", c.society, "CityName", c.city,
                "Parkingno", c.parkingno)));
    }

    /** Every slot; ischecked marks the one of the car's current subscription. */
    static Map<String, Object> slots(Req q, State s) {
        State.Car c = s.needCar(q.num("carid"));
        return Req.ok(s.slotRows(s.currentSub(c.id)));
    }

    static Map<String, Object> updateSlot(Req q, State s) {
        State.Sub x = s.needSub(q.num("UserSubscriptionid"));
        int from = q.num("SlotFrom"), to = q.num("SlotTo");
        for (State.Slot t : s.slots) {
            if (t.from == from && t.to == to) {
                x.slotId = t.id;
                return Req.status(1, "Slot changed to " + t.name + ".", s.slotRows(x));
            }
        }
        return Req.status(0, "There is no slot from " + from + " to " + to + ".", s.slotRows(x));
    }

    /** The washers of the car's supervisor, other than the one it has now (WasherId). */
    static Map<String, Object> washersByCar(Req q, State s) {
        State.Car c = s.needCar(q.num("carid"));
        int current = q.num("WasherId");
        State.Sub x = s.currentSub(c.id);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Employee e : s.employees) {
            if (e.washer() && e.id != current && (x == null || e.supervisorId == x.supervisorId)) rows.add(person(e));
        }
        return Req.ok(rows);
    }

    static Map<String, Object> person(State.Employee e) {
        return Req.row("WasherId", e.id, "WasherName", e.name, "Id", e.id, "Name", e.name);
    }

    /**
     * Gives the subscription its washer (it moves to the assigned lists): its open washes from today
     * on go to him, and today's wash is made if there is none yet.
     */
    static Map<String, Object> assignWasher(Req q, State s) {
        State.Car c = s.needCar(q.num("carid"));
        State.Employee e = s.needWasher(q.num("washerid"));
        State.Sub x = s.needSub(q.num("userSubscriptionid"));
        if (x.carId != c.id) return Req.fail("This subscription is not for that car.");
        LocalDate today = LocalDate.now();
        x.washerId = e.id;
        x.bodyWashDate = q.str("BodyWashDate");
        boolean washToday = false;
        for (State.Wash w : s.washes) {
            if (w.subId != x.id || w.date.isBefore(today)) continue;
            if (w.date.equals(today)) washToday = true;
            if (State.open(w)) {
                w.washerId = e.id;
                w.other = false;
                w.status = 0;
                w.images.clear();
            }
        }
        if (!washToday && !x.start.isAfter(today) && !x.end.isBefore(today)) {
            State.Wash w = new State.Wash();
            w.id = s.newId();
            w.subId = x.id;
            w.washerId = e.id;
            w.date = today;
            s.washes.add(w);
        }
        State.Customer u = s.customer(c.customerId);
        s.notify(e.id, "New car assigned", u.name + "'s " + c.make + " " + c.model + " (" + c.vehicleno
                + ") is now yours, " + State.subscriptionName(x.type).toLowerCase() + ".");
        return Req.ok(e.name + " will wash " + c.vehicleno + ".");
    }

    /** The supervisors under a manager. */
    static Map<String, Object> supervisorsByCar(Req q, State s) {
        s.needCar(q.num("carid"));
        int manager = q.num("Managerid");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Employee e : s.employees) {
            if ("1".equals(e.roleid) && e.managerId == manager) rows.add(person(e));
        }
        return Req.ok(rows);
    }

    static Map<String, Object> assignSupervisor(Req q, State s) {
        State.Car c = s.needCar(q.num("carid"));
        State.Employee e = s.need(q.num("supervisorid"));
        State.Sub x = s.needSub(q.num("userSubscriptionid"));
        if (!"1".equals(e.roleid) && !"3".equals(e.roleid)) return Req.fail(e.name + " is not a supervisor.");
        if (x.carId != c.id) return Req.fail("This subscription is not for that car.");
        x.supervisorId = e.id;
        return Req.ok(e.name + " now supervises " + c.vehicleno + ".");
    }
}
