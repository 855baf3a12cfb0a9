/*
 * Stand-in for the NoHttp request library, which the code names by the short names a shrinker
 * left (com.f.a) and which no registry serves:
 * the request method (ad).
 */
package com.f.a;

public enum ad {
    /**
     * Only GET and POST here; NoHttp's request methods also include PUT, DELETE, HEAD and others.
     */
    GET, POST
}
