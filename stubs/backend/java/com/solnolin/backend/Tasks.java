// Stand-in for the app's REST backend (which is not available here), used by the tests and the
// start command: employees' tasks and their history, expired subscriptions and their follow-ups.
package com.solnolin.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Tasks {
    private Tasks() {
    }

    static void register(Map<String, Backend.Route> m) {
        Backend.add(m, "Tasks/GetTasksByEmployees", false, Tasks::tasks);
        Backend.add(m, "Tasks/UpdateTask", true, Tasks::updateTask);
        Backend.add(m, "Supervisor/GetExpiredUserSubscriptionBySupervisor", false, Tasks::expired);
        Backend.add(m, "Supervisor/UpdateUserSubscriptionFollowupStatus", false, Tasks::followupStatus);
        Backend.add(m, "Supervisor/AddComment", false, Tasks::addComment);
    }

    static String taskStatusName(int status) {
        return status == 2 ? "Completed" : status == 1 ? "In progress" : "Pending";
    }

    /** typeId 2 = history (completed tasks); any other = tasks still open. Newest first. */
    static Map<String, Object> tasks(Req q, State s) {
        int id = s.need(q.num("employeeId")).id;
        boolean history = q.num("typeId") == 2;
        List<State.Task> list = s.where(s.tasks, t -> t.employeeId == id && (t.status == 2) == history);
        list.sort((a, b) -> b.created.compareTo(a.created));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Task t : list) {
            rows.add(Req.row("Id", t.id, "Taskname", t.name, "Taskdescription", t.description,
                    "TaskStatusName", taskStatusName(t.status), "timeCalculate", State.ago(t.created)));
        }
        return Req.ok(rows);
    }

    /** Status 2 completes the task (it moves to the history), 1 keeps it open; the discussion and photos are kept. */
    static Map<String, Object> updateTask(Req q, State s) {
        State.Task t = s.task(q.num("id"));
        if (t == null) return Req.fail("No such task.");
        int status = q.num("Status");
        if (status != 1 && status != 2) return Req.fail("Unknown task status " + status + ".");
        List<String> pictures = new ArrayList<>();
        for (String b64 : q.all("image[]")) pictures.add(s.storePicture(b64));
        t.status = status;
        String text = q.str("Description").trim();
        if (!text.isEmpty()) t.discussion = text;
        t.images.addAll(pictures);
        return Req.ok("Task updated: " + taskStatusName(status) + ".");
    }

    /**
     * Expired daily/weekly/monthly subscriptions in the supervisor's scope, minus those marked not
     * interested: typeId 2 = those under follow-up (a comment was added), any other = the rest.
     */
    static Map<String, Object> expired(Req q, State s) {
        State.Employee e = s.need(q.num("supervisorId"));
        boolean follow = q.num("typeId") == 2;
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Sub x : s.subscriptions) {
            if (x.type < 1 || x.type > 3 || !x.end.isBefore(today) || x.followupStatus == 1) continue;
            if (!s.inScope(e, x.supervisorId) || follow == x.followupDescription.isEmpty()) continue;
            State.Car c = s.car(x.carId);
            State.Customer u = s.customer(c.customerId);
            rows.add(Req.row("Id", x.id, "Username", u.name, "Mobile", u.mobile, "Societyname", c.society,
                    "ModelSmallIcon", State.url("car.png"), "MakeName", c.make, "VehicleModel", c.model,
                    "Carnumber", c.vehicleno, "SubscriptionName", State.subscriptionName(x.type),
                    "TotalPaid", x.amount, "Enddate1", x.end.atStartOfDay().format(State.DAY_CLOCK),
                    "NextFollowupdate", x.nextFollowup, "Followupdescription", x.followupDescription));
        }
        return Req.ok(rows);
    }

    /** Status 1 = not interested: the subscription leaves both lists. */
    static Map<String, Object> followupStatus(Req q, State s) {
        State.Sub x = s.needSub(q.num("userSubscriptionId"));
        x.followupStatus = q.num("Status");
        return Req.ok(x.followupStatus == 1 ? "Marked not interested." : "Follow-up status saved.");
    }

    /** Adds a follow-up comment (kept as HTML lines) and the next follow-up date. */
    static Map<String, Object> addComment(Req q, State s) {
        State.Sub x = s.needSub(q.num("userSubscriptionId"));
        String text = q.str("Description").trim();
        if (text.isEmpty()) return Req.fail("Please write the follow-up.");
        x.followupDescription = x.followupDescription.isEmpty() ? text : x.followupDescription + "<br>" + text;
        x.nextFollowup = q.str("NextFollowupDate").trim();
        return Req.ok("Follow-up saved.");
    }
}
