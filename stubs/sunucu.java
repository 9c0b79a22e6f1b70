/*
 * Stand-in for the app's backend, app.backend.example, which can't be had here.
 * Serves /app/kayitol.php and /app/girisyap.php on 127.0.0.1 port 80 with the JSON the app reads:
 * {"hata":0} on success, else a non-zero "hata" and the Turkish message "hatamsj".
 * Accounts live in memory only. Start by hand: java stubs/sunucu.java (as root, for port 80);
 * stubs/hosts points app.backend.example at it. The tests start it in process.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class sunucu {
    static final Map<String, String> hesaplar = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        baslat();
        System.out.println("app.backend.example stand-in: http://127.0.0.1:80/app/");
    }

    public static HttpServer baslat() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/app/kayitol.php", ex -> cevapla(ex, kayitol(sorgu(ex))));
        server.createContext("/app/girisyap.php", ex -> cevapla(ex, girisyap(sorgu(ex))));
        server.start();
        return server;
    }

    static String kayitol(Map<String, String> q) {
        String user = q.getOrDefault("user", ""), pass = q.getOrDefault("pass", "");
        if (user.isEmpty() || pass.isEmpty()) {
            return hata(1, "Kullanıcı adı ve şifre boş olamaz");
        }
        if (hesaplar.putIfAbsent(user, pass) != null) {
            return hata(2, "Bu kullanıcı adı alınmış");
        }
        return "{\"hata\":0}";
    }

    static String girisyap(Map<String, String> q) {
        String kayitli = hesaplar.get(q.getOrDefault("user", ""));
        if (kayitli == null) {
            return hata(3, "Böyle bir kullanıcı yok");
        }
        if (!kayitli.equals(q.getOrDefault("pass", ""))) {
            return hata(4, "Şifre yanlış");
        }
        return "{\"hata\":0}";
    }

    static String hata(int kod, String hatamsj) {
        return "{\"hata\":" + kod + ",\"hatamsj\":\"" + hatamsj + "\"}";
    }

    static Map<String, String> sorgu(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String parca : raw.split("&")) {
                int i = parca.indexOf('=');
                if (i > 0) {
                    q.put(coz(parca.substring(0, i)), coz(parca.substring(i + 1)));
                }
            }
        }
        return q;
    }

    static String coz(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static void cevapla(HttpExchange ex, String json) throws IOException {
        byte[] govde = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, govde.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(govde);
        }
    }
}
