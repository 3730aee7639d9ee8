/*
 * Feeds hand-built HTTP responses straight to CloudResponseHandler, with no network, to pin how
 * status and JSON map to a ResponseMessage. The cases fix the order in which data is chosen and
 * the failure fields. They also fix which bad replies throw and which give null.
 */
package com.solnonia.iot.config;

import static org.junit.Assert.*;

import com.solnonia.iot.model.ResponseMessage;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class CloudResponseHandlerTest {

    private static ResponseMessage handle(int status, String body) throws IOException {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "Reason");
        if (body != null) {
            // A null body leaves the response with no entity, which the last test expects to throw
            // ClientProtocolException.
            response.setEntity(new StringEntity(body, ContentType.create("application/json")));
        }
        return new CloudResponseHandler().handleResponse(response);
    }

    @Test
    public void dataIsValueThenListThenPage() throws IOException {
        // When several fields are present, data comes from value first, then list, then page. JSON
        // numbers come back as Integer, so 2 compares equal.
        assertEquals("v", handle(200, "{\"success\":true,\"value\":\"v\",\"list\":[1],\"page\":2}").getData());
        assertEquals(List.of(1), handle(200, "{\"success\":true,\"list\":[1],\"page\":2}").getData());
        assertEquals(2, handle(200, "{\"success\":true,\"page\":2}").getData());
    }

    @Test
    public void failureGivesCodeAndMessage() throws IOException {
        ResponseMessage reply = handle(200, "{\"success\":false,\"code\":1010,\"message\":\"bad sign\"}");
        assertFalse(reply.isSuccess());
        assertEquals(Integer.valueOf(1010), reply.getCode());
        assertEquals("bad sign", reply.getMessage());
    }

    @Test
    public void badRepliesThrowOrGiveNull() throws IOException {
        // A status of 300 or more throws HttpResponseException carrying that status, even when the
        // body is JSON.
        assertEquals(300, assertThrows(HttpResponseException.class, () -> handle(300, "{}")).getStatusCode());
        assertThrows(ClientProtocolException.class, () -> handle(200, null));
        // A reply without a success field gives null rather than a message with success false.
        assertNull(handle(200, "{\"value\":1}"));
    }
}
