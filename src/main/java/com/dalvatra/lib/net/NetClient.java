package com.dalvatra.lib.net;

import com.dalvatra.lib.net.callback.IResponseInterceptor;
import com.dalvatra.lib.net.enums.NetRequestEnum;
import com.dalvatra.lib.net.model.HttpInterface;
import com.dalvatra.lib.net.request.RequestParams;
import com.dalvatra.lib.net.response.BaseResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * HTTP client of the library: sends a request through retrofit/okhttp and hands its raw body to a
 * {@link BaseResponse} on the main thread. The app gives it its base address, its OkHttpClient and
 * the interceptor every answer goes through with {@link #init}.
 */
public class NetClient {

    interface HttpService {
        @GET
        Observable<Response<ResponseBody>> get(@Url String url, @QueryMap Map<String, String> query);

        @FormUrlEncoded
        @POST
        Observable<Response<ResponseBody>> post(@Url String url, @FieldMap Map<String, String> fields);
    }

    private static NetClient instance;

    private HttpService service;
    private IResponseInterceptor mInterceptor;

    public static synchronized NetClient getInstance() {
        if (instance == null) {
            instance = new NetClient();
        }
        return instance;
    }

    /**
     * @param baseUrl relative request paths are resolved against it (ends with "/")
     */
    public void init(String baseUrl, OkHttpClient client, IResponseInterceptor interceptor) {
        // Retrofit's builder throws unless baseUrl ends with "/". Calling init again replaces the
        // service, but observables that were already built keep the old one.
        service = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(HttpService.class);
        mInterceptor = interceptor;
    }

    public IResponseInterceptor getmInterceptor() {
        return mInterceptor;
    }

    /**
     * The body of the answer to url (relative or absolute), params going as query (GET) or form
     * fields (POST). An HTTP error status whose body the interceptor reads as a server error still
     * emits that body; any other error status fails with HttpException.
     */
    public Observable<String> call(NetRequestEnum method, String url, RequestParams params) {
        // The failure is returned through the stream, so the subscriber's onError sees it instead
        // of the caller getting an exception.
        if (service == null) {
            return Observable.error(new IllegalStateException("NetClient not initialised"));
        }
        Map<String, String> map = params != null ? params.getParams() : Collections.<String, String>emptyMap();
        // Every method other than POST goes as GET.
        Observable<Response<ResponseBody>> call = method == NetRequestEnum.POST ? service.post(url, map) : service.get(url, map);
        return call.map(new Func1<Response<ResponseBody>, String>() {
            @Override
            public String call(Response<ResponseBody> response) {
                // On an error status the text is in errorBody, not body.
                ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                String text;
                try {
                    // A missing body reads as "". string() consumes the body, so it can be read
                    // only once.
                    text = body != null ? body.string() : "";
                } catch (IOException e) {
                    // propagate wraps the checked IOException so that it reaches onError.
                    throw Exceptions.propagate(e);
                }
                // An error status goes through only when the interceptor reads a server error in
                // it, so that error gets parsed like any other answer.
                if (!response.isSuccessful() && (mInterceptor == null || mInterceptor.parseError(text) == null)) {
                    throw new HttpException(response);
                }
                return text;
            }
        });
    }

    /**
     * Sends api (its path filled with args by String.format) and delivers the answer to response.
     */
    public static void request(HttpInterface api, RequestParams params, BaseResponse response, Object... args) {
        // Args fill the path's placeholders: "user/%d" with 42 gives "user/42". Locale.US keeps
        // the digits ASCII.
        String url = args != null && args.length > 0 ? String.format(Locale.US, api.getUrl(), args) : api.getUrl();
        Observable<String> request = getInstance().call(api.getRequestMethod(), url, params);
        // The response keeps the api and the request, so the interceptor's intercept can be handed
        // that request.
        response.setHttpInterface(api);
        response.setRequest(request);
        // The call and the body reading run on the io scheduler; the response callbacks run on the
        // main thread.
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response.createSubscriber());
    }
}
