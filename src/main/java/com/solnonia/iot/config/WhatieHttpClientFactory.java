/*
 * Turns a ClientConfig into an Apache HttpClient with its own connection pool, default timeouts
 * and retry handler. One shared instance serves all callers, but it holds no state. Each getClient
 * call builds a fresh client and pool, which then belong to the caller.
 */
package com.solnonia.iot.config;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Builds the pooled HTTP client that a WhatieCloudClient sends with.
 */
public class WhatieHttpClientFactory {

    private static final WhatieHttpClientFactory INSTANCE = new WhatieHttpClientFactory();

    public static WhatieHttpClientFactory getInstance() {
        return INSTANCE;
    }

    public CloseableHttpClient getClient(ClientConfig config) {
        PoolingHttpClientConnectionManager pool = new PoolingHttpClientConnectionManager();
        pool.setMaxTotal(config.getMaxConnections());
        // The per-route limit equals the total, so a client that talks to one host can use the
        // whole pool.
        pool.setDefaultMaxPerRoute(config.getMaxConnections());
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(config.getConnectionTimeout())
                .setSocketTimeout(config.getSocketTimeout())
                .build();
        return HttpClients.custom()
                .setConnectionManager(pool)
                .setDefaultRequestConfig(requestConfig)
                .setRetryHandler(new DefaultHttpRequestRetryHandler(config.getMaxErrorRetry(), false))
                .build();
    }
}
