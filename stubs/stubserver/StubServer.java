/*
 * Stand-in (not part of the app) for the outside servers the app calls, for runs and tests: HTTP on 127.0.0.1.
 * - the city's bus REST service (JSON): route stops, buses on a route, arrival prediction at a stop, timetable;
 * - the national TAGO bus service (XML): route stops, bus locations, arrivals at a stop, arrivals of a route at a stop;
 * - any other path a caller registers (serve/handle: the route-DB download, the token registration, ...).
 * Every answer is computed from the request and the small made-up data below (the same stops and routes as the
 * route database of the tests, src/test/java/testdata/TestData.java).
 * Point the app at it with System.setProperty("chuncheonbus.host", server.url()).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** Path prefix of the city JSON service. */
    public static final String CITY = "/rest/api/v1/rbs/";
    /** Path prefix of the national XML service. */
    public static final String NATIONAL = "/1613000/";

    /** Path prefixes answered with HTTP 503 (CITY, NATIONAL, one endpoint's path, or a registered path). */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** The header resultCode of the national service ("00" is normal). */
    public volatile String resultCode = "00";

    private final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();
    private HttpServer server;

    // ---- made-up data ----
    // stop id, name, number (stationQr), latitude, longitude
    static final String[][] STOPS = {
            {"25001", "Chuncheon Station", "1001", "37.8849", "127.7170"},
            {"25002", "City Hall", "1002", "37.8813", "127.7298"},
            {"25003", "Myeongdong", "1003", "37.8790", "127.7280"},
            {"25004", "Bus Terminal", "1004", "37.8625", "127.7218"},
            {"25005", "University", "1005", "37.8885", "127.7389"},
    };
    // route id, number, type, number of up stops, first departure, last departure, interval weekday/Saturday/Sunday
    // (minutes), then the stops in order (up, then down)
    static final Object[][] ROUTES = {
            {"91001", "11", "1", 4, "06:00", "22:30", new int[]{15, 20, 25}, new String[]{"25001", "25002", "25003", "25004", "25003", "25002", "25001"}},
            {"91002", "12", "1", 3, "06:00", "22:30", new int[]{15, 20, 25}, new String[]{"25004", "25003", "25005", "25003", "25004"}},
    };
    // vehicle id, plate, route id, stop order it is at, low floor
    static final Object[][] VEHICLES = {
            {7001, "71J1001", "91001", 1, true},
            {7002, "71J1002", "91001", 4, false},
            {7003, "71J1003", "91002", 1, true},
    };
    /** Minutes a bus takes from one stop to the next. */
    static final int MINUTES_PER_STOP = 2;

    /** Starts on 127.0.0.1 at port (0: any free port); returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.start();
        return port();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", the value for the chuncheonbus.host setting. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Answers GET path with body. */
    public void serve(String path, String contentType, byte[] body) {
        handle(path, ex -> send(ex, 200, contentType, body));
    }

    /** Lets handler answer every request to path (any method). */
    public void handle(String path, HttpHandler handler) {
        handlers.put(path, handler);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            for (String prefix : failing) {
                if (path.startsWith(prefix)) {
                    send(ex, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            HttpHandler handler = handlers.get(path);
            if (handler != null) {
                handler.handle(ex);
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String json = null, xml = null;
            if (path.equals(CITY + "route-station")) json = routeStations(q.get("entity.routeId"));
            else if (path.startsWith(CITY + "operation/route/") && path.endsWith("/buses"))
                json = buses(path.substring((CITY + "operation/route/").length(), path.length() - "/buses".length()));
            else if (path.equals(CITY + "predict/arrival")) json = predictions(q.get("entity.stationId"));
            else if (path.equals(CITY + "operation/plan/schedule/time/times")) json = timetable(q.get("entity.routeId"));
            else if (path.endsWith("/getRouteAcctoThrghSttnList")) xml = routeNodes(id(q.get("routeId")));
            else if (path.endsWith("/getRouteAcctoBusLcList")) xml = busLocations(id(q.get("routeId")));
            else if (path.endsWith("/getSttnAcctoArvlPrearngeInfoList")) xml = arrivals(id(q.get("nodeId")), null);
            else if (path.endsWith("/getSttnAcctoSpcifyRouteBusArvlPrearngeInfoList"))
                xml = arrivals(id(q.get("nodeId")), id(q.get("routeId")));
            if (json != null) send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            else if (xml != null) send(ex, 200, "application/xml;charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
            else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** The national service's id without its "CCB" prefix. */
    private static String id(String value) {
        return value == null ? "" : value.replace("CCB", "");
    }

    private static String[] stop(String id) {
        for (String[] s : STOPS) if (s[0].equals(id)) return s;
        return null;
    }

    private static Object[] route(String id) {
        for (Object[] r : ROUTES) if (r[0].equals(id)) return r;
        return null;
    }

    private static String[] stopsOf(Object[] route) {
        return (String[]) route[7];
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String x(String tag, Object value) {
        String v = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;");
        return "<" + tag + ">" + v + "</" + tag + ">";
    }

    private String xmlResponse(StringBuilder items, int count) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><response><header>"
                + x("resultCode", resultCode) + x("resultMsg", "00".equals(resultCode) ? "NORMAL SERVICE." : "SERVICE ERROR.")
                + "</header><body><items>" + items + "</items>" + x("numOfRows", count) + x("pageNo", 1)
                + x("totalCount", count) + "</body></response>";
    }

    // ---- city JSON service ----

    private static String routeStations(String routeId) {
        StringBuilder sb = new StringBuilder("[");
        Object[] r = route(routeId);
        if (r != null) {
            String[] stops = stopsOf(r);
            for (int i = 0; i < stops.length; i++) {
                String[] s = stop(stops[i]);
                if (i > 0) sb.append(',');
                sb.append("{\"entityId\":").append(s[0]).append(",\"stationName\":").append(q(s[1]))
                        .append(",\"mobileNumber\":").append(q(s[2]))
                        .append(",\"directionType\":").append(q(i < (int) r[3] ? "1" : "2"))
                        .append(",\"stationOrder\":").append(i + 1)
                        .append(",\"latitude\":").append(s[3]).append(",\"longitude\":").append(s[4]).append('}');
            }
        }
        return sb.append(']').toString();
    }

    private static String buses(String routeId) {
        StringBuilder sb = new StringBuilder("[");
        for (Object[] v : VEHICLES) {
            if (!v[2].equals(routeId)) continue;
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"entityId\":").append(v[0]).append(",\"stationOrder\":").append(v[3])
                    .append(",\"lowPlateTypeCode\":").append(q((boolean) v[4] ? "1" : "0")).append('}');
        }
        return sb.append(']').toString();
    }

    /**
     * For each route through the stop: the nearest bus before it (vehicle, stop order at the stop, stops left), or
     * null vehicle when none comes.
     */
    private static Object[] nearest(Object[] r, String stationId) {
        String[] stops = stopsOf(r);
        Object[] best = null;
        int firstOrder = 0;
        for (int k = 1; k <= stops.length; k++) {
            if (!stops[k - 1].equals(stationId)) continue;
            if (firstOrder == 0) firstOrder = k;
            for (Object[] v : VEHICLES) {
                int left = k - (int) v[3];
                if (v[2].equals(r[0]) && left >= 0 && (best == null || left < (int) best[2]))
                    best = new Object[]{v, k, left};
            }
        }
        if (firstOrder == 0) return null;
        return best != null ? best : new Object[]{null, firstOrder, -1};
    }

    private static String direction(Object[] r, int order) {
        return order <= (int) r[3] ? "1" : "2";
    }

    private static String predictions(String stationId) {
        StringBuilder sb = new StringBuilder("[");
        for (Object[] r : ROUTES) {
            Object[] n = nearest(r, stationId);
            if (n == null) continue;
            Object[] v = (Object[]) n[0];
            int left = (int) n[2];
            String[] last = stop(stopsOf(r)[stopsOf(r).length - 1]);
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"entityId\":").append(r[0]).append(",\"routeName\":").append(q((String) r[1]))
                    .append(",\"predictMinute\":").append(q(v == null ? "" : "" + left * MINUTES_PER_STOP))
                    .append(",\"leftStationCount\":").append(q(v == null ? "0" : "" + left))
                    .append(",\"directionTypeCode\":").append(q(direction(r, (int) n[1])))
                    .append(",\"routeType\":").append(q((String) r[2]))
                    .append(",\"plateNumber\":").append(q(v == null ? "" : (String) v[1]))
                    .append(",\"vehicleId\":").append(v == null ? 0 : v[0])
                    .append(",\"finalArrivalStation\":").append(q(last[1])).append('}');
        }
        return sb.append(']').toString();
    }

    private static String clock(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static int minutes(String clock) {
        return Integer.parseInt(clock.substring(0, 2)) * 60 + Integer.parseInt(clock.substring(3));
    }

    /** dayOfWeek "1" weekday, "2" Saturday, "3" Sunday; start point 2 (the turn stop) departs half a run later. */
    private static String timetable(String routeId) {
        StringBuilder sb = new StringBuilder("[");
        Object[] r = route(routeId);
        if (r != null) {
            int[] intervals = (int[]) r[6];
            int run = ((int) r[3] - 1) * MINUTES_PER_STOP;
            for (int day = 1; day <= 3; day++) {
                if (day > 1) sb.append(',');
                sb.append("{\"dayOfWeek\":").append(q("" + day)).append(",\"busSchedules\":[");
                boolean first = true;
                for (int t = minutes((String) r[4]); t <= minutes((String) r[5]); t += intervals[day - 1]) {
                    for (int point = 1; point <= 2; point++) {
                        sb.append(first ? "" : ",").append("{\"allocTime\":").append(q(clock(point == 1 ? t : t + run)))
                                .append(",\"stationOrder\":1,\"startPoint\":").append(q("" + point)).append('}');
                        first = false;
                    }
                }
                sb.append("]}");
            }
        }
        return sb.append(']').toString();
    }

    // ---- national XML service ----

    private String routeNodes(String routeId) {
        StringBuilder items = new StringBuilder();
        Object[] r = route(routeId);
        int count = 0;
        if (r != null) {
            String[] stops = stopsOf(r);
            for (int i = 0; i < stops.length; i++, count++) {
                String[] s = stop(stops[i]);
                items.append("<item>").append(x("gpslati", s[3])).append(x("gpslong", s[4])).append(x("nodeid", "CCB" + s[0]))
                        .append(x("nodenm", s[1])).append(x("nodeno", s[2])).append(x("nodeord", i + 1))
                        .append(x("routeid", "CCB" + r[0])).append(x("updowncd", i < (int) r[3] ? 0 : 1)).append("</item>");
            }
        }
        return xmlResponse(items, count);
    }

    private String busLocations(String routeId) {
        StringBuilder items = new StringBuilder();
        Object[] r = route(routeId);
        int count = 0;
        if (r != null) {
            for (Object[] v : VEHICLES) {
                if (!v[2].equals(routeId)) continue;
                String[] s = stop(stopsOf(r)[(int) v[3] - 1]);
                items.append("<item>").append(x("gpslati", s[3])).append(x("gpslong", s[4])).append(x("nodeid", "CCB" + s[0]))
                        .append(x("nodenm", s[1])).append(x("nodeord", v[3])).append(x("routenm", r[1]))
                        .append(x("routetp", "일반버스")).append(x("vehicleno", v[1]))
                        .append(x("vehicletp", (boolean) v[4] ? "저상버스" : "일반차량")).append("</item>");
                count++;
            }
        }
        return xmlResponse(items, count);
    }

    /** Arrivals at the stop, of every route or of routeId; arrtime in seconds, -1 when no bus comes. */
    private String arrivals(String stationId, String routeId) {
        StringBuilder items = new StringBuilder();
        int count = 0;
        String[] s = stop(stationId);
        for (Object[] r : ROUTES) {
            if (routeId != null && !r[0].equals(routeId)) continue;
            Object[] n = nearest(r, stationId);
            if (n == null) continue;
            Object[] v = (Object[]) n[0];
            int left = (int) n[2];
            items.append("<item>").append(x("arrprevstationcnt", v == null ? 0 : left))
                    .append(x("arrtime", v == null ? -1 : left * MINUTES_PER_STOP * 60)).append(x("nodeid", "CCB" + s[0]))
                    .append(x("nodenm", s[1])).append(x("routeid", "CCB" + r[0])).append(x("routeno", r[1]))
                    .append(x("routetp", "일반버스")).append(x("vehicletp", v == null || !(boolean) v[4] ? "일반차량" : "저상버스"))
                    .append("</item>");
            count++;
        }
        return xmlResponse(items, count);
    }
}
