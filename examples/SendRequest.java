/*
 * The library's short example: signs and sends one request, then prints the reply.
 * Run: java -cp "target/classes:target/dependency/*" examples/SendRequest.java URL ACCESS_ID ACCESS_KEY API [name=value ...]
 */
import com.solnonia.iot.common.Const;
import com.solnonia.iot.model.RequestMessage;
import com.solnonia.iot.model.ResponseMessage;
import com.solnonia.iot.model.WhatieCloudClient;

import java.util.LinkedHashMap;
import java.util.Map;

public class SendRequest {

    public static void main(String[] args) {
        // Arguments come as URL, ACCESS_ID, ACCESS_KEY, API, so the id and key go first and the
        // URL last to fit the constructor's order. Fewer than four arguments throw
        // ArrayIndexOutOfBoundsException.
        WhatieCloudClient client = new WhatieCloudClient(args[1], args[2], args[0]);
        RequestMessage request = new RequestMessage();
        request.setApi(args[3]);
        request.setApiVersion("1.0");
        request.setPlatform(Const.MessageConst.PLATFORM_LINUX);
        // LinkedHashMap keeps the params in command-line order, and the form body follows the
        // map's order.
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 4; i < args.length; i++) {
            // Limit 2 splits only at the first '=', so "q=a=b" gives name q and value "a=b". An
            // argument with no '=' becomes a name with an empty value. A repeated name keeps its
            // last value.
            String[] nameValue = args[i].split("=", 2);
            params.put(nameValue[0], nameValue.length == 2 ? nameValue[1] : "");
        }
        request.setParams(params);

        ResponseMessage reply = client.sendRequest(request);
        // sendRequest gives null rather than throwing when no usable reply comes. The tests show
        // this for an empty params map, a path that does not exist and a socket timeout.
        if (reply == null) {
            System.out.println("No reply came");
        } else if (reply.isSuccess()) {
            System.out.println("data: " + reply.getData());
        } else {
            System.out.println("code: " + reply.getCode() + ", message: " + reply.getMessage());
        }
    }
}
