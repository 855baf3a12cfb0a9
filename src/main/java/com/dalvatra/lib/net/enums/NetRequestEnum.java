package com.dalvatra.lib.net.enums;

/**
 * HTTP method of a request: GET sends the parameters in the query, POST as a form body.
 */
public enum NetRequestEnum {
    /**
     * NetClient sends every value other than POST as GET.
     */
    GET,
    POST
}
