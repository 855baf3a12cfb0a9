/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves:
 * the kind of service a controller is made for.
 */
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
