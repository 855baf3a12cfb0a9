package com.dalvatra.lib.net.model;

import com.dalvatra.lib.net.enums.NetRequestEnum;

/**
 * One server endpoint: its method and its path, relative to the client's base address unless
 * {@link #isFullUrl()}. A path may hold String.format placeholders filled from the request's args.
 */
public interface HttpInterface {

    NetRequestEnum getRequestMethod();

    /**
     * When args are given, a literal % in the path must be written as %%.
     */
    String getUrl();

    boolean isFullUrl();
}
