/*
 * Builds one shared OkHttpClient with timeouts and an in-memory cookie store, and gives the same
 * client to the library's NetClient, so both request paths share cookies. The singleton is created
 * lazily, and buildUrl and downloadFile go through getInstance so that this setup happens before
 * any address is used. getString and subscribeRequest send ApiEndpoint requests through NetClient
 * and deliver answers on the main thread. downloadFile derives a second client from the shared one
 * that reports progress while reading.
 */
package com.melrovo.kgamebox.net;

import android.content.Context;

import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.callback.IResponseInterceptor;
import com.dalvatra.lib.net.enums.NetRequestEnum;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.IBaseResponse;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.callback.FileDownloader;
import com.melrovo.kgamebox.net.callback.ProgressResponseBody;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.ConfigManager;
import com.melrovo.kgamebox.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's HTTP client: one OkHttpClient keeping the session cookies, for the API address the
 * settings give (ConfigManager "baseUrl"). It also sets up the library's NetClient on the same
 * client, with an interceptor that reads the server's error answers as {@link ErrorResponse}.
 */
public class ApiClient {
    private static final String BASE_URL_KEY = "baseUrl";
    /**
     * Set by the first getInstance call, under that method's lock.
     */
    private static ApiClient instance;

    private final OkHttpClient client;
    /**
     * Cookies keyed by name, domain and path; every access locks the map, because requests and
     * loadCookies can run on several threads at once.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    private ApiClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                        synchronized (cookies) {
                            for (Cookie cookie : list) {
                                // A cookie sid for domain d and path / is stored as "sid@d/"; a
                                // later cookie with the same key replaces it, so an expired cookie
                                // the server sends to delete one overwrites the live one.
                                cookies.put(cookie.name() + "@" + cookie.domain() + cookie.path(), cookie);
                            }
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        return loadCookies(url);
                    }
                })
                .build();
        // NetClient gets the base address as it reads now; ApiUrls gets later setting changes only
        // because buildUrl reads the setting again on every call.
        NetClient.getInstance().init(getBaseUrl(), client, new IResponseInterceptor() {
            @Override
            public boolean intercept(String body) {
                return false;
            }

            @Override
            public ErrorModel parseError(String body) {
                try {
                    // Only bodies that hasErrorCode flags are parsed into ErrorResponse; other
                    // bodies, and bodies the parser rejects with a RuntimeException, give null.
                    return ResponseCallback.hasErrorCode(body) ? BaseModel.parse(body, ErrorResponse.class) : null;
                } catch (RuntimeException notAnObject) {
                    return null;
                }
            }

            @Override
            public ErrorModel intercept(Observable<?> request, IBaseResponse<?, ?> response, ErrorModel errorModel) {
                // The toast appears only when the response handler asks for it; the error model is
                // returned unchanged either way.
                if (response.isShowToast()) {
                    ToastUtil.show(errorModel.getErrorMsg());
                }
                return errorModel;
            }
        });
    }

    /**
     * Synchronized, so two threads calling first cannot build two clients or initialise NetClient
     * twice.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static ApiClient getInstance(Context context) {
        return getInstance();
    }

    private static String getBaseUrl() {
        return ConfigManager.getInstance().getValue(BASE_URL_KEY);
    }

    /**
     * Unexpired cookies the server set that apply to url.
     */
    public List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();
        synchronized (cookies) {
            for (Cookie cookie : cookies.values()) {
                // Expired cookies are skipped but stay in the map; matches applies OkHttp's
                // domain, path and secure rules to url.
                if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                    list.add(cookie);
                }
            }
        }
        return list;
    }

    /**
     * The address of path on the API server.
     */
    public static String buildUrl(String path) {
        // Called only for its side effect: it makes sure the client exists and NetClient is
        // initialised before any address is handed out.
        getInstance();
        // Plain concatenation with no separator: the paths have no leading slash, so the
        // configured base must end with "/".
        return getBaseUrl() + path;
    }

    /**
     * The raw body the server answers to endpoint, its path filled with args; not yet subscribed.
     */
    public static Observable<String> getString(ApiEndpoint endpoint, RequestParams params, Object... args) {
        // Placeholders are filled only when args are given, using Locale.US so %d prints ASCII
        // digits under every device locale; "room/%d" with 12 becomes "room/12".
        String path = args != null && args.length > 0 ? String.format(Locale.US, endpoint.getUrl(), args) : endpoint.getUrl();
        String url = endpoint.isFullUrl() ? path : buildUrl(path);
        // The method is mapped onto NetClient's enum by constant name, so both enums must use the
        // same names or valueOf throws IllegalArgumentException.
        return NetClient.getInstance().call(NetRequestEnum.valueOf(endpoint.getRequestMethod().name()), url, params);
    }

    /**
     * Sends endpoint and hands the answer to callback on the main thread.
     */
    public static void subscribeRequest(ApiEndpoint endpoint, RequestParams params, ResponseCallback<?> callback, Object... args) {
        // The request runs on the io scheduler and callback receives results on the main thread;
        // callback must be a Subscriber<String>, or the cast throws.
        getString(endpoint, params, args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Subscriber<String>) callback);
    }

    /**
     * Downloads url into the downloader's file, reporting progress to it while the body is read.
     */
    public static void downloadFile(final String url, final FileDownloader downloader) {
        // Derived from the shared client, so it keeps the cookies and timeouts; the network
        // interceptor wraps each body in ProgressResponseBody so that reading it reports progress.
        final OkHttpClient downloadClient = getInstance().client.newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder().body(new ProgressResponseBody(response.body(), downloader)).build();
                    }
                })
                .build();
        Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                // Runs on the io scheduler once subscribed; a non-2xx answer becomes an
                // IOException that reaches downloader's error path on the main thread.
                Response response = downloadClient.newCall(new Request.Builder().url(url).build()).execute();
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    return downloader.writeToFile(response.body());
                } finally {
                    // Closed in finally, so the connection is released whether writeToFile returns
                    // or throws; the body must therefore be fully read inside writeToFile.
                    response.close();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(downloader);
    }
}
