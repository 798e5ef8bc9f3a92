// Stand-in for the app's REST backend (which is not available here), used by the tests and the
// start command: check-in / check-out of every role, and the sales leads (roles, building types).
package com.solnolin.backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Sales {
    private Sales() {
    }

    static void register(Map<String, Backend.Route> m) {
        Backend.add(m, "Employee/SaveCheckin", false, Sales::saveCheckin);
        Backend.add(m, "Employee/GetCheckinDate", false, Sales::checkins);
        Backend.add(m, "Leads/GetRoles", false, (q, s) -> named(s.roles));
        Backend.add(m, "Leads/GetBuildingType", false, (q, s) -> named(s.buildingTypes));
        Backend.add(m, "Leads/InsertLeads", false, Sales::insertLead);
    }

    /** Status 1 = check in, 2 = check out, on Date at the time it arrives. */
    static Map<String, Object> saveCheckin(Req q, State s) {
        State.Employee e = s.need(q.num("Employeeid"));
        LocalDate d = q.date("Date");
        int status = q.num("Status");
        if (status != 1 && status != 2) return Req.fail("Unknown check-in status " + status + ".");
        State.Checkin c = new State.Checkin();
        c.employeeId = e.id;
        c.status = status;
        c.at = LocalDateTime.of(d, LocalTime.now().withNano(0));
        c.address = q.str("Address");
        c.latitude = q.str("Latitude");
        c.longitude = q.str("longitude");
        s.checkins.add(c);
        return Req.ok(status == 1 ? "Checked in." : "Checked out.");
    }

    static Map<String, Object> checkins(Req q, State s) {
        int id = s.need(q.num("Employeeid")).id;
        LocalDate d = q.date("Date");
        List<State.Checkin> list = s.where(s.checkins, c -> c.employeeId == id && c.at.toLocalDate().equals(d));
        list.sort((a, b) -> a.at.compareTo(b.at));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Checkin c : list) {
            rows.add(Req.row("Address", c.address, "Date", c.at.format(State.DAY_TIME), "Status", c.status,
                    "Latitude", c.latitude, "longitude", c.longitude));
        }
        return Req.ok(rows);
    }

    private static Map<String, Object> named(List<State.Named> list) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Named n : list) rows.add(Req.row("ID", n.id, "Name", n.name));
        return Req.ok(rows);
    }

    static Map<String, Object> insertLead(Req q, State s) {
        State.Employee e = s.need(q.num("Managerid"));
        if (q.str("Society").trim().isEmpty()) return Req.fail("Please enter the society name.");
        Map<String, Object> lead = new LinkedHashMap<>();
        lead.put("Id", s.newId());
        lead.put("Managerid", e.id);
        for (String k : new String[]{"Society", "Contactnumber", "Societyaddress", "Noofcars", "Role", "Others",
                "ContactPerson", "SocietyType", "Discussion", "NextFollowupdate"}) {
            lead.put(k, q.str(k));
        }
        s.leads.add(lead);
        return Req.ok("Lead saved.");
    }
}
