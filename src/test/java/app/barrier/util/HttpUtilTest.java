/*
 * Runs HttpUtil's httpGet and postJson against a local HttpServer that records each request's
 * Authorization header. The same server answers 401 with a JSON body for paths ending in /fail and
 * 200 otherwise. The tests check which token each request carries, that error bodies and codes are
 * kept, and that posted fields do not reach the log.
 */
package app.barrier.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric supplies android.util.Log, so the password test can read the messages through
 * ShadowLog.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private HttpServer http;
    private String base;
    private final List<String> authorizations = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when base is built.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // String.valueOf turns a missing header into "null", so a request sent without a token
            // still shows up in the list.
            authorizations.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            boolean fail = exchange.getRequestURI().getPath().endsWith("/fail");
            byte[] body = (fail ? "{\"message\":\"expired\"}" : "{\"ok\":true}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 401 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // Distinct values in the two static tokens show in the assertions which one each request
        // carried.
        HttpUtil.basicToken = "Bearer jwt";
        HttpUtil.bearerToken = "Basic credentials";
    }

    @After
    public void stopServer() {
        http.stop(0);
    }

    @Test
    public void postJsonSendsTheLoginTokenOnlyToTheLoginUrl() {
        HttpUtil.postJson(base + HttpUtil.bearerUrlMarker, new JSONObject());
        HttpUtil.postJson(base + HttpUtil.basicUrlMarker, new JSONObject());
        HttpUtil.postJson(base + HttpUtil.logoutPath, new JSONObject());
        HttpUtil.httpGet(base + HttpUtil.bearerUrlMarker);
        // Only the POST to bearerUrlMarker carries bearerToken. The basicUrlMarker and logout
        // POSTs, and even a GET to bearerUrlMarker, all carry basicToken.
        assertEquals(List.of("Basic credentials", "Bearer jwt", "Bearer jwt", "Bearer jwt"), authorizations);
    }

    @Test
    public void errorBodiesAreReadAndEachCodeIsKeptUnderItsFullUrl() {
        // HttpURLConnection throws on getInputStream for a 401, so returning this body shows that
        // the error stream was read.
        assertEquals("{\"message\":\"expired\"}", HttpUtil.httpGet(base + "api/fail"));
        assertEquals("{\"message\":\"expired\"}", HttpUtil.postJson(base + "api/x/fail", new JSONObject()));
        assertEquals("{\"ok\":true}", HttpUtil.httpGet(base + "api/account?page=1"));
        assertEquals(401, (int) HttpUtil.responseCodes.get(base + "api/fail"));
        assertEquals(401, (int) HttpUtil.responseCodes.get(base + "api/x/fail"));
        // Each key includes the query string, so "api/account?page=1" is stored under that full
        // text.
        assertEquals(200, (int) HttpUtil.responseCodes.get(base + "api/account?page=1"));
    }

    @Test
    public void aPostedPasswordIsNotLogged() throws Exception {
        HttpUtil.postJson(base + HttpUtil.changePasswordUrl, new JSONObject().put("oldPassword", "Secret123"));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> String.valueOf(log.msg).contains("Secret123")));
    }
}
