/*
 * Turns a JSON response into a wrapper around a list of loading-image entries, using Gson.
 */
package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

public class LoadingImageConfigs extends BaseModel {
    private static final long serialVersionUID = -156411923348821522L;
    private ArrayList<LoadingImageRes> loadingImageConfigs;

    /**
     * Returns null in two cases: ToastUtil.isEmpty reports the response as empty, or Gson throws,
     * in which case the stack trace is printed first. Callers must check for null.
     */
    public static LoadingImageConfigs parse(String response) {
        LoadingImageConfigs result = null;
        if (!ToastUtil.isEmpty(response)) {
            try {
                // Valid JSON that lacks the loadingImageConfigs key still gives an object, but its
                // list is null.
                result = new Gson().fromJson(response, LoadingImageConfigs.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public ArrayList<LoadingImageRes> getLoadingImageConfigs() {
        return loadingImageConfigs;
    }

    public void setLoadingImageConfigs(ArrayList<LoadingImageRes> loadingImageConfigs) {
        this.loadingImageConfigs = loadingImageConfigs;
    }


}
