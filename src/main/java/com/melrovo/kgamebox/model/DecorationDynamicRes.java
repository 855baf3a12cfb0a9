/*
 * Holds a dynamic decoration's settings: an id, generation speed, fall speed, fall direction,
 * rotation and a list of image URLs. The static getByHttp fetches the decoration config from the
 * network and relays success or failure to an optional DataCallback. The response type it delivers
 * is DecorationDynamicNetRes, not this class. The numeric settings are stored as raw ints, and
 * their units are not interpreted here.
 */
package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.callback.DataCallback;
import com.melrovo.kgamebox.model.netresponse.DecorationDynamicNetRes;
import com.melrovo.kgamebox.net.ApiUrls;
import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.BaseResponse;

import java.util.List;

public class DecorationDynamicRes extends BaseModel {


    private long dynamicId;
    private int generateSpeed;
    private int fallSpeed;
    private int fallDirection;
    private int rotate;

    /**
     * Returned exactly as stored, so it is null until set.
     */
    private List<String> imgUrls;


    public long getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
    }

    public int getGenerateSpeed() {
        return generateSpeed;
    }

    public void setGenerateSpeed(int generateSpeed) {
        this.generateSpeed = generateSpeed;
    }

    public int getFallSpeed() {
        return fallSpeed;
    }

    public void setFallSpeed(int fallSpeed) {
        this.fallSpeed = fallSpeed;
    }

    public int getFallDirection() {
        return fallDirection;
    }

    public void setFallDirection(int fallDirection) {
        this.fallDirection = fallDirection;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }


    /**
     * Requests the dynamic decoration config and reports it to the callback.
     *
     * @param app
     * @param dataCallback
     */
    public static void getByHttp(int app, DataCallback<DecorationDynamicNetRes> dataCallback) {
        // Sends no request parameters, and the app value goes as the last argument to
        // NetClient.request.
        NetClient.request(
                ApiUrls.DECORATION_DYNAMIC
                , null/*params*/
                , new BaseResponse<DecorationDynamicNetRes>() {

                    @Override
                    protected void onSuccess(DecorationDynamicNetRes data) {
                        // Success is routed through deliverResult so that the callback null check
                        // lives in one place.
                        deliverResult(data);
                    }

                    // Skips delivery when no callback was given. Calling getByHttp with null still
                    // fires the request but discards the result without error.
                    protected void deliverResult(DecorationDynamicNetRes data) {
                        if (dataCallback != null) {
                            dataCallback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailed(ErrorModel errorModel, Throwable e) {
                        if (dataCallback != null) {
                            dataCallback.onFailed(errorModel, e);
                        }
                    }
                }, app);
    }
}
