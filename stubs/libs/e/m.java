// Stand-in for the HTTP client: a(service) makes the service interface; every method takes
// (url, JSON body) and POSTs the body with HttpURLConnection in the background, answering on the
// main thread with the body text, or with the failure on an IO error or a non-2xx status.
package e;

import android.os.Handler;
import android.os.Looper;

import c.ad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class m {

    @SuppressWarnings("unchecked")
    public <T> T a(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service},
                (proxy, method, args) -> call((String) args[0], String.valueOf(args[1])));
    }

    private static b_2<ad> call(String url, String body) {
        return new b_2<ad>() {
            @Override
            public void a(d_2<ad> callback) {
                Handler main = new Handler(Looper.getMainLooper());
                b_2<ad> self = this;
                new Thread(() -> {
                    try {
                        String text = post(url, body);
                        main.post(() -> callback.a(self, new l<>(new ad(text))));
                    } catch (IOException e) {
                        main.post(() -> callback.a(self, e));
                    }
                }).start();
            }
        };
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
