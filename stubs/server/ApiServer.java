/*
 * Stand-in for the app's API server (the server behind ApiManager.BASE_URL).
 * Not part of the app build; plain JDK 17, listens on 127.0.0.1 only.
 *
 * Serves:
 *   GET /api.php?cmd=epg&url=<XMLTV URL>  downloads the XMLTV file (http(s) or file URL), answers a
 *       JSON array of Programme objects: start, stop, channel, title, subtitle, description, date,
 *       episodeNum, startPlain, stopPlain. 400 for another cmd or a missing url, 502 if unreadable.
 *   GET /<file>  any other path: a file of the folder (404 if missing), e.g. playlist, guide, streams.
 *
 * Run:  java stubs/server/ApiServer.java [port] [folder]     (defaults: 8089 stubs/sample)
 * Then point ApiManager.BASE_URL at http://127.0.0.1:<port>/
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class ApiServer {
    static Path root;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String folder = args.length > 1 ? args[1] : "stubs/sample";
        root = Path.of(folder).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.setExecutor(Executors.newCachedThreadPool()); // api.php may download from this same server
        server.start();
        System.out.println("API stand-in on http://127.0.0.1:" + port + "/ serving " + folder);
    }

    static void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api.php")) api(ex); else file(ex, path);
        } catch (Exception e) {
            System.err.println("error: " + e);
        }
    }

    static void api(HttpExchange ex) throws Exception {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        if (!"epg".equals(q.get("cmd"))) { send(ex, 400, "text/plain", "unknown cmd"); return; }
        String url = q.get("url");
        if (url == null || url.isBlank()) { send(ex, 400, "text/plain", "missing url"); return; }
        String json;
        try {
            json = epg(url);
        } catch (Exception e) {
            send(ex, 502, "text/plain", "cannot read EPG: " + e);
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", json);
    }

    /** Downloads and parses an XMLTV file into the JSON list of programmes. */
    static String epg(String url) throws Exception {
        URLConnection c = new URL(url).openConnection();
        c.setConnectTimeout(10_000);
        c.setReadTimeout(60_000);
        XMLInputFactory f = XMLInputFactory.newInstance();
        f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        StringBuilder out = new StringBuilder("[");
        try (InputStream in = c.getInputStream()) {
            XMLStreamReader r = f.createXMLStreamReader(in);
            Map<String, String> p = null;
            while (r.hasNext()) {
                int ev = r.next();
                if (ev == XMLStreamConstants.START_ELEMENT) {
                    String name = r.getLocalName();
                    if (name.equals("programme")) {
                        p = new HashMap<>();
                        p.put("start", r.getAttributeValue(null, "start"));
                        p.put("stop", r.getAttributeValue(null, "stop"));
                        p.put("channel", r.getAttributeValue(null, "channel"));
                    } else if (p != null && !p.containsKey(name)) {
                        p.put(name, r.getElementText()); // first child of each name wins
                    }
                } else if (ev == XMLStreamConstants.END_ELEMENT && r.getLocalName().equals("programme") && p != null) {
                    if (out.length() > 1) out.append(',');
                    String start = nz(p.get("start")), stop = nz(p.get("stop"));
                    out.append('{');
                    field(out, "start", appTime(start)).append(',');
                    field(out, "stop", appTime(stop)).append(',');
                    field(out, "channel", nz(p.get("channel"))).append(',');
                    field(out, "title", nz(p.get("title"))).append(',');
                    field(out, "subtitle", nz(p.get("sub-title"))).append(',');
                    field(out, "description", nz(p.get("desc"))).append(',');
                    field(out, "date", nz(p.get("date"))).append(',');
                    field(out, "episodeNum", nz(p.get("episode-num"))).append(',');
                    field(out, "startPlain", plain(start)).append(',');
                    field(out, "stopPlain", plain(stop)).append('}');
                    p = null;
                }
            }
        }
        return out.append(']').toString();
    }

    static String nz(String s) { return s == null ? "" : s.trim(); }

    /** The 14 digits yyyyMMddHHmmss of an XMLTV time. */
    static String plain(String t) { return t.length() >= 14 ? t.substring(0, 14) : t; }

    /** "20261216043000 +0000" -> "16/12/2026 04:30:00 +0000" (missing offset -> +0000). */
    static String appTime(String t) {
        if (t.length() < 14) return t;
        String off = t.substring(14).trim();
        if (off.isEmpty()) off = "+0000";
        return t.substring(6, 8) + "/" + t.substring(4, 6) + "/" + t.substring(0, 4) + " "
                + t.substring(8, 10) + ":" + t.substring(10, 12) + ":" + t.substring(12, 14) + " " + off;
    }

    static StringBuilder field(StringBuilder sb, String name, String value) {
        sb.append('"').append(name).append("\":\"");
        for (char ch : value.toCharArray()) {
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> {
                    if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch)); else sb.append(ch);
                }
            }
        }
        return sb.append('"');
    }

    static void file(HttpExchange ex, String path) throws Exception {
        Path p = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!p.startsWith(root) || !Files.isRegularFile(p)) { send(ex, 404, "text/plain", "not found"); return; }
        String ct = path.endsWith(".xml") ? "application/xml; charset=utf-8"
                : path.endsWith(".m3u") ? "audio/x-mpegurl; charset=utf-8"
                : path.endsWith(".ts") ? "video/mp2t" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", ct);
        ex.sendResponseHeaders(200, Files.size(p));
        try (OutputStream os = ex.getResponseBody()) { Files.copy(p, os); }
    }

    static void send(HttpExchange ex, int code, String type, String body) throws Exception {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type.contains("charset") ? type : type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }
}
