/*
 * STAND-IN for the NWS and IEM web servers (weather.noaa.gov, radar.weather.gov,
 * mesonet.agron.iastate.edu), which can't be had here. A small HTTP server on 127.0.0.1 that the app
 * reaches as its HTTP proxy, through the JVM's own http.proxyHost/http.proxyPort settings, so the
 * app's URLs stay as they are. http://<host>/<path> is served from <root>/<host>/<path>, the query
 * ignored: a file as it is, a folder as an HTML listing of its files (newest name first), anything
 * else as 404. In a file, "{UTC:pattern}" becomes the current UTC time in that SimpleDateFormat
 * pattern, so a sample product is always the latest scan, as on the live feed. IEM's frame list,
 * /json/radar?operation=list&radar=R&product=P, is answered from the scans the feed holds under
 * archive/data/<yyyy>/<MM>/<dd>/GIS/ridge/<R>/<P>/ (a scan is held when its .png or .wld is
 * there), oldest first. The sample archive is fixed in time, so the start/end window is not applied.
 */
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.StringJoiner;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Serves every request through one handler: the frame-list query is answered by walking the
 * archive folder, other paths are resolved under root and are refused when they lead outside it,
 * and files have their {UTC:...} placeholders filled in before they are sent. Every file, image or
 * text, is sent as application/octet-stream, whereas live web servers label content with its own
 * type, such as image/png for a PNG.
 */
public final class WeatherFeed implements HttpHandler {
    private static final Pattern TIME_PLACEHOLDER = Pattern.compile("\\{UTC:([^}]+)\\}");

    private final File root;
    private final HttpServer server;

    private WeatherFeed(File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
    }

    /**
     * Serves the folder on a free port and points the JVM's HTTP proxy settings at it.
     */
    public static WeatherFeed start(File root) throws IOException {
        WeatherFeed feed = new WeatherFeed(root);
        feed.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(feed.getPort()));
        return feed;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            File file = new File(new File(root, host), uri.getPath()).getCanonicalFile();
            if (uri.getPath().equals("/json/radar") && param(uri.getQuery(), "operation").equals("list")) {
                send(exchange, 200, "application/json",
                        scanList(new File(root, host + "/archive/data"), uri.getQuery()).getBytes(StandardCharsets.UTF_8));
            } else if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.exists()) {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.US_ASCII));
            } else if (file.isDirectory()) {
                send(exchange, 200, "text/html", listing(file).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/octet-stream", withTimes(Files.readAllBytes(file.toPath())));
            }
        } finally {
            exchange.close();
        }
    }

    private static String listing(File folder) {
        String[] names = folder.list();
        Arrays.sort(names, Collections.reverseOrder());
        StringBuilder html = new StringBuilder("<html><body>\n");
        for (String name : names) {
            html.append("<a href=\"").append(name).append("\">").append(name).append("</a>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static String param(String query, String name) {
        Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(query == null ? "" : query);
        return m.find() ? m.group(1) : "";
    }

    /**
     * {"scans": [{"ts": "yyyy-MM-ddTHH:mmZ"}, ...]} for the query's radar and product, oldest first.
     */
    private static String scanList(File archive, String query) throws IOException {
        String radar = param(query, "radar");
        String product = param(query, "product");
        Pattern scan = Pattern.compile("\\d{4}/\\d{2}/\\d{2}/GIS/ridge/" + Pattern.quote(radar + "/" + product + "/"
                + radar + "_" + product + "_") + "(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})\\.(?:png|wld)");
        TreeSet<String> times = new TreeSet<>();
        if (archive.isDirectory()) {
            try (Stream<Path> files = Files.walk(archive.toPath())) {
                files.forEach(path -> {
                    Matcher m = scan.matcher(archive.toPath().relativize(path).toString().replace(File.separatorChar, '/'));
                    if (m.matches()) {
                        times.add(m.group(1) + "-" + m.group(2) + "-" + m.group(3) + "T" + m.group(4) + ":" + m.group(5) + "Z");
                    }
                });
            }
        }
        StringJoiner json = new StringJoiner(", ", "{\"scans\": [", "]}");
        for (String time : times) {
            json.add("{\"ts\": \"" + time + "\"}");
        }
        return json.toString();
    }

    private static byte[] withTimes(byte[] content) {
        String text = new String(content, StandardCharsets.ISO_8859_1);
        Matcher m = TIME_PLACEHOLDER.matcher(text);
        if (!m.find()) {
            return content;
        }
        Date now = new Date();
        StringBuffer sb = new StringBuffer();
        do {
            SimpleDateFormat format = new SimpleDateFormat(m.group(1), Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            m.appendReplacement(sb, Matcher.quoteReplacement(format.format(now).toUpperCase(Locale.US)));
        } while (m.find());
        m.appendTail(sb);
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
