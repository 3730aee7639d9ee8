/*
 * Holds the four HTTP settings that WhatieHttpClientFactory reads when it builds a client. Each
 * starts at a default from ClientConfigConst. Setters accept any int with no range check. The
 * factory copies the values when it builds, so a later change reaches only clients built after it.
 */
package com.solnonia.iot.config;

import com.solnonia.iot.common.Const.ClientConfigConst;

/**
 * HTTP settings for a WhatieCloudClient; timeouts are in milliseconds.
 */
public class ClientConfig {

    private int socketTimeout = ClientConfigConst.SOCKET_TIMEOUT;

    private int connectionTimeout = ClientConfigConst.CONNECTION_TIMEOUT;

    /**
     * Passed as the retry count of DefaultHttpRequestRetryHandler, so it counts retries after the
     * first attempt.
     */
    private int maxErrorRetry = ClientConfigConst.MAX_ERROR_RETRY;

    /**
     * Used both as the pool's total limit and as the per-route limit.
     */
    private int maxConnections = ClientConfigConst.MAX_CONNECTIONS;

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }
}
