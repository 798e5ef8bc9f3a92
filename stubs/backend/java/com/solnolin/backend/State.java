// Stand-in for the app's REST backend (which is not available here), used by the tests and the
// start command: its in-memory state (employees, customers, cars, subscriptions, washes, tasks,
// notifications, check-ins, leads, pictures, OTPs and tokens), loaded from backend-seed.json with
// every date counted from the day it is loaded, and the row shapes the app's models read.
package com.solnolin.backend;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class State {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", Locale.US);
    static final DateTimeFormatter DAY_CLOCK = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    // ---- records; field names are the seed file's keys ----

    static final class Company { String name; }

    static final class Employee {
        int id, supervisorId, managerId, targetScore, bonus, cashInHand;
        double walletAmount;
        String name, mobile, roleid, area, society;

        boolean washer() { return "2".equals(roleid) || "12".equals(roleid); }
    }

    static final class Customer { int id; String name, mobile; }

    static final class Car {
        int id, customerId;
        String vehicleno, make, model, parkingno, society, area, city, block, building, latitude, longitude;
    }

    static final class Slot { int id, from, to; String name; }

    static final class Service { int id; String name, color; }

    static final class Sub {
        int id, carId, type, supervisorId, washerId, slotId, startDay, endDay, amount, followupStatus;
        Integer nextFollowupDay;
        boolean cash, paid;
        List<Integer> services = new ArrayList<>();
        String followupDescription = "", nextFollowup = "", bodyWashDate = "";
        transient LocalDate start, end;
    }

    static final class Wash {
        int id, subId, washerId, day, status, photos;
        boolean other;
        transient LocalDate date, interiorDate;
        transient List<String> images = new ArrayList<>();
        transient List<Integer> doneServices = new ArrayList<>();
    }

    static final class Task {
        int id, employeeId, status, minutesAgo;
        String name, description, discussion = "";
        transient LocalDateTime created;
        transient List<String> images = new ArrayList<>();
    }

    static final class Notice {
        int id, employeeId, minutesAgo;
        String title, body;
        transient LocalDateTime created;
    }

    static final class Named { String id, name; }

    static final class Absence { int washerId, day; transient LocalDate date; }

    static final class Checkin {
        int employeeId, day, status;
        String time = "09:00", address = "", latitude = "", longitude = "";
        transient LocalDateTime at;
    }

    static final class Point { int washerId, subId, isStart, isEnd; String longitude, latitude; }

    // ---- seeded lists ----
    Company company;
    List<Employee> employees;
    List<Customer> customers;
    List<Car> cars;
    List<Slot> slots;
    List<Service> services;
    List<Sub> subscriptions;
    List<Wash> washes;
    List<Task> tasks;
    List<Notice> notifications;
    List<Named> roles;
    List<Named> buildingTypes;
    List<Absence> absences;
    List<Checkin> checkins;

    // ---- built at run time ----
    transient LocalDate today;
    transient Map<String, byte[]> pictures = new HashMap<>();
    transient Map<String, String> loginOtps = new HashMap<>();      // mobile -> OTP
    transient Map<String, Integer> tokens = new HashMap<>();        // access_token -> employee id
    transient Map<Integer, String> customerOtps = new HashMap<>();  // user subscription id -> OTP
    transient Map<Integer, String> handoverOtps = new HashMap<>();  // collector id -> OTP
    transient List<Point> points = new ArrayList<>();
    transient List<Map<String, Object>> leads = new ArrayList<>();
    transient int nextId = 9001;

    static State load() {
        InputStream in = State.class.getResourceAsStream("/backend-seed.json");
        if (in == null) throw new IllegalStateException("backend-seed.json is not on the class path");
        State s;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, State.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        s.init();
        return s;
    }

    private void init() {
        today = LocalDate.now();
        LocalDateTime now = LocalDateTime.now();
        pictures.put("logo.png", Png.square(96, 0x1565C0));
        pictures.put("car.png", Png.square(48, 0x607D8B));
        for (Service v : services) pictures.put("service" + v.id + ".png", Png.square(48, Integer.parseInt(v.color.substring(1), 16)));
        for (Sub x : subscriptions) {
            x.start = today.plusDays(x.startDay);
            x.end = today.plusDays(x.endDay);
            if (x.nextFollowupDay != null) x.nextFollowup = today.plusDays(x.nextFollowupDay).format(DAY);
        }
        for (Wash w : washes) {
            w.date = today.plusDays(w.day);
            for (int i = 0; i < w.photos; i++) w.images.add(storePicture(Png.square(64, 0x9E9E9E)));
            if (w.status == 3) w.doneServices.addAll(sub(w.subId).services);
        }
        for (Task t : tasks) t.created = now.minusMinutes(t.minutesAgo);
        for (Notice n : notifications) n.created = now.minusMinutes(n.minutesAgo);
        for (Absence a : absences) a.date = today.plusDays(a.day);
        for (Checkin c : checkins) c.at = LocalDateTime.of(today.plusDays(c.day), LocalTime.parse(c.time));
    }

    // ---- small helpers ----

    int newId() {
        return nextId++;
    }

    /** Four random digits, never starting with 0 (the app reads OTPs as ints too). */
    static String otp() {
        return String.valueOf(1000 + RANDOM.nextInt(9000));
    }

    static String token() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** Reads "dd/MM/yyyy", the form the app sends; null if it is not that. */
    static LocalDate parseDate(String s) {
        if (s == null || !s.trim().matches("\\d{2}/\\d{2}/\\d{4}")) return null;
        String[] p = s.trim().split("/");
        try {
            return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (java.time.DateTimeException e) {
            return null;
        }
    }

    static String ago(LocalDateTime t) {
        long m = Math.max(0, Duration.between(t, LocalDateTime.now()).toMinutes());
        if (m < 1) return "Just now";
        if (m < 60) return m + (m == 1 ? " minute ago" : " minutes ago");
        long h = m / 60;
        if (h < 24) return h + (h == 1 ? " hour ago" : " hours ago");
        long d = h / 24;
        return d + (d == 1 ? " day ago" : " days ago");
    }

    /** Decodes a Base64 picture (line breaks allowed), stores it and returns its file name. */
    String storePicture(String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64.trim());
        } catch (IllegalArgumentException e) {
            throw new Req.Bad("The image is not valid Base64.");
        }
        if (bytes.length == 0) throw new Req.Bad("The image is empty.");
        return storePicture(bytes);
    }

    String storePicture(byte[] bytes) {
        String ext = Png.contentType(bytes).equals("image/png") ? ".png" : ".jpg";
        String name = "photo" + newId() + ext;
        pictures.put(name, bytes);
        return name;
    }

    static String url(String picture) {
        return Backend.baseUrl() + "Images/" + picture;
    }

    void notify(int employeeId, String title, String body) {
        if (employee(employeeId) == null) return;
        Notice n = new Notice();
        n.id = newId();
        n.employeeId = employeeId;
        n.title = title;
        n.body = body;
        n.created = LocalDateTime.now();
        notifications.add(n);
    }

    // ---- look-ups ----

    Employee employee(int id) {
        for (Employee e : employees) if (e.id == id) return e;
        return null;
    }

    Employee employeeByMobile(String mobile) {
        for (Employee e : employees) if (e.mobile.equals(mobile)) return e;
        return null;
    }

    Car car(int id) {
        for (Car c : cars) if (c.id == id) return c;
        return null;
    }

    Customer customer(int id) {
        for (Customer c : customers) if (c.id == id) return c;
        return null;
    }

    Sub sub(int id) {
        for (Sub x : subscriptions) if (x.id == id) return x;
        return null;
    }

    Wash wash(int id) {
        for (Wash w : washes) if (w.id == id) return w;
        return null;
    }

    Slot slot(int id) {
        for (Slot x : slots) if (x.id == id) return x;
        return null;
    }

    Task task(int id) {
        for (Task t : tasks) if (t.id == id) return t;
        return null;
    }

    Employee need(int employeeId) {
        Employee e = employee(employeeId);
        if (e == null) throw new Req.Bad("No employee with id " + employeeId + ".");
        return e;
    }

    Employee needWasher(int employeeId) {
        Employee e = employee(employeeId);
        if (e == null || !e.washer()) throw new Req.Bad("No washer with id " + employeeId + ".");
        return e;
    }

    Sub needSub(int id) {
        Sub x = sub(id);
        if (x == null) throw new Req.Bad("No subscription with id " + id + ".");
        return x;
    }

    Wash needWash(int id) {
        Wash w = wash(id);
        if (w == null) throw new Req.Bad("No wash with id " + id + ".");
        return w;
    }

    Car needCar(int id) {
        Car c = car(id);
        if (c == null) throw new Req.Bad("No car with id " + id + ".");
        return c;
    }

    <T> List<T> where(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    // ---- rules shared by several areas ----

    /** A supervisor sees his own; a manager (Roleid "3") also sees those of the supervisors under him. */
    boolean inScope(Employee viewer, int supervisorId) {
        if (viewer.id == supervisorId) return true;
        Employee sup = employee(supervisorId);
        return "3".equals(viewer.roleid) && sup != null && sup.managerId == viewer.id;
    }

    List<Employee> washersOf(Employee viewer) {
        return where(employees, e -> e.washer() && inScope(viewer, e.supervisorId));
    }

    boolean absent(int washerId, LocalDate d) {
        for (Absence a : absences) if (a.washerId == washerId && a.date.equals(d)) return true;
        return false;
    }

    boolean checkedIn(int employeeId, LocalDate d) {
        for (Checkin c : checkins) {
            if (c.employeeId == employeeId && c.status == 1 && c.at.toLocalDate().equals(d)) return true;
        }
        return false;
    }

    static boolean open(Wash w) {
        return w.status == 0 || w.status == 1 || w.status == 5;
    }

    static boolean done(Wash w) {
        return w.status == 3 || w.status == 4;
    }

    /** The washes "other" washers may take on a day: offered and not yet taken. */
    List<Wash> pool(LocalDate d) {
        return where(washes, w -> w.other && w.washerId == 0 && w.status == 0 && w.date.equals(d));
    }

    /** Kind 1 = daily subscription washes, 2 = the others (weekly, monthly, one-time). */
    boolean ofKind(Wash w, int kind) {
        boolean daily = sub(w.subId).type == 1;
        return kind == 1 ? daily : kind != 2 || !daily;
    }

    /** The active daily/weekly/monthly subscription of a car, or null. */
    Sub currentSub(int carId) {
        for (Sub x : subscriptions) {
            if (x.carId == carId && x.type >= 1 && x.type <= 3 && !x.end.isBefore(LocalDate.now())) return x;
        }
        return null;
    }

    /** The wash states the app drives: 0 pending, 1 alerted, 5 started, 3 completed, 4 not done. */
    static boolean canMove(int from, int to) {
        if (from == to) return true;
        switch (from) {
            case 0: return to == 1;
            case 1: return to == 5 || to == 4;
            case 5: return to == 3 || to == 4;
            case 3: case 4: return to == 0;
            default: return false;
        }
    }

    static String statusName(int status) {
        switch (status) {
            case 0: return "Pending";
            case 1: return "Alerted";
            case 5: return "Started";
            case 3: return "Completed";
            case 4: return "Not done";
            default: return "Unknown";
        }
    }

    static String subscriptionName(int type) {
        switch (type) {
            case 1: return "Daily";
            case 2: return "Weekly";
            case 3: return "Monthly";
            default: return "One-time wash";
        }
    }

    String employeeName(int id) {
        Employee e = employee(id);
        return e == null ? "" : e.name;
    }

    String serviceNames(List<Integer> ids) {
        List<String> names = new ArrayList<>();
        for (Service v : services) if (ids.contains(v.id)) names.add(v.name);
        return String.join(", ", names);
    }

    List<Map<String, Object>> slotRows(Sub x) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Slot t : slots) {
            out.add(Req.row("Id", String.valueOf(t.id), "Name", t.name, "SlotFrom", String.valueOf(t.from),
                    "SlotTo", String.valueOf(t.to), "ischecked", x != null && x.slotId == t.id));
        }
        return out;
    }

    // ---- row shapes (keys as in the app's models) ----

    /** A subscription as a DataSupervisorList row (Id is the car id). */
    Map<String, Object> subRow(Sub x) {
        Car c = car(x.carId);
        Customer u = customer(c.customerId);
        Slot t = slot(x.slotId);
        List<Map<String, Object>> icons = new ArrayList<>();
        for (int id : x.services) icons.add(Req.row("ImageString", url("service" + id + ".png")));
        Map<String, Object> address = Req.row("Id", String.valueOf(c.id), "Carid", String.valueOf(c.id),
                "Blockdetails", c.block, "Buildingname", c.building,
                "Address", c.block + ", " + c.building + ", " + c.society + ", " + c.area + ", " + c.city,
                "Latitude", c.latitude, "Longitude", c.longitude, "Type", "Home");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", c.id);
        m.put("Userid", u.id);
        m.put("UserSubscriptionId", x.id);
        m.put("SubscriptionType", String.valueOf(x.type));
        m.put("SubscriptionName", subscriptionName(x.type));
        m.put("Username", u.name);
        m.put("Mobile", u.mobile);
        m.put("Vehicleno", c.vehicleno);
        m.put("MakeName", c.make);
        m.put("VehicleModel", c.model);
        m.put("SmallModelIcon", url("car.png"));
        m.put("Parkingno", c.parkingno);
        m.put("SocietyName", c.society);
        m.put("Area", c.area);
        m.put("CityName", c.city);
        m.put("address", address);
        m.put("Slot", t == null ? "" : t.name);
        m.put("StartDate", x.start.format(DAY));
        m.put("EndDate", x.end.format(DAY));
        m.put("WasherId", x.washerId);
        m.put("WasherName", employeeName(x.washerId));
        m.put("ServiceName", serviceNames(x.services));
        m.put("lstServices", icons);
        m.put("Total", x.amount);
        m.put("UsernameWithCar", u.name + " " + c.vehicleno);
        m.put("Washid", 0);
        m.put("WashStatus", 0);
        m.put("StatusName", "");
        return m;
    }

    /** A wash as a DataSupervisorList / DataWashComplete row (Id is the car id). */
    Map<String, Object> washRow(Wash w) {
        Sub x = sub(w.subId);
        Map<String, Object> m = subRow(x);
        String services = serviceNames(done(w) && !w.doneServices.isEmpty() ? w.doneServices : x.services);
        if (w.interiorDate != null) services += (services.isEmpty() ? "" : ", ") + "Interior on " + w.interiorDate.format(DAY);
        m.put("Washid", w.id);
        m.put("WashStatus", w.status);
        m.put("StatusName", statusName(w.status));
        m.put("WashDate", w.date.format(DAY));
        m.put("WasherId", w.washerId);
        m.put("WasherName", employeeName(w.washerId));
        m.put("ServiceName", services);
        List<Map<String, Object>> images = new ArrayList<>();
        for (String p : w.images) images.add(Req.row("ImageURL", url(p)));
        m.put("lstWashImages", images);
        return m;
    }

    List<Map<String, Object>> washRows(List<Wash> list) {
        list.sort((a, b) -> {
            Slot sa = slot(sub(a.subId).slotId), sb = slot(sub(b.subId).slotId);
            int c = Integer.compare(sa == null ? 99 : sa.from, sb == null ? 99 : sb.from);
            return c != 0 ? c : Integer.compare(a.id, b.id);
        });
        List<Map<String, Object>> out = new ArrayList<>();
        for (Wash w : list) out.add(washRow(w));
        return out;
    }
}
