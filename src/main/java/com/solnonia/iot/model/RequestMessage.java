/*
 * Carries one call into WhatieCloudClient. The api, version, lang, time, client id, platform and
 * optional session become the signed query fields, and params become the form body. Nothing is
 * checked when a value is set. The time is stamped when the object is built, not when it is sent,
 * and it is whole seconds, so 12999 ms gives 12.
 */
package com.solnonia.iot.model;

import com.solnonia.iot.common.Const;

import java.util.Map;

/**
 * One API call: the signed query fields and the params posted as the form body.
 */
public class RequestMessage {

    private String api;

    private String apiVersion;

    /**
     * The client test's query shows this default as en-us. Since the sign covers it, changing the
     * default changes every sign.
     */
    private String lang = Const.DEFAULT_LANG;

    /** Unix time in seconds. */
    private Long time = System.currentTimeMillis() / 1000;

    private String clientId;

    private String platform;

    private String session;

    /**
     * An empty map makes sendRequest return null without contacting the server, as the client test
     * shows.
     */
    private Map<String, String> params;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
