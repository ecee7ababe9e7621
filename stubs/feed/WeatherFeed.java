/*
 * STAND-IN for the NWS and IEM web servers (weather.noaa.gov, radar.weather.gov,
 * mesonet.agron.iastate.edu), which can't be had here. A small HTTP server on 127.0.0.1 that the app
 * reaches as its HTTP proxy, through the JVM's own http.proxyHost/http.proxyPort settings, so the
 * app's URLs stay as they are. http://<host>/<path> is served from <root>/<host>/<path>, the query
 * ignored: a file as it is, a folder as an HTML listing of its files (newest name first), anything
 * else as 404. In a file, "{UTC:pattern}" becomes the current UTC time in that SimpleDateFormat
 * pattern, so a sample product is always the latest scan, as on the live feed.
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
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
            if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.exists()) {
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
