// Stand-in for the departments' web services: a small HTTP server (JDK com.sun.net.httpserver)
// that answers the app's SOAP and plain HTTP requests from JSON records in a data folder.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Answers the app's web service calls from JSON records, one file per service.
 *
 * ROUTING. A request path is answered from data/NAME.json, where NAME is: the first segment for
 * paths under the bases LokSeva/ and Agriculture/ (/LokSeva/Mobileapi/x.asmx/get_online_services:
 * LokSeva.json); else the segment ending in .asmx or .svc, without extension (/Food.asmx:
 * Food.json, /webservices/android.asmx: android.json); else the last segment without extension.
 * - SOAP request (POST with a SOAPAction header or an XML content type): the method is the part of
 *   SOAPAction after its last '/', or else the name of the first element in soap:Body; the
 *   parameters are that element's child elements (name: text).
 * - Plain request (GET with query parameters, POST with form parameters): the method is the last
 *   path segment (/Food.asmx/FCS_Wise_Allotment?FPSCD=FPS1001).
 * - File: a GET whose last segment has an extension other than .asmx/.svc is served from
 *   data/files/PATH.
 *
 * RECORDS. Each data file maps method name to one rule:
 * - {"lookup": {"key": "FPS_Data", "match": ["FPSCD"], "rows": [{...}, ...]}}
 *   Selects the rows whose fields named in "match" equal the request parameters of the same name
 *   ("param=field" when the names differ; no "match" selects every row). Reply: the JSON text
 *   {"FPS_Data":[selected rows]}, or "0" when no row matches.
 *   With "field": "F" the reply is field F of the first selected row, as plain text. With
 *   "none": "text" that text is the reply when no row matches, instead of "0".
 * - {"list": ["a", "b", ...]}, or filtered: {"list": {"match": [...], "rows": [...], "item": "F"}}
 *   (field F of each selected row). Reply: one <string> element per item (plain HTTP: JSON array).
 * - {"insert": {"required": ["p1", ...], "reply": "text with {p1} and {id}"}}
 *   Stores the parameters in memory under the method and replies with the text, {name} replaced
 *   by parameter name and {id} by the running number of the method's stored rows. A missing or
 *   blank required parameter stores nothing and replies "0".
 *
 * REPLIES. SOAP: Body/MethodResponse/MethodResult holding the reply text XML-escaped, in the
 * namespace of the request's method element. Plain HTTP: the reply text as the body. Unknown
 * service or method: HTTP 500 with a soap:Fault "No such method" (SOAP), 404 (plain HTTP).
 *
 * DATA FOLDER: system property mpo.stub.data, else stubs/server/data under the working directory.
 * Files are read on every request, so edits apply at once.
 */
public final class StubServer {

    /** Path prefixes that are whole services addressed by plain HTTP. */
    private static final Set<String> BASES = Set.of("LokSeva", "Agriculture");
    /** Holds the base URL of this JVM's server, shared by every class loader (e.g. Robolectric's). */
    private static final String URL_PROPERTY = "mpo.stub.url";

    /** Rows stored by "insert" rules, by "service/method". */
    private static final Map<String, List<Map<String, String>>> STORED = new HashMap<>();
    private static boolean verbose;

    /** Starts the server once per JVM on a free loopback port; returns "http://127.0.0.1:PORT". */
    public static synchronized String start() {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null) {
            try {
                url = launch(0, true);
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("Stub server did not start", e);
            }
            System.setProperty(URL_PROPERTY, url);
        }
        return url;
    }

    /** Runs the server on port args[0] (or a free port), prints the base URL and keeps running. */
    public static void main(String[] args) throws Exception {
        verbose = true;
        System.out.println(launch(args.length > 0 ? Integer.parseInt(args[0]) : 0, false));
    }

    /** A copy of the parameter sets stored by the insert rule of service/method, oldest first. */
    public static List<Map<String, String>> stored(String service, String method) {
        synchronized (STORED) {
            return new ArrayList<>(STORED.getOrDefault(service + "/" + method, List.of()));
        }
    }

    private static String launch(int port, boolean daemon) throws IOException, InterruptedException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(daemon);
            return thread;
        }));
        // The server's dispatcher thread takes its daemon status from the thread that starts it;
        // as a daemon (start()) the server never keeps a test JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(daemon);
        starter.start();
        starter.join();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("mpo.stub.data", "stubs/server/data"));
    }

    // ---- requests ----

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        boolean soap = exchange.getRequestMethod().equals("POST")
                && (exchange.getRequestHeaders().containsKey("SOAPAction")
                    || contentType.contains("xml"));
        try {
            if (soap) {
                handleSoap(exchange, path);
            } else {
                handlePlain(exchange, path);
            }
        } catch (Exception e) {
            // A malformed request or data file: reported to the caller, and here.
            e.printStackTrace();
            if (soap) {
                sendFault(exchange, "soap:Server", "Stub server error: " + e);
            } else {
                send(exchange, 500, "text/plain; charset=utf-8", "Stub server error: " + e);
            }
        } finally {
            exchange.close();
        }
    }

    private static void handleSoap(HttpExchange exchange, String path) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
        List<Element> calls = children(request.getElementsByTagNameNS("*", "Body").item(0));
        if (calls.isEmpty()) {
            sendFault(exchange, "soap:Client", "No method element in soap:Body");
            return;
        }
        Element call = calls.get(0);
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        action = action == null ? "" : action.replace("\"", "").trim();
        String method = action.substring(action.lastIndexOf('/') + 1);
        if (method.isEmpty()) {
            method = call.getLocalName();
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (Element p : children(call)) {
            params.put(p.getLocalName(), p.getTextContent());
        }
        Object result = answer(serviceOf(path), method, params);
        log("SOAP " + path + " " + method + " " + params + " -> " + result);
        if (result == null) {
            sendFault(exchange, "soap:Client", "No such method");
            return;
        }
        StringBuilder inner = new StringBuilder();
        if (result instanceof JSONArray) {
            JSONArray items = (JSONArray) result;
            for (int i = 0; i < items.length(); i++) {
                inner.append("<string>").append(escape(items.getString(i))).append("</string>");
            }
        } else {
            inner.append(escape(result.toString()));
        }
        String ns = call.getNamespaceURI() == null ? "http://tempuri.org/" : call.getNamespaceURI();
        send(exchange, 200, "text/xml; charset=utf-8", envelope(
                "<" + method + "Response xmlns=\"" + escape(ns) + "\"><" + method + "Result>" + inner
                + "</" + method + "Result></" + method + "Response>"));
    }

    private static void handlePlain(HttpExchange exchange, String path) throws Exception {
        String[] segments = segments(path);
        String last = segments.length == 0 ? "" : segments[segments.length - 1];
        if (exchange.getRequestMethod().equals("GET") && last.contains(".") && !isService(last)) {
            sendFile(exchange, path);
            return;
        }
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        if (exchange.getRequestMethod().equals("POST")) {
            params.putAll(parseQuery(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        // The method is the last segment, unless that segment is the service itself.
        Object result = isService(last) || segments.length < 2 ? null
                : answer(serviceOf(path), last, params);
        log(exchange.getRequestMethod() + " " + path + " " + params + " -> " + result);
        if (result == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "No such method");
            return;
        }
        String text = result.toString(); // a JSONArray prints as JSON
        boolean json = text.startsWith("{") || text.startsWith("[");
        send(exchange, 200, (json ? "application/json" : "text/plain") + "; charset=utf-8", text);
    }

    private static void sendFile(HttpExchange exchange, String path) throws IOException {
        Path root = dataDir().resolve("files").toAbsolutePath().normalize();
        Path file = root.resolve(path.substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=utf-8", "No such file");
            return;
        }
        String type = Files.probeContentType(file);
        send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }

    // ---- rules ----

    /**
     * The rule's reply for service/method: a String, or a JSONArray of strings for "list" rules;
     * null when the service file or the method does not exist.
     */
    private static Object answer(String service, String method, Map<String, String> params)
            throws IOException, JSONException {
        Path file = dataDir().resolve(service + ".json");
        JSONObject rule = service.isEmpty() || !Files.isRegularFile(file) ? null
                : new JSONObject(Files.readString(file, StandardCharsets.UTF_8)).optJSONObject(method);
        if (rule == null) {
            return null;
        }
        if (rule.has("lookup")) {
            JSONObject spec = rule.getJSONObject("lookup");
            List<JSONObject> rows = matchingRows(spec, params);
            return rows.isEmpty() ? spec.optString("none", "0")
                    : spec.has("field") ? rows.get(0).getString(spec.getString("field"))
                    : new JSONObject().put(spec.getString("key"), new JSONArray(rows)).toString();
        }
        if (rule.optJSONArray("list") != null) {
            return rule.getJSONArray("list");
        }
        JSONObject filtered = rule.optJSONObject("list");
        if (filtered != null) {
            JSONArray items = new JSONArray();
            for (JSONObject row : matchingRows(filtered, params)) {
                items.put(row.getString(filtered.getString("item")));
            }
            return items;
        }
        if (rule.has("insert")) {
            return insert(service, method, rule.getJSONObject("insert"), params);
        }
        throw new JSONException(service + ".json: rule " + method + " has no lookup, list or insert");
    }

    /** The rows of spec.rows whose spec.match fields equal the request parameters. */
    private static List<JSONObject> matchingRows(JSONObject spec, Map<String, String> params)
            throws JSONException {
        JSONArray rows = spec.getJSONArray("rows");
        JSONArray match = spec.optJSONArray("match");
        List<JSONObject> result = new ArrayList<>();
        for (int r = 0; r < rows.length(); r++) {
            JSONObject row = rows.getJSONObject(r);
            boolean all = true;
            for (int m = 0; match != null && m < match.length() && all; m++) {
                String entry = match.getString(m);
                int eq = entry.indexOf('=');
                String param = eq < 0 ? entry : entry.substring(0, eq);
                String field = eq < 0 ? entry : entry.substring(eq + 1);
                String value = params.get(param);
                all = value != null && row.has(field) && value.trim().equals(row.getString(field));
            }
            if (all) {
                result.add(row);
            }
        }
        return result;
    }

    private static String insert(String service, String method, JSONObject spec,
            Map<String, String> params) throws JSONException {
        JSONArray required = spec.optJSONArray("required");
        for (int i = 0; required != null && i < required.length(); i++) {
            String value = params.get(required.getString(i));
            if (value == null || value.trim().isEmpty()) {
                return "0";
            }
        }
        int id;
        synchronized (STORED) {
            List<Map<String, String>> rows =
                    STORED.computeIfAbsent(service + "/" + method, k -> new ArrayList<>());
            rows.add(new LinkedHashMap<>(params));
            id = rows.size();
        }
        String reply = spec.getString("reply").replace("{id}", String.valueOf(id));
        for (Map.Entry<String, String> p : params.entrySet()) {
            reply = reply.replace("{" + p.getKey() + "}", p.getValue());
        }
        return reply;
    }

    // ---- helpers ----

    private static String[] segments(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    private static boolean isService(String segment) {
        return segment.endsWith(".asmx") || segment.endsWith(".svc");
    }

    /** Name of the data file (without .json) for a request path; see the class comment. */
    private static String serviceOf(String path) {
        String[] segments = segments(path);
        String name = segments.length == 0 ? "" : segments[segments.length - 1];
        for (String segment : segments) {
            if (isService(segment)) {
                name = segment;
                break;
            }
        }
        if (segments.length > 1 && BASES.contains(segments[0])) {
            name = segments[0];
        }
        return name.replaceFirst("\\.[^.]*$", "");
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** The child elements of parent (none if parent is null). */
    private static List<Element> children(Node parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
                + "</soap:Body></soap:Envelope>";
    }

    private static void sendFault(HttpExchange exchange, String code, String message)
            throws IOException {
        send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>" + code
                + "</faultcode><faultstring>" + escape(message) + "</faultstring></soap:Fault>"));
    }

    private static void send(HttpExchange exchange, int status, String type, String text)
            throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private static void log(String line) {
        if (verbose) { // only when run by main()
            System.out.println(line);
        }
    }
}
