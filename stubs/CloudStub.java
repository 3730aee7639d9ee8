/*
 * A plain stand-in for the cloud API server, not the real service: it listens on 127.0.0.1 only,
 * checks the credentials and the sign of a request to /api, and echoes its api and params.
 * Run: java -cp "target/classes:target/dependency/*" stubs/CloudStub.java PORT ACCESS_ID ACCESS_KEY
 */
import com.alibaba.fastjson.JSON;
import com.solnonia.iot.model.RequestMessage;
import com.solnonia.iot.util.AtopThirdCloudSignUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;

import static com.solnonia.iot.common.Const.HttpMessageConst.*;

/**
 * Routes every path through one handler and answers with JSON. Paths other than /api get a 404.
 * For /api, the handler removes the access id and key from the form body, checks them and the
 * client id query value, rebuilds a RequestMessage from the query fields to recompute the sign,
 * and on success echoes the api with the form fields that remain.
 */
public class CloudStub {

    public static void main(String[] args) throws IOException {
        String accessId = args[1];
        String accessKey = args[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            if (!"/api".equals(exchange.getRequestURI().getPath())) {
                reply(exchange, 404, Map.of("success", false, "code", 404, "message", "Not found"));
                return;
            }
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!accessId.equals(form.remove(KEY_ACCESS_ID)) || !accessKey.equals(form.remove(KEY_ACCESS_KEY))
                    || !accessId.equals(query.get(QUERY_STR_CLIENT_ID))) {
                reply(exchange, 200, Map.of("success", false, "code", 1004, "message", "Invalid access id or key"));
                return;
            }
            RequestMessage request = new RequestMessage();
            request.setApi(query.get(QUERY_STR_API));
            request.setApiVersion(query.get(QUERY_STR_API_VERSION));
            request.setLang(query.get(QUERY_STR_LANG));
            request.setTime(Long.valueOf(query.get(QUERY_STR_TIME)));
            request.setClientId(query.get(QUERY_STR_CLIENT_ID));
            request.setPlatform(query.get(QUERY_STR_PLATFORM));
            request.setSession(query.get(QUERY_STR_SESSION_ID));
            if (!AtopThirdCloudSignUtil.getSign(request, accessKey).equals(query.get(QUERY_STR_SIGN))) {
                reply(exchange, 200, Map.of("success", false, "code", 1010, "message", "Sign invalid"));
                return;
            }
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("api", request.getApi());
            value.put("params", form);
            reply(exchange, 200, Map.of("success", true, "value", value));
        });
        server.start();
        System.out.println("Cloud stub listening on http://127.0.0.1:" + args[0] + "/api");
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> pairs = new LinkedHashMap<>();
        URLEncodedUtils.parse(text, StandardCharsets.UTF_8).forEach(pair -> pairs.put(pair.getName(), pair.getValue()));
        return pairs;
    }

    private static void reply(HttpExchange exchange, int status, Map<String, Object> body) throws IOException {
        byte[] bytes = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
