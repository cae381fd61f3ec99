/*
 * Stand-in for the app's server, for trying the app on this machine: the real server can't be had
 * here. It answers each URL of src/main/res/values/strings.xml on http://localhost:8080/ with the
 * form fields and JSON keys that the app sends and reads, keeps what it is sent in memory and
 * computes every answer from it. SMS is not rebuilt: an OTP is printed on the console. The toll
 * plazas are another system: their crossings are read from plazas.csv beside this file.
 *
 * Run with the JDK alone: java stubs/Backend.java [port]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class Backend {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);
    static final Path HERE = Paths.get(System.getProperty("user.dir")).resolve("stubs");
    static final Path UPLOADS = Paths.get(System.getProperty("java.io.tmpdir"), "backend-uploads");

    /** Vehicle classes by veh_class_id: name and charge a month. */
    static final Map<String, String[]> CLASSES = Map.of(
            "1", new String[]{"Car/Jeep/Van", "150"},
            "2", new String[]{"LCV", "250"},
            "3", new String[]{"Bus/Truck", "500"},
            "4", new String[]{"Multi-Axle", "800"});

    static class Vehicle {
        String id, user, plate, rfid, name, mob, classId, passType, image = "", regDate, insDate;
        int months;
        LocalDate validTill;
        long balance;

        boolean active() {
            return passType.equals("Periodic") ? !validTill.isBefore(LocalDate.now()) : balance > 0;
        }

        String validity() {
            return passType.equals("Periodic") ? "Valid till " + DAY.format(validTill) : "Balance " + balance;
        }
    }

    static class Payment {
        Vehicle vehicle;
        String user, amount, mode, modeDate, modeDetails;
        LocalDate date = LocalDate.now();
    }

    final List<Vehicle> vehicles = new ArrayList<>();
    final List<Payment> payments = new ArrayList<>();
    final Set<String> uploaded = new HashSet<>();
    final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend b = new Backend();
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        Map<String, Function<Map<String, String>, String>> routes = new LinkedHashMap<>();
        routes.put("otp_register", b::otp);
        routes.put("register", b::register);
        routes.put("upload", b::upload);
        routes.put("vehpic", b::link);
        routes.put("selbyplate", f -> b.show(b.find(v -> v.plate.equalsIgnoreCase(f.get("plate_no")))));
        routes.put("selectbycode", f -> b.show(b.find(v -> v.rfid.equals(f.get("rf_id")))));
        routes.put("profile", f -> b.show(b.find(v -> v.rfid.equals(f.get("rf_id")))));
        routes.put("renew", b::renew);
        routes.put("topup", b::topups);
        routes.put("payment", b::paymentsBetween);
        routes.put("passes", b::passes);
        routes.put("transactions", b::transactions);
        routes.forEach((path, answer) -> http.createContext("/" + path, ex -> {
            String body;
            synchronized (b) {
                body = answer.apply(form(ex));
            }
            reply(ex, body);
        }));
        http.start();
        System.out.println("Backend stand-in on http://localhost:" + port + "/");
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            f.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return f;
    }

    static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {"server":[{...}]} from key and value pairs; a List value becomes the DATA array. */
    static String answer(Object... kv) {
        StringBuilder s = new StringBuilder("{\"server\":[");
        object(s, kv);
        return s.append("]}").toString();
    }

    @SuppressWarnings("unchecked")
    static void object(StringBuilder s, Object... kv) {
        s.append('{');
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) s.append(',');
            quote(s, (String) kv[i]).append(':');
            if (kv[i + 1] instanceof List) {
                s.append('[');
                List<Object[]> rows = (List<Object[]>) kv[i + 1];
                for (int r = 0; r < rows.size(); r++) {
                    if (r > 0) s.append(',');
                    object(s, rows.get(r));
                }
                s.append(']');
            } else {
                quote(s, String.valueOf(kv[i + 1]));
            }
        }
        s.append('}');
    }

    static StringBuilder quote(StringBuilder s, String text) {
        s.append('"');
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') s.append('\\').append(c);
            else if (c < ' ') s.append(String.format("\\u%04x", (int) c));
            else s.append(c);
        }
        return s.append('"');
    }

    static String failed(String message) {
        return answer("RESPONSESTATUS", "0", "MESSAGE", message, "RECORDCOUNT", message);
    }

    static String records(List<Object[]> rows) {
        return answer("RESPONSESTATUS", "1", "RECORDCOUNT", rows.size(), "DATA", rows);
    }

    Vehicle find(java.util.function.Predicate<Vehicle> which) {
        for (Vehicle v : vehicles) if (which.test(v)) return v;
        return null;
    }

    String otp(Map<String, String> f) {
        String mob = f.getOrDefault("data_mob", "");
        if (!mob.matches("\\d{10}")) return failed("Invalid mobile number");
        String otp = String.format("%04d", random.nextInt(10000));
        System.out.println("OTP for " + mob + ": " + otp);
        return answer("RESPONSESTATUS", "1", "MESSAGE", "OTP sent to " + mob, "OTP", otp);
    }

    String register(Map<String, String> f) {
        String plate = f.getOrDefault("plate", ""), rfid = f.getOrDefault("rfid_sr", "");
        if (find(v -> v.plate.equalsIgnoreCase(plate)) != null) return failed("Plate " + plate + " is already registered");
        if (find(v -> v.rfid.equals(rfid)) != null) return failed("Tag " + rfid + " is already registered");
        if (!CLASSES.containsKey(f.get("veh_class_id"))) return failed("Unknown vehicle class");
        Vehicle v = new Vehicle();
        v.id = String.valueOf(vehicles.size() + 1);
        v.user = f.get("username");
        v.plate = plate;
        v.rfid = rfid;
        v.name = f.get("name");
        v.mob = f.get("mob");
        v.classId = f.get("veh_class_id");
        v.regDate = f.get("veh_reg_dt");
        v.insDate = f.get("ins_valid");
        v.passType = "Periodic".equals(f.get("type_format")) ? "Periodic" : "Trip-Based";
        v.validTill = LocalDate.now().minusDays(1);
        String topup = f.getOrDefault("topup", "");
        if (!credit(v, f.get("months"), topup)) return failed("Enter a valid amount");
        vehicles.add(v);
        pay(v, f, topup);
        return answer("RESPONSESTATUS", "1", "MESSAGE", "Vehicle " + plate + " registered", "VEHID", v.id);
    }

    /** Extends a Periodic pass by months, or adds topup to a Trip-Based balance. */
    boolean credit(Vehicle v, String months, String topup) {
        try {
            if (Long.parseLong(topup) <= 0) return false;
            if (v.passType.equals("Periodic")) {
                int m = Integer.parseInt(months);
                if (m <= 0) return false;
                LocalDate from = v.validTill.isBefore(LocalDate.now()) ? LocalDate.now() : v.validTill;
                v.validTill = from.plusMonths(m);
                v.months += m;
            } else {
                v.balance += Long.parseLong(topup);
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    void pay(Vehicle v, Map<String, String> f, String amount) {
        Payment p = new Payment();
        p.vehicle = v;
        p.user = f.get("username");
        p.amount = amount;
        p.mode = f.getOrDefault("pmtmode", "");
        p.modeDate = f.getOrDefault("chqdate", "").trim();
        p.modeDetails = f.getOrDefault("chqdets", "");
        payments.add(p);
    }

    String upload(Map<String, String> f) {
        try {
            String name = Paths.get(f.getOrDefault("name", "")).getFileName().toString();
            byte[] image = Base64.getMimeDecoder().decode(f.getOrDefault("img", ""));
            Files.createDirectories(UPLOADS);
            Files.write(UPLOADS.resolve(name), image);
            uploaded.add(name);
            return "Saved " + name + " (" + image.length + " bytes)";
        } catch (IOException | RuntimeException e) {
            return "Upload failed: " + e.getMessage();
        }
    }

    String link(Map<String, String> f) {
        Vehicle v = find(x -> x.id.equals(f.get("data_id")));
        if (v == null) return failed("Unknown vehicle");
        if (!uploaded.contains(f.get("img_path"))) return failed("No such photo was uploaded");
        v.image = f.get("img_path");
        return answer("RESPONSESTATUS", "1", "MESSAGE", "Photo saved");
    }

    String show(Vehicle v) {
        if (v == null) return failed("No vehicle found");
        String[] c = CLASSES.get(v.classId);
        return answer("RESPONSESTATUS", "1", "MESSAGE", "Vehicle found", "VEHID", v.id, "PLATENO", v.plate,
                "CARCLASS", c[0], "CUSTOMERNAME", v.name, "MOBILENO", v.mob, "PASSTYPE", v.passType,
                "VALIDMONTHS", v.months, "CHARGES", c[1], "VALIDITYTEXT", v.validity(),
                "RCDATE", v.regDate, "INSDATE", v.insDate);
    }

    String renew(Map<String, String> f) {
        Vehicle v = find(x -> x.id.equals(f.get("id")));
        if (v == null) return failed("Unknown vehicle");
        String topup = f.getOrDefault("topup", "");
        if (!credit(v, f.get("months"), topup)) return failed("Enter a valid amount");
        pay(v, f, topup);
        return answer("RESPONSESTATUS", "1", "MESSAGE", "Renewed: " + v.validity());
    }

    String topups(Map<String, String> f) {
        List<Object[]> rows = new ArrayList<>();
        for (Payment p : payments) {
            if (p.vehicle.rfid.equals(f.get("rf_id"))) {
                rows.add(new Object[]{"DATE", DAY.format(p.date), "AMOUNT", p.amount, "PMTMODE", p.mode,
                        "MODEDATE", p.modeDate, "MODEDETAILS", p.modeDetails});
            }
        }
        return records(rows);
    }

    String paymentsBetween(Map<String, String> f) {
        LocalDate from, to;
        try {
            from = LocalDate.parse(f.getOrDefault("from_dt", ""), DAY);
            to = LocalDate.parse(f.getOrDefault("to_dt", ""), DAY);
        } catch (DateTimeParseException e) {
            return failed("Dates are dd-MMM-yyyy");
        }
        List<Object[]> rows = new ArrayList<>();
        for (Payment p : payments) {
            if (p.user.equals(f.get("username")) && !p.date.isBefore(from) && !p.date.isAfter(to)) {
                Vehicle v = p.vehicle;
                rows.add(new Object[]{"PLATENO", v.plate, "CARCLASS", CLASSES.get(v.classId)[0], "CUSTOMERNAME", v.name,
                        "MOBILENO", v.mob, "PASSTYPE", v.passType, "AMOUNT", p.amount, "PMTMODE", p.mode,
                        "MODEDETAILS", p.modeDetails});
            }
        }
        return records(rows);
    }

    String passes(Map<String, String> f) {
        List<Object[]> rows = new ArrayList<>();
        for (Vehicle v : vehicles) {
            if (v.user.equals(f.get("username"))) {
                rows.add(new Object[]{"PLATENO", v.plate, "CARCLASS", CLASSES.get(v.classId)[0], "PASSTYPE", v.passType,
                        "VALIDITYTEXT", v.validity(), "STATUS", v.active() ? "ACTIVE" : "EXPIRED", "VEHID", v.id,
                        "IMGID", v.image});
            }
        }
        return records(rows);
    }

    String transactions(Map<String, String> f) {
        Vehicle v = find(x -> x.id.equals(f.get("data_id")));
        if (v == null) return failed("Unknown vehicle");
        List<Object[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(HERE.resolve("plazas.csv"))) {
                String[] c = line.split(",");
                if (c.length == 5 && c[0].trim().equalsIgnoreCase(v.plate)) {
                    rows.add(new Object[]{"DATE", c[1].trim(), "TIME", c[2].trim(), "CHARGE", c[3].trim(), "PLAZA", c[4].trim()});
                }
            }
        } catch (IOException e) {
            return failed("Plaza data can't be read");
        }
        return records(rows);
    }
}
