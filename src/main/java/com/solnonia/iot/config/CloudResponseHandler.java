/*
 * Turns an HTTP reply from the cloud API into a ResponseMessage and serves as the handler that
 * WhatieCloudClient.sendRequest passes to HttpClient.execute. It throws on status codes of 300 or
 * more and on an empty entity. Otherwise it reads the whole body as text and parses it as a JSON
 * map. It then copies either the payload or the error message and code into the result, going by
 * the "success" flag.
 */
package com.solnonia.iot.config;

import com.alibaba.fastjson.JSONObject;
import com.solnonia.iot.common.Const;
import com.solnonia.iot.common.Const.HttpMessageConst;
import com.solnonia.iot.model.ResponseMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.entity.ContentType;

public class CloudResponseHandler implements ResponseHandler<ResponseMessage> {

    @Override
    public ResponseMessage handleResponse(HttpResponse httpResponse) throws IOException {

        StatusLine statusLine = httpResponse.getStatusLine();
        HttpEntity httpEntity = httpResponse.getEntity();

        // Redirects count as failures too. HttpResponseException is an IOException, so sendRequest
        // catches it and returns null.
        if(statusLine.getStatusCode() >= 300) {
            System.out.println("StatusCode:" +statusLine.getStatusCode()+ ", ReasonPhrase:" + statusLine.getReasonPhrase());
            throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
        }

        if(httpEntity == null) {
            throw new ClientProtocolException("Response contains no content");
        }

        ContentType contentType = ContentType.getOrDefault(httpEntity);
        // When the Content-Type header carries no charset, the body is decoded as UTF-8.
        Charset charset = contentType.getCharset() != null ? contentType.getCharset() : Const.DEFAULT_ENCODING;
        InputStreamReader inputStreamReader =  new InputStreamReader(httpEntity.getContent(),charset);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder builder = new StringBuilder();

        // Each line is rejoined with "\n", so the JSON text is rebuilt with one trailing newline,
        // which the parser ignores.
        for(String line;(line = reader.readLine()) != null; ) {
            builder.append(line).append("\n");
        }

        try {
            HashMap resultMap = JSONObject.parseObject(builder.toString(), HashMap.class);
            ResponseMessage responseMessage = new ResponseMessage();

            // If "success" is absent or not a boolean, the cast or the unboxing below throws. The
            // catch then turns this into a null result.
            Boolean isSuccess = (Boolean)resultMap.get(HttpMessageConst.KEY_IS_SUCCESS);

            if(isSuccess) {

                responseMessage.setSuccess(true);

                Object data = null;
                // The payload is the first non-null of "value", "list" and "page", in that order.
                // If none is present, data stays null on a successful reply.
                if (null != resultMap.get(HttpMessageConst.KEY_DATA)) {
                    data = resultMap.get(HttpMessageConst.KEY_DATA);
                } else if (null != resultMap.get(HttpMessageConst.KEY_LIST)) {
                    data = resultMap.get(HttpMessageConst.KEY_LIST);
                } else if (null != resultMap.get(HttpMessageConst.KEY_PAGE)) {
                    data = resultMap.get(HttpMessageConst.KEY_PAGE);
                }
                responseMessage.setData(data);

            } else {
                responseMessage.setSuccess(false);

                responseMessage.setMessage((String) resultMap.get(HttpMessageConst.KEY_MESSAGE));
                // The error code must parse as an Integer. Any other type fails the cast, and the
                // whole result becomes null.
                responseMessage.setCode((Integer)resultMap.get(HttpMessageConst.KEY_CODE));

            }

            return responseMessage;
        } catch (Exception e) {
            System.out.println("Getting error while parsing http response:");
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path through the try, closing the entity stream after the body has
            // been read.
            inputStreamReader.close();
        }
    }
}
