package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;

/**
 * Answer that wraps its payload in a "result" field.
 */
public class ResultRes<T> extends BaseModel {
    /**
     * T is erased at runtime, so the payload's real class is whatever the parser built for it.
     */
    private T result;

    public T getResult() {
        return result;
    }
}
