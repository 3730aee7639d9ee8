/*
 * Shared defaults, JSON and query-string key names, and HTTP client limits used to build cloud API
 * requests and read their JSON replies.
 */
package com.solnonia.iot.common;

import java.nio.charset.Charset;

import org.apache.http.Consts;

public class Const {

    /**
     * Resolves to the English tag "en-us" from MessageConst.
     */
    public static final String DEFAULT_LANG = MessageConst.LANG_EN;

    /**
     * UTF-8, used to encode request form bodies and to decode a reply whose Content-Type names no
     * charset.
     */
    public static final Charset DEFAULT_ENCODING = Consts.UTF_8;

    public interface MessageConst {

        String PLATFORM_LINUX = "Linux";
        String PLATFORM_ANDROID = "Android";
        String PLATFORM_IOS = "iOS";

        String LANG_EN = "en-us";
        String LANG_CN = "zh-cn";

    }

    /**
     * Names fall into three groups: the credential form fields, the keys read from reply JSON, and
     * the query-string parameter names.
     */
    public interface HttpMessageConst {
       String KEY_ACCESS_ID = "accessId";
       String KEY_ACCESS_KEY = "accessKey";

       String KEY_IS_SUCCESS = "success";
       /**
        * The reply's payload is read from the "value" key, not a key named "data".
        */
       String KEY_DATA = "value";
       String KEY_MESSAGE = "message";
       String KEY_CODE = "code";
       String KEY_LIST = "list";
       String KEY_PAGE = "page";

       String QUERY_STR_API = "api";
       String QUERY_STR_API_VERSION = "api_version";
       String QUERY_STR_LANG = "lang";
       String QUERY_STR_TIME = "time";
       String QUERY_STR_CLIENT_ID = "client_id";
       String QUERY_STR_PLATFORM = "platform";
       String QUERY_STR_SESSION_ID = "session_id";
       String QUERY_STR_SIGN = "sign";
    }

    public interface ClientConfigConst {
        int SOCKET_TIMEOUT = 50000;
        int CONNECTION_TIMEOUT = 50000;
        int MAX_ERROR_RETRY = 3;
        int MAX_CONNECTIONS = 50;
    }
}
