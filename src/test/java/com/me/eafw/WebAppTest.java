/*
 * Runs the web application from src/main/webapp in an embedded Jetty server on a free local port,
 * once for the whole class, and sends it real HTTP requests. start sets the conf path property and
 * the Basic sign-in realm before server.start, then records base, which send joins with each path.
 * The tests check the telemetry tester page and which users the telemetry REST API admits, refuses
 * with 403 and error code USER0002, or answers with 401.
 */
package com.me.eafw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Paths;
import java.util.Base64;

import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The web application as web.xml joins it, in Jetty with the sign-in users of stubs/. */
class WebAppTest {

    private static Server server;
    private static String base;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("eafw.module.conf.path", Paths.get("src/main/webapp/WEB-INF/conf").toAbsolutePath().toString());
        // Port 0 lets the system pick a free port; base reads the real port back after start.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        // send signs in with each user name as its own password.
        server.addBean(new HashLoginService("EAFW", "stubs/realm.properties"));
        WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
        webApp.setParentLoaderPriority(true);
        // A deployment error makes server.start throw, so the tests fail at setup instead of
        // running against a dead app.
        webApp.setThrowUnavailableOnStartupException(true);
        server.setHandler(webApp);
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    private static HttpResponse<String> send(String method, String path, String user) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).method(method, HttpRequest.BodyPublishers.noBody());
        // A null user sends no Authorization header; the last assertion relies on this to get 401.
        if (user != null) {
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes()));
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void testerPageRunsTheTelemetryJobs() throws Exception {
        HttpResponse<String> page = send("GET", "/telemetryTester?resourceId=5", null);
        assertEquals(200, page.statusCode());
        assertEquals("executed successfully", new JSONObject(page.body()).getString("message"));

        // A non-numeric resourceId gives 400, with the exception's name in the body.
        HttpResponse<String> wrongId = send("GET", "/telemetryTester?resourceId=five", null);
        assertEquals(400, wrongId.statusCode());
        assertTrue(wrongId.body().contains("NumberFormatException"));
    }

    @Test
    void everyRoleOfOneSetIsNeededAtClassAndMethodLevel() throws Exception {
        assertEquals("[\"agentServiceState\"]", send("GET", "/api/telemetry/variables/301", "admin").body());
        assertEquals(200, send("POST", "/api/telemetry/upgrade", "operator").statusCode());

        // admin may read variables yet is refused the upgrade, while guest is refused the read
        // itself; both refusals are 403.
        HttpResponse<String> methodRefused = send("POST", "/api/telemetry/upgrade", "admin");
        assertEquals(403, methodRefused.statusCode());
        assertEquals("USER0002", new JSONObject(methodRefused.body()).getString("error_code"));
        HttpResponse<String> classRefused = send("GET", "/api/telemetry/variables/301", "guest");
        assertEquals(403, classRefused.statusCode());
        assertEquals("USER0002", new JSONObject(classRefused.body()).getString("error_code"));
        assertEquals(401, send("GET", "/api/telemetry/variables/301", null).statusCode());
    }
}
