/*
 * Computes the sign that WhatieCloudClient puts in the query string and that the stub server
 * recomputes to check a request. The fields go into a TreeMap, so the signed text is always in
 * name order, whatever order the query uses. Session joins only when it is non-empty, and params
 * are never signed.
 */
package com.solnonia.iot.util;

import com.solnonia.iot.common.Const;
import com.solnonia.iot.common.Const.HttpMessageConst;
import com.solnonia.iot.model.RequestMessage;

import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the query fields of a request: name=value pairs sorted by name, joined with &amp;, under
 * HMAC-SHA256 with the access key, as lowercase hex.
 */
public class AtopThirdCloudSignUtil {

    public static String getSign(RequestMessage request, String accessKey) {
        Map<String, Object> fields = new TreeMap<>();
        fields.put(HttpMessageConst.QUERY_STR_API, request.getApi());
        fields.put(HttpMessageConst.QUERY_STR_API_VERSION, request.getApiVersion());
        fields.put(HttpMessageConst.QUERY_STR_LANG, request.getLang());
        fields.put(HttpMessageConst.QUERY_STR_TIME, request.getTime());
        fields.put(HttpMessageConst.QUERY_STR_CLIENT_ID, request.getClientId());
        fields.put(HttpMessageConst.QUERY_STR_PLATFORM, request.getPlatform());
        if (CommonUtil.isNotEmpty(request.getSession())) {
            fields.put(HttpMessageConst.QUERY_STR_SESSION_ID, request.getSession());
        }
        StringJoiner joined = new StringJoiner("&");
        // Values join raw, not URL-encoded, and a null value becomes the text "null". Client and
        // server must therefore build this text from the same decoded values.
        fields.forEach((name, value) -> joined.add(name + "=" + value));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(accessKey.getBytes(Const.DEFAULT_ENCODING), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(joined.toString().getBytes(Const.DEFAULT_ENCODING))) {
                // "%02x" formats a byte by its unsigned value, so -1 gives "ff". The 32 MAC bytes
                // give 64 lowercase hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Wraps every failure as unchecked, including an unknown algorithm, an encoding error,
            // a rejected key and a null access key.
            throw new IllegalStateException("Cannot sign request", e);
        }
    }
}
