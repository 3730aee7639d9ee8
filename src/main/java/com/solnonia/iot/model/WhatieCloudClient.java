/*
 * Sends form POST requests to a cloud API endpoint, with credentials attached and the query
 * signed, and returns the parsed reply. Each instance holds the credentials, the endpoint and an
 * HTTP client that the factory supplies for its ClientConfig. sendRequest packs the request's
 * params and the credentials into a UTF-8 form body. It appends the query string from
 * requestToQueryStr (api, version, lang, time, client id, platform, optional session and
 * signature) and runs the POST through CloudResponseHandler. Empty params, I/O errors and
 * unparseable replies come back as null rather than as exceptions.
 */
package com.solnonia.iot.model;

import com.solnonia.iot.common.Const;
import com.solnonia.iot.common.Const.HttpMessageConst;
import com.solnonia.iot.config.ClientConfig;
import com.solnonia.iot.config.CloudResponseHandler;
import com.solnonia.iot.config.WhatieHttpClientFactory;
import com.solnonia.iot.util.AtopThirdCloudSignUtil;
import com.solnonia.iot.util.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class WhatieCloudClient {

    /**
     * Sent as a form field and as the client_id query value, and copied onto each request before
     * signing.
     */
    private String accessId;

    /**
     * Sent as a form field and passed to the signer as its key.
     */
    private String accessKey;

    /**
     * Base endpoint. The query string is appended after "?", so this must not already contain one.
     */
    private String apiUri;
    private CloseableHttpClient httpClient;

    private ClientConfig clientConfig;

    /**
     * Uses a default ClientConfig; the four-argument constructor takes a caller-supplied one.
     */
    public WhatieCloudClient(String accessId, String accessKey, String apiUri) {
        this.accessId = accessId;
        this.accessKey = accessKey;
        this.apiUri = apiUri;
        this.clientConfig = new ClientConfig();
        this.httpClient = WhatieHttpClientFactory.getInstance().getClient(clientConfig);
    }

    public WhatieCloudClient(String accessId, String accessKey, String apiUri, ClientConfig clientConfig) {
        this.accessId = accessId;
        this.accessKey = accessKey;
        this.apiUri = apiUri;
        this.clientConfig = clientConfig;
        this.httpClient = WhatieHttpClientFactory.getInstance().getClient(clientConfig);
    }


    public ResponseMessage sendRequest(RequestMessage requestMessage) {

        List<NameValuePair> formParams = new ArrayList<>();



        Map<String,String> params = requestMessage.getParams();

        // A request with null or empty params returns null before anything is sent.
        if(params == null || params.size() == 0) {
            return null;
        }

        // Form fields follow the map's iteration order.
        for(Map.Entry<String,String> entry : params.entrySet()) {
            formParams.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
        }

        //追加accessId与accessKey参数
        formParams.add(new BasicNameValuePair(HttpMessageConst.KEY_ACCESS_ID,accessId));
        // The credentials are added after the caller's params. A caller key with the same name is
        // kept, so both are sent.
        formParams.add(new BasicNameValuePair(HttpMessageConst.KEY_ACCESS_KEY,accessKey));
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams, Const.DEFAULT_ENCODING);

        //buildQueryString
        String url = apiUri + "?" + requestToQueryStr(requestMessage);
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(entity);

        CloudResponseHandler handler = new CloudResponseHandler();

        //Client发送请求
        try {
            // Returns whatever the handler produces, which may itself be null. Status errors
            // arrive here as IOException.
            return httpClient.execute(httpPost,handler);
        } catch (IOException e) {
            System.out.println("Execute http post error");
            e.printStackTrace();
        } finally {
            // Runs after the return value is computed and on the error path alike, returning the
            // connection to the client.
            httpPost.releaseConnection();
        }

        return null;
    }

    /**
     * Besides building the string, this sets the request's clientId as a side effect.
     */
    public String requestToQueryStr(RequestMessage request) {

        StringBuilder sb = new StringBuilder("");
        sb.append(HttpMessageConst.QUERY_STR_API).append("=").append(request.getApi()).append("&");
        sb.append(HttpMessageConst.QUERY_STR_API_VERSION).append("=").append(request.getApiVersion()).append("&");
        sb.append(HttpMessageConst.QUERY_STR_LANG).append("=").append(request.getLang()).append("&");
        sb.append(HttpMessageConst.QUERY_STR_TIME).append("=").append(request.getTime()).append("&");
        sb.append(HttpMessageConst.QUERY_STR_CLIENT_ID).append("=").append(accessId).append("&");
        sb.append(HttpMessageConst.QUERY_STR_PLATFORM).append("=").append(request.getPlatform()).append("&");
        // session_id is added only when CommonUtil.isNotEmpty accepts the session value.
        if(CommonUtil.isNotEmpty(request.getSession())){
            sb.append(HttpMessageConst.QUERY_STR_SESSION_ID).append("=").append(request.getSession()).append("&");
        }
        // The clientId must be set before getSign so that the signer sees the same value sent as
        // client_id.
        request.setClientId(accessId);
        String sign = AtopThirdCloudSignUtil.getSign(request,accessKey);
        // Every pair, including sign, ends in "&", giving for example
        // "api=a&api_version=1&lang=en-us&time=t&client_id=id&platform=p&sign=s&".
        sb.append(HttpMessageConst.QUERY_STR_SIGN).append("=").append(sign).append("&");
        return sb.toString();
    }

}
