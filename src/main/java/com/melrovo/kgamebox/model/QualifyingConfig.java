/*
 * Holds the ranked-match entrance settings (two texts, a level limit and an open flag) as one
 * shared instance. getConfig builds it lazily from the local config database, and loadConfig
 * fetches fresh values from the server. updateChild makes a given instance the shared one. The
 * accessors add no logic of their own.
 */
package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.callback.DataCallback;
import com.melrovo.kgamebox.db.ConfigDbHelper;
import com.melrovo.kgamebox.model.netresponse.QualifyingConfigNetRes;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.BaseNotify.NotifyType;
import com.melrovo.kgamebox.net.ApiUrls;
import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.BaseResponse;

/**
 * 排位赛配置类
 * 引入方法 {@link QualifyingConfig#getConfig()}
 */

public class QualifyingConfig extends BaseConfig {
    /**
     * entranceContent : 入口文字显示内容
     * levelLimit : 等级限制
     * matchingContent : 匹配文字显示内容
     * open : 入口是否开启
     */

    @ConfigValue
    private String entranceContent;
    @ConfigValue
    private int levelLimit;
    @ConfigValue
    private String matchingContent;
    @ConfigValue
    private boolean open;

    public String getEntranceContent() {
        return entranceContent;
    }

    public void setEntranceContent(String entranceContent) {
        this.entranceContent = entranceContent;
    }

    public int getLevelLimit() {
        return levelLimit;
    }

    public void setLevelLimit(int levelLimit) {
        this.levelLimit = levelLimit;
    }

    public String getMatchingContent() {
        return matchingContent;
    }

    public void setMatchingContent(String matchingContent) {
        this.matchingContent = matchingContent;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * The shared instance returned by getConfig and replaced by updateChild. It is null until
     * first requested.
     */
    private static QualifyingConfig config;

    /**
     * Double-checked lock: the outer check skips locking once the instance exists. The inner check
     * stops two threads that both saw null from each building and loading an instance.
     */
    public static QualifyingConfig getConfig(){
        if(config == null){
            synchronized (QualifyingConfig.class){
                if(config == null){
                    config = new QualifyingConfig();
                    // Filled from the database only when the instance is first created; later
                    // calls return the same object without reloading.
                    config.getValuesFromDB();
                }
            }
        }

        return config;
    }

    /**
     * Sends the request with no parameters. On success, update() runs on the received config, then
     * a QUALIFY_CONFIG_CHANGE notification is posted, then the callback gets the response, even if
     * the response or its payload is null. On failure only the callback is told. A null callback
     * is allowed in both paths.
     */
    public static void loadConfig(DataCallback<QualifyingConfigNetRes> callback){
        NetClient.request(ApiUrls.QUALIFYING_CONFIG, null, new BaseResponse<QualifyingConfigNetRes>() {
            @Override
            protected void onSuccess(QualifyingConfigNetRes result) {
                handleResult((QualifyingConfigNetRes) result);
            }

            protected void handleResult(QualifyingConfigNetRes result) {
                if(result!=null && result.getResult() != null){
                    result.getResult().update();
                    new BaseNotify() {
                        @Override
                        public NotifyType getNotifyType() {
                            return NotifyType.QUALIFY_CONFIG_CHANGE;
                        }
                    }.notifyModel();
                }
                if(callback!=null){
                    callback.onResult(result);
                }
            }

            @Override
            protected void onFailed(ErrorModel errorModel, Throwable t) {
                if(callback!=null){
                    callback.onError(errorModel,t);
                }
            }
        });

    }

    /**
     * Makes this instance the one getConfig returns from then on.
     */
    @Override
    protected void updateChild() {
        config = this;
    }

    @Override
    protected ConfigDbHelper getSQLInstance() {
        return ConfigDbHelper.getInstance();
    }

}
