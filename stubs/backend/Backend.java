// Stand-in for the app's PHP backend (register.php and jsonfile.php under /AndroidClass/).
// Start: java stubs/backend/Backend.java PORT DATAFILE. Records live in DATAFILE, one a line, tab-separated,
// kind first; the users and redemptions that the app sends are appended to it.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    private final List<String[]> records = new ArrayList<>();
    private final Path file;

    private Backend(Path file) throws IOException {
        this.file = file;
        for (String line : Files.readAllLines(file)) {
            if (!line.isEmpty()) {
                records.add(line.split("\t", -1));
            }
        }
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        Backend backend = new Backend(Paths.get(dataFile));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            byte[] answer;
            synchronized (backend) {
                answer = backend.answer(exchange.getRequestURI().getPath(), form).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("backend at http://127.0.0.1:" + args[0] + "/AndroidClass/");
    }

    private String answer(String path, Map<String, String> f) throws IOException {
        if (path.equals("/AndroidClass/register.php")) {
            String[] user = find("user", 1, f.get("phone"));
            if (user != null) {
                return "{\"success\":0,\"1\":{\"referel_code\":" + quote(user[2]) + "}}";
            }
            add("user", f.get("phone"), f.get("referal_code"), f.get("friends_code"), f.get("dollar"), f.get("curdate"));
            return "{\"success\":1}";
        }
        String request = path.equals("/AndroidClass/jsonfile.php") ? String.valueOf(f.get("Request_for")) : "";
        switch (request) {
            case "rate":
            case "reference_rate":
                return "{\"success\":1,\"1\":{\"rate\":" + quote(setting(request)) + "}}";
            case "redemptionamt":
                return "{\"success\":1,\"1\":{\"amount\":" + quote(setting(request)) + "}}";
            case "insert_redemption_detail":
                add("redemption", f.get("phone"), f.get("redemption_number"), f.get("amount"), f.get("method"));
                return "{\"success\":1}";
            case "searchhistory":
                return list("search", 1, f.get("mobile"), "date", 2, "rate", 3);
            case "referencehistory":
                return list("user", 3, f.get("mycode"), "phone", 1, "dollar", 4);
            case "balance":
                String phone = f.get("phone");
                String[] user = find("user", 1, phone);
                return "{\"success\":1,\"1\":{\"search\":" + sum("search", 1, phone, 3)
                        + ",\"referal\":" + (user == null ? 0.0 : sum("user", 3, user[2], 4))
                        + ",\"signup\":" + Double.parseDouble(setting("signup_rate"))
                        + ",\"dailybonus\":" + sum("dailybonus", 1, phone, 2)
                        + ",\"amount\":" + sum("redemption", 1, phone, 3) + "}}";
            default:
                return "{\"success\":0}";
        }
    }

    /** The records of a kind whose given column holds the value. */
    private List<String[]> where(String kind, int column, String value) {
        List<String[]> found = new ArrayList<>();
        for (String[] r : records) {
            if (r[0].equals(kind) && r[column].equals(value)) {
                found.add(r);
            }
        }
        return found;
    }

    private String[] find(String kind, int column, String value) {
        List<String[]> found = where(kind, column, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private String setting(String name) {
        String[] r = find("setting", 1, name);
        return r == null ? "0" : r[2];
    }

    private double sum(String kind, int column, String value, int amountColumn) {
        double total = 0;
        for (String[] r : where(kind, column, value)) {
            total += Double.parseDouble(r[amountColumn]);
        }
        return total;
    }

    private String list(String kind, int column, String value, String name1, int column1, String name2, int column2) {
        StringBuilder items = new StringBuilder();
        int n = 0;
        for (String[] r : where(kind, column, value)) {
            items.append(",\"").append(++n).append("\":{\"").append(name1).append("\":").append(quote(r[column1]))
                    .append(",\"").append(name2).append("\":").append(quote(r[column2])).append('}');
        }
        return "{\"success\":" + n + items + "}";
    }

    private void add(String... record) throws IOException {
        for (int i = 0; i < record.length; i++) {
            record[i] = String.valueOf(record[i]);
        }
        records.add(record);
        Files.writeString(file, String.join("\t", record) + "\n", StandardOpenOption.APPEND);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
