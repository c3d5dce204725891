package com.dradatro.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.ServerEnvironment;
import com.dradatro.android.webservice.HttpRequestSender;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

/**
 * A web service on this machine (127.0.0.1) for tests: canned answers by path, every request
 * recorded as "METHOD path?query" and its body (unzipped if sent gzipped) on the next line. {@link #useForTheApp} points the
 * app at it the way the app allows: the expert-mode server addresses, which count only when the
 * expert-mode app is signed with the app's own key, read again as the app does at start.
 */
public final class LocalServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, String[]> answers = new ConcurrentHashMap<>();
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // a request without a body may still say it is gzipped (the content service's client marks every request)
            InputStream raw = new java.io.BufferedInputStream(exchange.getRequestBody());
            raw.mark(1);
            boolean empty = raw.read() < 0;
            raw.reset();
            boolean gzip = !empty && "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
            try (InputStream in = gzip ? new GZIPInputStream(raw) : raw) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + body.toString("UTF-8"));
            String[] answer = answers.getOrDefault(path, new String[]{"404", "{}"});
            byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers requests to this path with the status and JSON body. */
    public LocalServer answer(String path, int status, String json) {
        answers.put(path, new String[]{String.valueOf(status), json});
        return this;
    }

    /** The next request whose path starts with the prefix (others are skipped), or null after 10 s. */
    public String request(String pathPrefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            String request = requests.poll(left, TimeUnit.MILLISECONDS);
            if (request != null && request.substring(request.indexOf(' ') + 1).startsWith(pathPrefix)) {
                return request;
            }
        }
        return null;
    }

    /** A request to the path prefix already received (waiting 0.5 s), or null. */
    public String requestNow(String pathPrefix) throws InterruptedException {
        String request;
        while ((request = requests.poll(500, TimeUnit.MILLISECONDS)) != null) {
            if (request.substring(request.indexOf(' ') + 1).startsWith(pathPrefix)) {
                return request;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads); false after 10 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Sets this server as the app's web service and hubs address through expert mode. */
    public LocalServer useForTheApp() {
        pointTheAppAt(url());
        return this;
    }

    /** Sets the address as the app's web service and hubs address through expert mode. */
    public static void pointTheAppAt(String url) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b0c")};
        PackageInfo expert = new PackageInfo();
        expert.packageName = "com.dradatro.android.expertmode";
        expert.applicationInfo = new ApplicationInfo();
        expert.applicationInfo.packageName = expert.packageName;
        expert.signatures = new Signature[]{new Signature("0a0b0c")};
        pm.installPackage(expert);
        SettingsProvider.getSettings().webserviceUrl.set(url);
        SettingsProvider.getSettings().hubsUrl.set(url);
        HttpRequestSender.init(app, ServerEnvironment.getApiUrl(), "test-device", null, null, "15", "model", "vendor", "1.0", null, null);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
