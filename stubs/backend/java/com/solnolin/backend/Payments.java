// Stand-in for the app's REST backend (which is not available here), used by the tests and the
// start command: cash payments (customers who pay in cash, the customer's OTP, collecting it, the
// cash in hand and handing it to the manager with an OTP, the wallet).
package com.solnolin.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Payments {
    private Payments() {
    }

    static void register(Map<String, Backend.Route> m) {
        Backend.add(m, "Supervisor/GetCashCustomersBySupervisor", true, Payments::cashCustomers);
        Backend.add(m, "Supervisor/NotifyUser", true, Payments::notifyUser);
        Backend.add(m, "Supervisor/UpdateSubscriptionByCash", true, Payments::collect);
        Backend.add(m, "Supervisor/GetTotalForSupervisor", true, Payments::total);
        Backend.add(m, "Supervisor/GenerateSupervisorOTP", true, Payments::handoverOtp);
        Backend.add(m, "Supervisor/UpdateCashToManager", true, Payments::handover);
    }

    /**
     * Cash subscriptions not yet paid that this employee collects: a cash-collecting washer
     * (Roleid "12") those he washes; a supervisor or manager those in his scope whose washer is not one.
     */
    static List<State.Sub> cashDue(State s, State.Employee collector) {
        List<State.Sub> out = new ArrayList<>();
        for (State.Sub x : s.subscriptions) {
            if (!x.cash || x.paid) continue;
            State.Employee washer = s.employee(x.washerId);
            boolean washerCollects = washer != null && "12".equals(washer.roleid);
            if ("12".equals(collector.roleid) ? x.washerId == collector.id : !washerCollects && s.inScope(collector, x.supervisorId)) {
                out.add(x);
            }
        }
        return out;
    }

    static Map<String, Object> cashCustomers(Req q, State s) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Sub x : cashDue(s, s.need(q.num("Supervisorid")))) rows.add(s.subRow(x));
        return Req.ok(rows);
    }

    /** Sends the customer an OTP to give the collector when paying (kept for tests: Backend.customerOtp). */
    static Map<String, Object> notifyUser(Req q, State s) {
        State.Sub x = s.needSub(q.num("UserSubscriptionid"));
        if (!x.cash || x.paid) return Req.fail("Nothing is due in cash for this subscription.");
        s.customerOtps.put(x.id, State.otp());
        return Req.ok("The customer has been sent an OTP.");
    }

    /** The customer's OTP marks the subscription paid and adds its amount to the collector's cash in hand. */
    static Map<String, Object> collect(Req q, State s) {
        State.Sub x = s.needSub(q.num("userSubscriptionid"));
        State.Employee collector = s.need(q.num("Supervisorid"));
        if (!x.cash || x.paid) return Req.fail("Nothing is due in cash for this subscription.");
        String expected = s.customerOtps.get(x.id);
        if (expected == null || !expected.equals(q.str("OTP").trim())) return Req.fail("The OTP is wrong.");
        s.customerOtps.remove(x.id);
        x.paid = true;
        collector.cashInHand += x.amount;
        return Req.ok("Collected " + x.amount + " in cash.");
    }

    static Map<String, Object> total(Req q, State s) {
        State.Employee e = s.need(q.num("Supervisorid"));
        Map<String, Object> r = Req.ok("Success");
        r.put("Total", e.cashInHand);
        r.put("WalletAmount", e.walletAmount);
        return r;
    }

    /** Whom a collector hands cash to: a washer to his supervisor, a supervisor to his manager. */
    private static int receiver(State.Employee e) {
        return "12".equals(e.roleid) || "2".equals(e.roleid) ? e.supervisorId : e.managerId;
    }

    /** Issues the handover OTP; the receiver gets it as a notification (tests: Backend.handoverOtp). */
    static Map<String, Object> handoverOtp(Req q, State s) {
        State.Employee e = s.need(q.num("supervisorid"));
        if (e.cashInHand == 0) return Req.fail("There is no cash in hand to hand over.");
        String otp = State.otp();
        s.handoverOtps.put(e.id, otp);
        s.notify(receiver(e), "Cash handover OTP", e.name + " is handing over " + e.cashInHand + " in cash. OTP: " + otp);
        return Req.ok("An OTP has been sent to " + s.employeeName(receiver(e)) + ".");
    }

    static Map<String, Object> handover(Req q, State s) {
        State.Employee e = s.need(q.num("supervisorid"));
        String expected = s.handoverOtps.get(e.id);
        if (expected == null || !expected.equals(q.str("OTP").trim())) return Req.fail("The OTP is wrong.");
        s.handoverOtps.remove(e.id);
        int amount = e.cashInHand;
        e.cashInHand = 0;
        return Req.ok("Handed over " + amount + " in cash.");
    }
}
