/*
 * Checks WhatieCloudClient end to end: the query string it signs and the POST it sends. It runs
 * against a JDK HttpServer on a free loopback port, and against a socket that never answers. The
 * request helper fixes time at 100 and leaves clientId unset, so the query text, sign included, is
 * the same on every run.
 */
package com.solnonia.iot.model;

import static org.junit.Assert.*;

import com.solnonia.iot.config.ClientConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class WhatieCloudClientTest {

    private static RequestMessage request(Map<String, String> params) {
        RequestMessage request = new RequestMessage();
        request.setApi("dev.list");
        request.setApiVersion("1.0");
        request.setTime(100L);
        request.setPlatform("Linux");
        request.setParams(params);
        return request;
    }

    @Test
    public void queryStringHoldsSignedFieldsInOrder() {
        WhatieCloudClient client = new WhatieCloudClient("id", "key", "http://127.0.0.1/api");
        RequestMessage request = request(null);
        // The fields appear in a fixed order, not the sign's sorted order. client_id comes from
        // the client's access id, and the string ends with a trailing & after sign. The sign
        // matches key "key" with exactly these values, so changing any field or the default lang
        // breaks this assertion.
        assertEquals("api=dev.list&api_version=1.0&lang=en-us&time=100&client_id=id&platform=Linux"
                + "&sign=266641f3df6711a8154fd95d142650c1aaab156d9c909f85457d32f22757df70&",
                client.requestToQueryStr(request));

        request.setSession("s1");
        String withSession = client.requestToQueryStr(request);
        // session_id is added between platform and sign once the session is non-empty, and it
        // changes the sign.
        assertTrue(withSession.contains("&client_id=id&platform=Linux&session_id=s1&sign="));
        assertFalse(withSession.contains("266641f3"));
        String otherKey = new WhatieCloudClient("id", "key2", "http://127.0.0.1/api").requestToQueryStr(request);
        // The key enters the query only through the sign, so another key with the same fields must
        // give a different string.
        assertNotEquals(withSession, otherKey);
    }

    @Test
    public void sendRequestPostsSignedFormAndReadsReply() throws Exception {
        List<String> received = new ArrayList<>();
        // Port 0 lets the OS pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            // Records the raw query and then the form body, so index 0 holds the query and index 1
            // the body.
            received.add(exchange.getRequestURI().getRawQuery());
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"success\":true,\"value\":{\"n\":1}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            WhatieCloudClient client = new WhatieCloudClient("id", "key", base + "/api");
            // An empty params map gives null, and no request reaches the server.
            assertNull(client.sendRequest(request(new LinkedHashMap<>())));
            assertTrue(received.isEmpty());

            Map<String, String> params = new LinkedHashMap<>();
            params.put("b", "2 x");
            params.put("a", "1");
            ResponseMessage reply = client.sendRequest(request(params));
            assertTrue(reply.isSuccess());
            // The nested JSON object comes back as a Map with Integer values.
            assertEquals(1, ((Map<?, ?>) reply.getData()).get("n"));
            assertEquals(client.requestToQueryStr(request(params)), received.get(0));
            // The body keeps the map's insertion order (b before a) and encodes the space as +.
            // accessId and accessKey are appended after the params.
            assertEquals("b=2+x&a=1&accessId=id&accessKey=key", received.get(1));

            // A path with no context gets 404 from HttpServer, which sendRequest turns into null
            // rather than an exception.
            assertNull(new WhatieCloudClient("id", "key", base + "/missing").sendRequest(request(params)));
        } finally {
            server.stop(0);
        }
    }

    /**
     * The 5000 ms limit fails the test if the client hangs instead of ending at the 200 ms socket
     * timeout.
     */
    @Test(timeout = 5000)
    public void sendRequestGivesNullWhenSocketTimesOut() throws Exception {
        ClientConfig config = new ClientConfig();
        config.setSocketTimeout(200);
        // This ServerSocket never calls accept. The connection completes in the OS backlog, but no
        // bytes ever come back, so only the socket timeout can end the read.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String uri = "http://127.0.0.1:" + silent.getLocalPort() + "/api";
            assertNull(new WhatieCloudClient("id", "key", uri, config).sendRequest(request(Map.of("a", "1"))));
        }
    }
}
