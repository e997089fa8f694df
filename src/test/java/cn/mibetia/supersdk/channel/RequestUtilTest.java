/*
 * Tests RequestUtil against a local HttpServer started on a free port before each test, whose
 * /echo context answers with the request method, query string and body joined by single spaces.
 * Comparing that echo shows exactly which query and body the client sent.
 */
package cn.mibetia.supersdk.channel;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + body)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAppendsParametersOnceAndPostSendsEncodedBody() throws Exception {
        RequestConfig config = new RequestConfig(base, "a=1");
        // A second GET with the same config still shows a=1 once, so using a config again does not
        // append its parameters again.
        assertEquals("GET a=1 ", RequestUtil.GET(config));
        assertEquals("GET a=1 ", RequestUtil.GET(config));
        // When the url already has a query, the echoed query is b=2 alone, so the config's
        // parameters are not added to it.
        assertEquals("GET b=2 ", RequestUtil.GET(new RequestConfig(base + "?b=2", "a=1")));

        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", "foo bar");
        params.put("empty", "");
        // The expected body shows a space encoded as + and an empty value kept as empty=; the
        // query is null because nothing is appended to a POST url.
        assertEquals("POST null name=foo+bar&empty=", RequestUtil.POST(null, base, params));
        // A null parameter map gives a null result.
        assertEquals(null, RequestUtil.POST(null, base, null));
    }

    @Test
    public void contentLengthIsTheServersOrMinusOneOnFailure() {
        // A body-less GET echoes "GET null ", so its length is the Content-Length the server sent.
        assertEquals("GET null ".length(), RequestUtil.getContentLength(base));
        // Nothing listens on port 1 here, so the failed connection yields -1.
        assertEquals(-1, RequestUtil.getContentLength("http://127.0.0.1:1/none"));
    }
}
