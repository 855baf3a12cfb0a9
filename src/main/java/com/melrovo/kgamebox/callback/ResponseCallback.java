/*
 * Data callback that reports a typed success result, or an ErrorResponse with its Throwable.
 */
package com.melrovo.kgamebox.callback;

import com.melrovo.kgamebox.model.netresponse.ErrorResponse;

public interface ResponseCallback<T> extends DataCallback<T> {

    void onSuccess(T t);

    void onError(ErrorResponse response,Throwable t);

}
