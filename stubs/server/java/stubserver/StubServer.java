// Stand-in for the departments' web services: a small HTTP server (JDK com.sun.net.httpserver)
// that answers the app's SOAP and plain HTTP requests from JSON records in a data folder.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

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
 *   path segment (/Food.asmx/FCS_Wise_Allotment?FPSCD=FPS1001). A rule named with the segment
 *   before it ("MPKRISHI_Service.svc/GetCrop") comes first, for a base whose services share
 *   method names.
 * - File: a GET whose last segment has an extension other than .asmx/.svc is served from
 *   data/files/PATH (an .aspx page as HTML).
 *
 * RECORDS. Each data file maps method name to one rule:
 * - {"lookup": {"key": "FPS_Data", "match": ["FPSCD"], "rows": [{...}, ...]}}
 *   Selects the rows whose fields named in "match" equal the request parameters of the same name
 *   ("param=field" when the names differ; no "match" selects every row). Reply: the JSON text
 *   {"FPS_Data":[selected rows]}, or "0" when no row matches.
 *   Options: "near": ["Lat=Latitude", "Long=Longitude", "Distance"] also keeps only the rows
 *   within Distance km of the request's point; "none": the reply when no row matches instead of
 *   "0"; "reply": "text with {field}" answers that text for the first selected row instead of
 *   JSON; "xml": "Table" answers the rows as XML, <KEY><Table><field>value</field>...</Table>...
 *   </KEY>, values as the service sends them (an '&' unescaped).
 *   A match entry "From<=field<=To" selects the rows whose field lies between the parameters From
 *   and To, all three dates in the pattern given as "dates" (e.g. "MM/dd/yyyy").
 *   With "field": "F" the reply is field F of the first selected row, as plain text.
 * - {"lookup": [{...}, {...}], "join": "##"}: several lookups on the same request, their replies
 *   joined by the "join" text; "0" when any of them selects no row.
 * - {"list": ["a", "b", ...]}, or filtered: {"list": {"match": [...], "rows": [...], "item": "F"}}
 *   (field F of each selected row). Reply: one <string> element per item (plain HTTP: JSON array).
 * - {"insert": {"required": ["p1", ...], "reply": "text with {p1} and {id}"}}
 *   Stores the parameters in memory under the method and replies with the text, {name} replaced
 *   by parameter name and {id} by the running number of the method's stored rows. A missing or
 *   blank required parameter stores nothing and replies "0".
 *   With "decrypt": {"param": "P", "key": "K", "split": "S", "fields": ["f1", ...]} parameter P is
 *   first deciphered (Base64 of AES/CBC/PKCS5Padding, key and IV the UTF-8 bytes of K) and split
 *   at S into the parameters f1, ... (a text that does not decipher gives none of them).
 *   With "sum": {"N": ["p1", "10*p2", ...]} the parameter N is first set to the sum of the terms,
 *   each a parameter or a number times a parameter (e.g. a total with a fee per item).
 * - What a submission stores is seen by the later lookups of the same records: an insert, or a
 *   lookup that answers a change (e.g. a new password), with
 *   "changes": {"M": {"match": ["param=field", ...], "values": {"field": "text with {param}", ...}}}
 *   stores the parameters of each request it accepts (a lookup: one that selects a row), and each
 *   stored set, oldest first across the service's methods, changes the rows of lookup M of the
 *   same service (M may be the method itself) whose match fields equal its parameters: their
 *   "values" fields take the texts with {param} replaced by its parameters. When no row
 *   matches, one made of its match fields and its values is added. With "where": {"param":
 *   "value", ...} a stored set changes only if it holds these values (a set without one of these
 *   parameters takes the value, so that a match entry can name it). A changed password replaces
 *   the old one for the login and for a later change, and the account is no longer on its
 *   temporary password; saved choices, of any round, are the ones listed.
 *   A lookup with "split": ["F", "S", "N"] gives one row per item of its rows' field F split at
 *   S, numbered from 1 in field N (e.g. a list of choices saved as one text).
 * - {"reply": {"match": ["reg_no"], "rows": [{"reg_no": "R1", "reply": {...}}, ...],
 *   "otherwise": {...}}}
 *   For services whose replies are whole JSON documents rather than a keyed list: the "reply" of
 *   the first row whose "match" fields equal the request parameters (as in "lookup"); with no such
 *   row, "otherwise" with {name} replaced by parameter name, or "0" when there is none. A JSON
 *   reply is sent as JSON text, a string reply as it is.
 *
 * XML PARAMETERS. A SOAP parameter whose text is an XML document (e.g. xmldata) also gives each of
 * its elements that hold text only as a parameter (name: text; the first of a name counts), unless
 * the request has a parameter of that name already. A parameter whose text is a JSON object gives
 * its members in the same way, at any depth; an array member gives its number of elements.
 *
 * REPLIES. "{server}" in a reply text stands for this server's base URL (http://host:port), for
 * the addresses that a reply hands out (e.g. a file to download).
 * SOAP: Body/MethodResponse/MethodResult holding the reply text XML-escaped, in the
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

    /**
     * Parameter sets stored by "insert" rules and by lookups with "changes", oldest first, each
     * under its "service/method".
     */
    private static final List<Map.Entry<String, Map<String, String>>> STORED = new ArrayList<>();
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

    /** Forgets what submissions stored: the records are again as the data files give them. */
    public static void forget() {
        synchronized (STORED) {
            STORED.clear();
        }
    }

    /** A copy of the parameter sets stored by the rule of service/method, oldest first. */
    public static List<Map<String, String>> stored(String service, String method) {
        synchronized (STORED) {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map.Entry<String, Map<String, String>> row : STORED) {
                if (row.getKey().equals(service + "/" + method)) {
                    rows.add(row.getValue());
                }
            }
            return rows;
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
        for (String value : new ArrayList<>(params.values())) {
            addXmlLeaves(value, params);
            addJsonMembers(value, params);
        }
        Object result = server(exchange, answer(serviceOf(path), method, params));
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
        String qualified = segments.length > 2 ? segments[segments.length - 2] + "/" + last : last;
        Object result = isService(last) || segments.length < 2 ? null
                : server(exchange, answer(serviceOf(path), qualified, params));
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
        String type = path.endsWith(".aspx") ? "text/html; charset=utf-8" : Files.probeContentType(file);
        send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }

    // ---- rules ----

    /**
     * The rule's reply for service/method ("segment/method" first, then "method"): a String, or a
     * JSONArray of strings for "list" rules; null when the service file or the method does not exist.
     */
    private static Object answer(String service, String method, Map<String, String> params)
            throws IOException, JSONException {
        Path file = dataDir().resolve(service + ".json");
        JSONObject rules = service.isEmpty() || !Files.isRegularFile(file) ? null
                : new JSONObject(Files.readString(file, StandardCharsets.UTF_8));
        JSONObject rule = rules == null ? null : rules.optJSONObject(method);
        if (rules != null && rule == null && method.contains("/")) {
            method = method.substring(method.lastIndexOf('/') + 1);
            rule = rules.optJSONObject(method);
        }
        if (rule == null) {
            return null;
        }
        List<Map.Entry<String, Map<String, String>>> submitted;
        synchronized (STORED) {
            submitted = new ArrayList<>(STORED);
        }
        for (Map.Entry<String, Map<String, String>> stored : submitted) { // each changes the rows, oldest first
            String[] by = stored.getKey().split("/", 2);
            JSONObject changes = by[0].equals(service) ? rules.getJSONObject(by[1]).optJSONObject("changes") : null;
            JSONObject change = changes == null ? null : changes.optJSONObject(method);
            if (change == null) {
                continue;
            }
            Map<String, String> set = new LinkedHashMap<>(stored.getValue());
            JSONObject where = change.has("where") ? change.getJSONObject("where") : new JSONObject();
            boolean applies = true;
            for (Iterator<String> w = where.keys(); w.hasNext();) {
                String name = w.next();
                set.putIfAbsent(name, where.getString(name));
                applies &= set.get(name).equals(where.getString(name));
            }
            if (!applies) {
                continue;
            }
            JSONArray rows = rule.getJSONObject("lookup").getJSONArray("rows");
            change.put("rows", rows);
            List<JSONObject> changed = matchingRows(change, set);
            if (changed.isEmpty()) { // no row to change: one made of the match fields is added
                JSONObject added = new JSONObject();
                JSONArray match = change.getJSONArray("match");
                for (int m = 0; m < match.length(); m++) {
                    String[] names = paramAndField(match.getString(m));
                    added.put(names[1], set.get(names[0]));
                }
                rows.put(added);
                changed.add(added);
            }
            JSONObject values = change.getJSONObject("values");
            for (JSONObject row : changed) {
                for (Iterator<String> f = values.keys(); f.hasNext();) {
                    String field = f.next();
                    row.put(field, fill(values.getString(field), set, false));
                }
            }
        }
        JSONArray lookups = rule.optJSONArray("lookup");
        if (lookups != null) {
            StringBuilder joined = new StringBuilder();
            for (int i = 0; i < lookups.length(); i++) {
                JSONObject spec = lookups.getJSONObject(i);
                List<JSONObject> rows = matchingRows(spec, params);
                if (rows.isEmpty()) {
                    return "0";
                }
                joined.append(i == 0 ? "" : rule.getString("join")).append(lookup(spec, rows));
            }
            return joined.toString();
        }
        if (rule.has("lookup")) {
            List<JSONObject> rows = matchingRows(rule.getJSONObject("lookup"), params);
            if (rule.has("changes") && !rows.isEmpty()) {
                store(service, method, params);
            }
            return lookup(rule.getJSONObject("lookup"), rows);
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
        JSONObject whole = rule.optJSONObject("reply");
        if (whole != null) {
            List<JSONObject> rows = matchingRows(whole, params);
            if (!rows.isEmpty()) {
                return rows.get(0).get("reply").toString();
            }
            Object otherwise = whole.opt("otherwise");
            return otherwise == null ? "0" : fill(otherwise.toString(), params, !(otherwise instanceof String));
        }
        throw new JSONException(service + ".json: rule " + method + " has no lookup, list, insert or reply");
    }

    /**
     * A lookup's reply from the rows it selected: their JSON, or the field of the first; its "none"
     * text or "0" without rows.
     */
    private static String lookup(JSONObject spec, List<JSONObject> rows) throws JSONException {
        if (rows.isEmpty()) {
            return spec.optString("none", "0");
        }
        JSONArray split = spec.optJSONArray("split");
        if (split != null) {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject row : rows) {
                String[] values = row.getString(split.getString(0)).split(Pattern.quote(split.getString(1)));
                for (int i = 0; i < values.length; i++) {
                    items.add(new JSONObject(row.toString()).put(split.getString(0), values[i])
                            .put(split.getString(2), String.valueOf(i + 1)));
                }
            }
            rows = items;
        }
        if (spec.has("field")) {
            return rows.get(0).getString(spec.getString("field"));
        }
        if (spec.has("reply")) {
            String reply = spec.getString("reply");
            for (Iterator<String> f = rows.get(0).keys(); f.hasNext();) {
                String field = f.next();
                reply = reply.replace("{" + field + "}", rows.get(0).getString(field));
            }
            return reply;
        }
        if (spec.has("xml")) {
            StringBuilder xml = new StringBuilder("<" + spec.getString("key") + ">");
            for (JSONObject row : rows) {
                xml.append("<").append(spec.getString("xml")).append(">");
                for (Iterator<String> f = row.keys(); f.hasNext();) {
                    String field = f.next();
                    xml.append("<" + field + ">").append(row.getString(field).replace("<", "&lt;"))
                            .append("</" + field + ">");
                }
                xml.append("</").append(spec.getString("xml")).append(">");
            }
            return xml.append("</" + spec.getString("key") + ">").toString();
        }
        return new JSONObject().put(spec.getString("key"), new JSONArray(rows)).toString();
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
                if (entry.contains("<=")) {
                    String[] range = entry.split("<=");
                    all = between(spec.getString("dates"), params.get(range[0]),
                            row.optString(range[1], null), params.get(range[2]));
                    continue;
                }
                String[] names = paramAndField(entry);
                String value = params.get(names[0]);
                all = value != null && row.has(names[1]) && value.trim().equals(row.getString(names[1]));
            }
            JSONArray near = spec.optJSONArray("near");
            if (all && near != null) {
                all = kmBetween(params, row, near.getString(0), near.getString(1))
                        <= Double.parseDouble(params.get(near.getString(2)));
            }
            if (all) {
                result.add(row);
            }
        }
        return result;
    }

    /** A match entry's parameter and field names: "param=field", or one name for both. */
    private static String[] paramAndField(String entry) {
        int eq = entry.indexOf('=');
        return eq < 0 ? new String[] {entry, entry} : new String[] {entry.substring(0, eq), entry.substring(eq + 1)};
    }

    /** Great-circle distance between the request's point and the row's ("param=field" each). */
    private static double kmBetween(Map<String, String> params, JSONObject row, String lat,
            String lng) throws JSONException {
        double lat1 = Math.toRadians(Double.parseDouble(params.get(lat.split("=")[0])));
        double lng1 = Math.toRadians(Double.parseDouble(params.get(lng.split("=")[0])));
        double lat2 = Math.toRadians(row.getDouble(lat.split("=")[1]));
        double lng2 = Math.toRadians(row.getDouble(lng.split("=")[1]));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    /** Whether the date value lies between from and to (inclusive), all in the pattern. */
    private static boolean between(String pattern, String from, String value, String to) {
        if (from == null || value == null || to == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            Date date = format.parse(value);
            return !date.before(format.parse(from.trim())) && !date.after(format.parse(to.trim()));
        } catch (ParseException e) {
            return false; // a malformed date selects nothing
        }
    }

    private static String insert(String service, String method, JSONObject spec,
            Map<String, String> params) throws JSONException {
        JSONObject decrypt = spec.optJSONObject("decrypt");
        if (decrypt != null) {
            params = new LinkedHashMap<>(params);
            try {
                byte[] key = decrypt.getString("key").getBytes(StandardCharsets.UTF_8);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
                String text = new String(cipher.doFinal(Base64.getDecoder().decode(
                        params.getOrDefault(decrypt.getString("param"), "").trim())), StandardCharsets.UTF_8);
                String[] values = text.split(Pattern.quote(decrypt.getString("split")), -1);
                JSONArray fields = decrypt.getJSONArray("fields");
                for (int i = 0; i < fields.length() && i < values.length; i++) {
                    params.put(fields.getString(i), values[i]);
                }
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                // not enciphered with the key: the fields stay missing
            }
        }
        JSONObject sums = spec.optJSONObject("sum");
        for (Iterator<String> s = sums == null ? Collections.emptyIterator() : sums.keys(); s.hasNext();) {
            String name = s.next();
            BigDecimal total = BigDecimal.ZERO;
            for (int i = 0; i < sums.getJSONArray(name).length(); i++) {
                BigDecimal term = BigDecimal.ONE;
                for (String factor : sums.getJSONArray(name).getString(i).split("\\*")) {
                    term = term.multiply(new BigDecimal(factor.matches("[0-9.]+") ? factor
                            : params.getOrDefault(factor, "0").trim()));
                }
                total = total.add(term);
            }
            params = new LinkedHashMap<>(params);
            params.put(name, total.stripTrailingZeros().toPlainString());
        }
        JSONArray required = spec.optJSONArray("required");
        for (int i = 0; required != null && i < required.length(); i++) {
            String value = params.get(required.getString(i));
            if (value == null || value.trim().isEmpty()) {
                return "0";
            }
        }
        int id = store(service, method, params);
        return fill(spec.getString("reply").replace("{id}", String.valueOf(id)), params, false);
    }

    /** Stores the parameters under service/method; the running number of its stored rows. */
    private static int store(String service, String method, Map<String, String> params) {
        synchronized (STORED) {
            STORED.add(Map.entry(service + "/" + method, new LinkedHashMap<>(params)));
            return stored(service, method).size();
        }
    }

    /** The text with each {name} replaced by parameter name, JSON-escaped inside JSON text. */
    private static String fill(String text, Map<String, String> params, boolean json) {
        for (Map.Entry<String, String> p : params.entrySet()) {
            String value = json ? JSONObject.quote(p.getValue()) : p.getValue();
            text = text.replace("{" + p.getKey() + "}", json ? value.substring(1, value.length() - 1) : value);
        }
        return text;
    }

    // ---- helpers ----

    /** Adds the text-only elements of an XML parameter value as parameters (see the class comment). */
    private static void addXmlLeaves(String value, Map<String, String> params) {
        if (!value.trim().startsWith("<")) {
            return;
        }
        NodeList elements;
        try {
            elements = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(value))).getElementsByTagName("*");
        } catch (Exception e) {
            return; // not an XML document: an ordinary text
        }
        for (int i = 0; i < elements.getLength(); i++) {
            Element e = (Element) elements.item(i);
            if (children(e).isEmpty()) {
                params.putIfAbsent(e.getTagName(), e.getTextContent());
            }
        }
    }

    /** Adds the members of a JSON object parameter as parameters (see the class comment). */
    private static void addJsonMembers(String value, Map<String, String> params) {
        if (!value.trim().startsWith("{")) {
            return;
        }
        try {
            addMembers(new JSONObject(value), params);
        } catch (JSONException e) {
            // not a JSON object: an ordinary text
        }
    }

    private static void addMembers(JSONObject object, Map<String, String> params) throws JSONException {
        for (Iterator<String> names = object.keys(); names.hasNext();) {
            String name = names.next();
            Object member = object.get(name);
            if (member instanceof JSONObject) {
                addMembers((JSONObject) member, params);
            } else {
                params.putIfAbsent(name, member instanceof JSONArray
                        ? String.valueOf(((JSONArray) member).length()) : String.valueOf(member));
            }
        }
    }

    /** The reply with "{server}" replaced by the base URL that the request came to. */
    private static Object server(HttpExchange exchange, Object result) {
        return result instanceof String ? ((String) result).replace("{server}",
                "http://" + exchange.getRequestHeaders().getFirst("Host")) : result;
    }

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
