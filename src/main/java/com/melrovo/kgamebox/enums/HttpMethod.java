package com.melrovo.kgamebox.enums;

public enum HttpMethod {
    /**
     * get 请求
     */
    GET,
    /**
     * post 请求
     */
    POST
}
