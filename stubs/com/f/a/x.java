/*
 * Stand-in for the NoHttp request library, which the code names by the short names a shrinker
 * left (com.f.a) and which no registry serves:
 * the listener of a queued request (x): start, success, failure, finish, each with the
 * request's "what" number. All are called on the main thread.
 */
package com.f.a;

public interface x<T> {
    /** Started. */
    void a(int what);

    /** Answered (any HTTP status). */
    void a(int what, af<T> response);

    /** Failed before an answer came. */
    void a(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);

    /** Finished, after success or failure. */
    void b(int what);
}
