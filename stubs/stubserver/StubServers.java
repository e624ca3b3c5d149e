// Stand-in for the two web services the app calls by name: the server-list API (data-one.example,
// api.data-two.example) and the geo-IP service (ip-api.com). Both listen on loopback port 80 (stubs/hosts maps the
// names to these addresses for the JVM's -Djdk.net.hosts.file). Run main(), or call start() from a test.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class StubServers {
    public static final String LIST_API_ADDRESS = "127.0.0.2";
    public static final String GEO_IP_ADDRESS = "127.0.0.3";
    /** A file path here replaces the geo-IP table /geoip.csv of the classpath; read on every request. */
    public static final String GEO_IP_TABLE_PROPERTY = "stubs.geoip.table";
    /** A file path here replaces the list data /full_data_v2.json of the classpath (no such file: 404); read on every request. */
    public static final String LIST_API_DATA_PROPERTY = "stubs.listapi.data";

    public static void main(String[] args) throws IOException {
        start();
    }

    /**
     * Starts both servers once per JVM (a system property marks them started, since each Robolectric sandbox has its
     * own copy of this class).
     */
    public static synchronized void start() throws IOException {
        if (System.getProperty("stubserver.started") != null) {
            return;
        }
        HttpServer listApi = HttpServer.create(new InetSocketAddress(InetAddress.getByName(LIST_API_ADDRESS), 80), 0);
        listApi.createContext("/full_data_v2.json", exchange -> {
            String dataPath = System.getProperty(LIST_API_DATA_PROPERTY);
            if (dataPath == null) {
                send(exchange, read(StubServers.class.getResourceAsStream("/full_data_v2.json")));
            } else if (new File(dataPath).isFile()) {
                send(exchange, read(new FileInputStream(dataPath)));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        listApi.start();
        HttpServer geoIp = HttpServer.create(new InetSocketAddress(InetAddress.getByName(GEO_IP_ADDRESS), 80), 0);
        geoIp.createContext("/json", exchange -> send(exchange, lookUp(exchange.getRemoteAddress().getAddress().getHostAddress())));
        geoIp.start();
        System.setProperty("stubserver.started", "true");
    }

    /** Answers like the geo-IP service: the first table row whose CIDR holds the address, else a failure. */
    static String lookUp(String address) throws IOException {
        String tablePath = System.getProperty(GEO_IP_TABLE_PROPERTY);
        String table = tablePath != null
                ? read(new FileInputStream(tablePath))
                : read(StubServers.class.getResourceAsStream("/geoip.csv"));
        JsonObject answer = new JsonObject();
        for (String line : table.split("\n")) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // CIDR,country,countryCode,city,isp,org,as,lat,lon,timezone
            String[] row = line.trim().split(",", -1);
            if (inRange(address, row[0])) {
                answer.addProperty("status", "success");
                answer.addProperty("country", row[1]);
                answer.addProperty("countryCode", row[2]);
                answer.addProperty("city", row[3]);
                answer.addProperty("lat", Double.parseDouble(row[7]));
                answer.addProperty("lon", Double.parseDouble(row[8]));
                answer.addProperty("timezone", row[9]);
                answer.addProperty("isp", row[4]);
                answer.addProperty("org", row[5]);
                answer.addProperty("as", row[6]);
                answer.addProperty("query", address);
                return answer.toString();
            }
        }
        answer.addProperty("status", "fail");
        answer.addProperty("message", "reserved range");
        answer.addProperty("query", address);
        return answer.toString();
    }

    private static boolean inRange(String address, String cidr) {
        String[] parts = cidr.split("/");
        int bits = Integer.parseInt(parts[1]);
        int mask = bits == 0 ? 0 : -1 << (32 - bits);
        return (ipv4(address) & mask) == (ipv4(parts[0]) & mask);
    }

    private static int ipv4(String address) {
        int value = 0;
        for (String part : address.split("\\.")) {
            value = (value << 8) | Integer.parseInt(part);
        }
        return value;
    }

    private static String read(InputStream in) {
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
