// Stand-in for the tracker web service (GlobalVariables.GlobalMasterURL / GlobalURL, an .asmx service) and for
// Google's directions web service (MainActivity.getDirection): a loopback HTTP server that keeps accounts, cars,
// track points and uploaded points in memory and answers from them. The SMS the real service sends are printed.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrackerServer {
    public static final String SERVICE_PATH = "/WebServices/WebService.asmx";
    public static final String DIRECTIONS_PATH = "/maps/api/directions/json";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    static final DateTimeFormatter TIME_IN = DateTimeFormatter.ofPattern("u-M-d H:m:s", Locale.ROOT);
    static final DateTimeFormatter UPDATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH);
    static final Pattern LAT_LNG = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");

    public static class Account {
        public String userName, password, phoneNumber, name = "", family = "", nationalCode = "";
        public boolean active;
    }

    public static class Car {
        public long id;
        public String owner, name, description, simNumber, pin, gpsType, serial = "";
        public String status = "0", digitalSensor = "0", digitalSensorEvents = "0", isSmsEnable = "1";
        public double lat, lon, angle, speed, simCharge;
        public LocalDate expiryDate;
        public LocalDateTime lastUpdate = LocalDateTime.now();
    }

    public static class TrackPoint {
        public LocalDateTime time;
        public double lat, lon, speed, angle;
    }

    public static class UploadedPoint {
        public String userName, phoneNumber, positionData;
        public long rowId;
        public double lat, lon;
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<Long, Car> cars = new LinkedHashMap<>();
    private final Map<Long, List<TrackPoint>> tracks = new HashMap<>();
    private final List<UploadedPoint> uploaded = new ArrayList<>();
    private final Map<String, String> activationCodes = new HashMap<>();
    private final List<String> sentSms = new ArrayList<>();
    private final Random random = new Random();
    private long nextCarId = 1;

    private TrackerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(SERVICE_PATH, this::service);
        server.createContext(DIRECTIONS_PATH, this::directions);
    }

    public static TrackerServer start(int port) throws IOException {
        TrackerServer s = new TrackerServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String serviceUrl() {
        return "http://127.0.0.1:" + port() + SERVICE_PATH;
    }

    public String directionsUrl() {
        return "http://127.0.0.1:" + port() + DIRECTIONS_PATH;
    }

    public synchronized Account addAccount(String phoneNumber, String password, boolean active) {
        Account a = new Account();
        a.userName = phoneNumber;
        a.phoneNumber = phoneNumber;
        a.password = password;
        a.active = active;
        accounts.put(phoneNumber, a);
        return a;
    }

    public synchronized Car addCar(String owner, String name, String plate, String simNumber, String pin, String gpsType,
                                   LocalDate expiryDate, double lat, double lon) {
        Car c = new Car();
        c.id = nextCarId++;
        c.owner = owner;
        c.name = name;
        c.description = plate;
        c.simNumber = simNumber;
        c.pin = pin;
        c.gpsType = gpsType;
        c.expiryDate = expiryDate;
        c.lat = lat;
        c.lon = lon;
        cars.put(c.id, c);
        tracks.put(c.id, new ArrayList<>());
        return c;
    }

    /** The car moves to the point when it is the newest of the car's track. */
    public synchronized TrackPoint addTrackPoint(long carId, LocalDateTime time, double lat, double lon, double speed, double angle) {
        TrackPoint p = new TrackPoint();
        p.time = time;
        p.lat = lat;
        p.lon = lon;
        p.speed = speed;
        p.angle = angle;
        Car c = cars.get(carId);
        if (tracks.get(carId).stream().noneMatch(q -> q.time.isAfter(time))) {
            c.lat = lat;
            c.lon = lon;
            c.speed = speed;
            c.angle = angle;
            c.lastUpdate = time;
        }
        tracks.get(carId).add(p);
        return p;
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    public synchronized Account account(String userName) {
        return accounts.get(userName);
    }

    public synchronized List<Car> cars() {
        return new ArrayList<>(cars.values());
    }

    public synchronized Car car(long id) {
        return cars.get(id);
    }

    public synchronized List<TrackPoint> track(long carId) {
        return new ArrayList<>(tracks.get(carId));
    }

    public synchronized List<UploadedPoint> uploadedPoints() {
        return new ArrayList<>(uploaded);
    }

    public synchronized String lastActivationCode(String phoneNumber) {
        return activationCodes.get(phoneNumber);
    }

    /** Each entry is "phoneNumber: text". */
    public synchronized List<String> sentSms() {
        return new ArrayList<>(sentSms);
    }

    private void sms(String phoneNumber, String text) {
        sentSms.add(phoneNumber + ": " + text);
        System.out.println("SMS to " + phoneNumber + ": " + text);
    }

    private void service(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Charset cs = StandardCharsets.UTF_8;
        if (type != null && type.toLowerCase(Locale.ROOT).contains("charset=")) {
            cs = Charset.forName(type.substring(type.toLowerCase(Locale.ROOT).indexOf("charset=") + 8).split(";")[0].trim());
        }
        Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), cs);
        String payload;
        synchronized (this) {
            try {
                payload = answer(method, form);
            } catch (RuntimeException e) {
                payload = "ERROR";
            }
        }
        System.out.println(method + " " + form + " -> " + payload);
        if (payload == null) {
            reply(ex, 404, "text/plain; charset=utf-8", "Unknown web method " + method);
            return;
        }
        reply(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">"
                + payload.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>");
    }

    private String answer(String method, Map<String, String> f) {
        switch (method) {
            case "RegisterCASUser":
                return register(decode(f.get("phoneNumber")), decode(f.get("name")), decode(f.get("family")));
            case "RequestCASActivationCode": {
                String phone = f.get("phoneNumber");
                if (!accounts.containsKey(phone)) return "ERROR";
                String code = String.valueOf(10000 + random.nextInt(90000));
                activationCodes.put(phone, code);
                sms(phone, "activation code " + code);
                return "OK";
            }
            case "IsUserValidInCarAlarmSystemTable": {
                Account a = accounts.get(f.get("phoneNumber"));
                String code = activationCodes.get(f.get("phoneNumber"));
                if (a == null) return "false,0,unknown number";
                if (code == null || !code.equals(f.get("activationCode"))) return "false,0,wrong code";
                a.active = true;
                return "true,1,activated";
            }
            case "RequestCASUserPass": {
                Account a = accounts.get(f.get("phoneNumber"));
                if (a == null) return "ERROR";
                sms(a.phoneNumber, "user " + a.userName + " pass " + a.password);
                return "OK";
            }
            case "GetAllCarPositionForCAS":
                return allCarPositions(f.get("userName"), f.get("password"));
            case "GetCarDirectionsForCAS":
                return carDirections(f.get("userName"), f.get("password"), f.get("carID"), f.get("startTime"), f.get("endTime"));
            case "SavePointByUserPass":
                return savePoint(f.get("UserName"), f.get("Pass"), f.get("PhonNumber"), f.get("PositionData"));
            case "SetCASCarSetting": {
                Car c = ownCar(login(f.get("userName"), f.get("password"), new String[1]), f.get("carID"));
                String[] s = String.valueOf(f.get("SettingStr")).split(",");
                if (c == null || s.length != 2 || !s[0].equals("GPSType") || s[1].trim().isEmpty()) return "ERROR";
                c.gpsType = s[1].trim();
                return "OK";
            }
            default:
                return null;
        }
    }

    private String register(String phone, String name, String familyField) {
        String[] p = familyField == null ? new String[0] : familyField.split("\\^@");
        if (phone == null || phone.isEmpty() || name == null || p.length < 6) return "ERROR";
        if (accounts.containsKey(phone)) return "BEFORE_REGISTERED";
        Account a = addAccount(phone, p[4], false);
        a.name = name;
        a.family = p[0];
        a.nationalCode = p[1];
        Car c = addCar(phone, name + " " + p[0], "", p[3], "", p[5], LocalDate.now().plusYears(1), 0, 0);
        c.serial = p[2];
        return "OK";
    }

    private Account login(String userName, String password, String[] status) {
        Account a = accounts.get(userName);
        status[0] = a == null ? "ERROR" : !a.password.equals(password) ? "PASSWORD_ERROR" : !a.active ? "USER_NOT_ACTIVE" : "OK";
        return status[0].equals("OK") ? a : null;
    }

    private Car ownCar(Account a, String carId) {
        try {
            Car c = cars.get(Long.parseLong(carId.trim()));
            return a != null && c != null && c.owner.equals(a.userName) ? c : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String allCarPositions(String userName, String password) {
        String[] status = new String[1];
        Account a = login(userName, password, status);
        if (a == null) return "0," + status[0] + "," + status[0].toLowerCase(Locale.ROOT).replace('_', ' ');
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (Car c : cars.values()) {
            if (!c.owner.equals(a.userName)) continue;
            n++;
            sb.append(';').append(String.join(",", String.valueOf(n), String.valueOf(c.id), num(c.lat), num(c.lon), num(c.angle),
                    c.status, c.name, c.simNumber, c.description, c.pin, c.digitalSensor, c.digitalSensorEvents, num(c.simCharge),
                    c.lastUpdate.format(UPDATE_TIME), c.isSmsEnable, num(c.speed), c.expiryDate.toString(),
                    c.expiryDate.isBefore(LocalDate.now()) ? "ExpairtDate" : "Valid", c.gpsType));
        }
        return "0,OK," + n + " cars" + sb;
    }

    private String carDirections(String userName, String password, String carId, String startTime, String endTime) {
        String[] status = new String[1];
        Account a = login(userName, password, status);
        if (a == null) return status[0] + ",login failed";
        Car c = ownCar(a, carId);
        if (c == null) return "ERROR,no such car";
        LocalDateTime from, to;
        try {
            from = LocalDateTime.parse(startTime.trim(), TIME_IN);
            to = LocalDateTime.parse(endTime.trim(), TIME_IN);
        } catch (RuntimeException e) {
            return "ERROR,bad time";
        }
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (TrackPoint p : tracks.get(c.id)) {
            if (p.time.isBefore(from) || p.time.isAfter(to)) continue;
            n++;
            sb.append(';').append(String.join(",", num(p.lat), num(p.lon), num(p.speed), num(p.angle), p.time.format(TIME)));
        }
        return n == 0 ? "NODATA,no points in range" : "OK," + n + " points" + sb;
    }

    private String savePoint(String userName, String pass, String phone, String positionData) {
        String[] status = new String[1];
        Account a = login(userName, pass, status);
        if (a == null) return status[0].equals("PASSWORD_ERROR") ? "PASSWORD_ERROR" : "ERROR";
        try {
            String[] v = positionData.split(",");
            UploadedPoint p = new UploadedPoint();
            p.rowId = Long.parseLong(v[0].trim());
            p.lat = Double.parseDouble(v[1].trim());
            p.lon = Double.parseDouble(v[2].trim());
            p.userName = a.userName;
            p.phoneNumber = phone;
            p.positionData = positionData;
            uploaded.add(p);
            return String.valueOf(p.rowId);
        } catch (RuntimeException e) {
            return "ERROR";
        }
    }

    private void directions(HttpExchange ex) throws IOException {
        // Only origin and destination are read from the query; key, mode, units, waypoints and
        // other parameters are ignored here, while the Directions API requires a key and honors
        // the others.
        Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        Matcher o = LAT_LNG.matcher(String.valueOf(q.get("origin")));
        Matcher d = LAT_LNG.matcher(String.valueOf(q.get("destination")));
        // An origin or destination that is not a plain "lat,lng" pair falls through to NOT_FOUND
        // here, whereas the Directions API also accepts addresses and place names and geocodes
        // them.
        String json = "{\"status\":\"NOT_FOUND\",\"routes\":[]}";
        if (o.matches() && d.matches()) {
            double lat1 = Double.parseDouble(o.group(1)), lng1 = Double.parseDouble(o.group(2));
            double lat2 = Double.parseDouble(d.group(1)), lng2 = Double.parseDouble(d.group(2));
            if (Math.abs(lat1) <= 90 && Math.abs(lat2) <= 90 && Math.abs(lng1) <= 180 && Math.abs(lng2) <= 180) {
                String points = encode(lat1, lng1, lat2, lng2).replace("\\", "\\\\");
                // This is the great-circle length between the two ends (haversine, 6371 km
                // radius), not the road distance the Directions API reports.
                long meters = Math.round(distance(lat1, lng1, lat2, lng2));
                // The text is always kilometres to one decimal, for example 12345 m gives
                // round(123.45) / 10 = "12.3 km"; the Directions API chooses metric or imperial
                // from the units parameter or the origin's region.
                String dist = "\"distance\":{\"text\":\"" + num(Math.round(meters / 100.0) / 10.0) + " km\",\"value\":" + meters + "}";
                String ends = "\"start_location\":{\"lat\":" + num(lat1) + ",\"lng\":" + num(lng1) + "},\"end_location\":{\"lat\":"
                        + num(lat2) + ",\"lng\":" + num(lng2) + "}";
                // Each reply has one route with one leg and one step, a straight two-point
                // polyline, an empty summary and no duration, bounds or geocoded_waypoints, and
                // travel_mode is always DRIVING; Directions API routes follow roads, break a leg
                // into many steps, carry those fields and use the requested mode.
                json = "{\"status\":\"OK\",\"routes\":[{\"summary\":\"\",\"legs\":[{" + dist + "," + ends
                        + ",\"start_address\":\"" + o.group(1) + "," + o.group(2) + "\",\"end_address\":\"" + d.group(1) + "," + d.group(2)
                        + "\",\"steps\":[{" + dist + "," + ends + ",\"polyline\":{\"points\":\"" + points + "\"},\"travel_mode\":\"DRIVING\"}]}]"
                        + ",\"overview_polyline\":{\"points\":\"" + points + "\"}}]}";
            }
        }
        System.out.println("directions " + q + " -> " + json);
        reply(ex, 200, "application/json; charset=utf-8", json);
    }

    /** Google's encoded polyline of the given lat,lng pairs. */
    static String encode(double... latLng) {
        StringBuilder sb = new StringBuilder();
        long prevLat = 0, prevLng = 0;
        for (int i = 0; i < latLng.length; i += 2) {
            long lat = Math.round(latLng[i] * 1e5), lng = Math.round(latLng[i + 1] * 1e5);
            for (long v : new long[]{lat - prevLat, lng - prevLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                sb.append((char) (v + 63));
            }
            prevLat = lat;
            prevLng = lng;
        }
        return sb.toString();
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static String num(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    static String decode(String s) {
        return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String s, Charset cs) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            m.put(URLDecoder.decode(k, cs), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs));
        }
        return m;
    }

    static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /**
     * Seed lines, fields split by '|', '#' starts a comment:
     * account|phoneNumber|password|active or inactive
     * car|owner|name|plate|simNumber|pin|gpsType|expiry yyyy-MM-dd|lat|lon|simCharge   (cars get ids 1, 2, ... in file order)
     * point|carId|time|lat|lon|speed|angle   (time "yyyy-MM-dd HH:mm:ss", or -N for N minutes before loading)
     */
    public synchronized void loadSeed(String file) throws IOException {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            String[] v = line.trim().split("\\|", -1);
            switch (v[0]) {
                case "account":
                    addAccount(v[1], v[2], v[3].equals("active"));
                    break;
                case "car":
                    addCar(v[1], v[2], v[3], v[4], v[5], v[6], LocalDate.parse(v[7]), Double.parseDouble(v[8]), Double.parseDouble(v[9]))
                            .simCharge = Double.parseDouble(v[10]);
                    break;
                case "point":
                    addTrackPoint(Long.parseLong(v[1]), v[2].startsWith("-") ? now.plusMinutes(Long.parseLong(v[2])) : LocalDateTime.parse(v[2], TIME),
                            Double.parseDouble(v[3]), Double.parseDouble(v[4]), Double.parseDouble(v[5]), Double.parseDouble(v[6]));
                    break;
                default:
                    throw new IOException("Bad seed line: " + line);
            }
        }
    }

    /** Arguments: port (0 picks a free one) and an optional seed file. */
    public static void main(String[] args) throws IOException {
        TrackerServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) s.loadSeed(args[1]);
        System.out.println("Tracker service: " + s.serviceUrl());
        System.out.println("Directions: " + s.directionsUrl());
    }
}
