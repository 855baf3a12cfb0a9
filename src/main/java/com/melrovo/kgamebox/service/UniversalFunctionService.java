/*
 * Dispatches on the Intent action. The universal-config action starts four separate requests, the
 * independent-config action requests chat bubbles, and the function action forwards the Intent's
 * extras to TranslucentActivity. Results go to persistent stores rather than fields: preferences
 * through CacheJsonHelper, the present table through DatabaseManager2, and SystemConfig through
 * its own insert. Every error callback is empty, so a failed request leaves whatever was stored
 * before. Each action returns START_NOT_STICKY.
 */
package com.melrovo.kgamebox.service;

import android.content.Context;
import android.content.Intent;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.activity.TranslucentActivity;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.listener.NetResponseListener;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.LoadingImageConfigs;
import com.melrovo.kgamebox.model.SystemConfig;
import com.melrovo.kgamebox.model.netresponse.ChatBubbleNetRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.GuildTitleListRes;
import com.melrovo.kgamebox.model.netresponse.PresentConfigNetRes;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.CacheJsonHelper;
import com.melrovo.kgamebox.util.PreferencesUtil;

import java.util.ArrayList;

/**
 * Runs the actions sent through {@link UniversalFunctionService2#sendAction}: loads the universal
 * config (system values, splash images, presents) at start, the per-user config after login, and shows a
 * function's dialog (level up, abnormal quit) over whatever screen is on top.
 */
public class UniversalFunctionService extends UniversalFunctionService2 {
    /**
     * Public so callers can build their own Intent. ACTION_FUNCTION is not declared here; it is
     * inherited from UniversalFunctionService2.
     */
    public static final String ACTION_LOAD_UNIVERSAL_CONFIG = "com.melrovo.kgamebox.LOAD_UNIVERSAL_CONFIG";
    public static final String ACTION_LOAD_INDEPENDENT_CONFIG = "com.melrovo.kgamebox.LOAD_INDEPENDENT_CONFIG";

    /**
     * Shows the dialog of a function: 1 level up, 4 abnormal quit of a room.
     */
    public static void start(Context context, int function, BaseModel model) {
        // An explicit component, so only this service receives the Intent. putExtra accepts the
        // model only as a Serializable or Parcelable.
        Intent intent = new Intent(context, UniversalFunctionService.class);
        intent.setAction(ACTION_FUNCTION);
        intent.putExtra(TranslucentActivity.EXTRA_FUNCTION, function);
        intent.putExtra(TranslucentActivity.EXTRA_MODEL, model);
        // Any Context can call this. The service, not the caller, starts the activity.
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent gives a null action. It is logged and matches no branch.
        String action = intent == null ? null : intent.getAction();
        ActivityStack.log('d', className, "action-->" + action);
        if (ACTION_LOAD_UNIVERSAL_CONFIG.equals(action)) {
            loadUniversalConfig();
            // A separate request started alongside the universal config; it reads nothing from it.
            loadGuildTitles();
        } else if (ACTION_LOAD_INDEPENDENT_CONFIG.equals(action)) {
            loadIndependentConfig();
        } else if (ACTION_FUNCTION.equals(action)) {
            Intent dialog = new Intent(this, TranslucentActivity.class);
            // Copies every extra, the function and the model included, onto the activity Intent.
            dialog.putExtras(intent);
            // Required because a Service context has no task to start the activity in.
            dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialog);
        }
        // If the process is killed, the system does not restart the service with a null Intent.
        return START_NOT_STICKY;
    }

    /** The titles a guild member may hold, which the guild's member list offers from this cache. */
    private void loadGuildTitles() {
        ApiClient.subscribeRequest(ApiEndpoint.GUILD_TITLE_CONFIG, null, new ResponseCallback<GuildTitleListRes>() {
            @Override
            public Class<GuildTitleListRes> getModelClass() {
                return GuildTitleListRes.class;
            }

            @Override
            protected void onSuccess(GuildTitleListRes res) {
                // Copied into an ArrayList so the stored value is a Serializable ArrayList
                // whatever list type getTitle returns. A null response or title list keeps the
                // earlier cache.
                if (res != null && res.getTitle() != null) {
                    // Any reader must use this same store, the run-config preferences, and the key
                    // "guildTitleConfig".
                    CacheJsonHelper.saveObject(new ArrayList<>(res.getTitle()), PreferencesUtil.getRunConfigPreferences(),
                            "guildTitleConfig");
                }
            }

            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
            }
        });
    }

    private void loadUniversalConfig() {
        // The three requests here are independent; none reads another's result.
        SystemConfig.loadConfig(this, new ResponseCallback<SystemConfig>() {
            @Override
            public Class<SystemConfig> getModelClass() {
                return SystemConfig.class;
            }

            @Override
            protected void onSuccess(SystemConfig config) {
                if (config != null) {
                    // Persisting is done inside SystemConfig. A null body keeps the values saved
                    // earlier.
                    config.insertOrReplaceUserConfigs();
                }
            }

            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
            }
        });
        // The splash images are read from this cache by LoadingActivity on its next start.
        ApiClient.subscribeRequest(ApiEndpoint.SYSTEM_LOADING_IMG_CONFIGS, null, new ResponseCallback<LoadingImageConfigs>() {
            @Override
            public Class<LoadingImageConfigs> getModelClass() {
                return LoadingImageConfigs.class;
            }

            @Override
            protected void onSuccess(LoadingImageConfigs configs) {
                // If getLoadingImageConfigs returns null, the save removes "loading_config",
                // because CacheJsonHelper deletes the key when saving null.
                if (configs != null) {
                    CacheJsonHelper.saveObject(configs.getLoadingImageConfigs(),
                            PreferencesUtil.getDefaultInstance().getImPreferences(), "loading_config");
                }
            }

            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
            }
        });
        // The gift pickers read the presents from the local store.
        ApiClient.subscribeRequest(ApiEndpoint.PRESENT_CONFIGS, null, new ResponseCallback<PresentConfigNetRes>() {
            @Override
            public Class<PresentConfigNetRes> getModelClass() {
                return PresentConfigNetRes.class;
            }

            @Override
            protected void onSuccess(PresentConfigNetRes configs) {
                // Both the response and its list must be non-null; otherwise the stored presents
                // stay as they were.
                if (configs != null && configs.getList() != null) {
                    DatabaseManager2.initDaos().savePresentConfigs(configs.getList());
                }
            }

            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
            }
        });
    }

    private void loadIndependentConfig() {
        // The only per-user request made here is for the chat bubbles.
        GameApi.getChatBubbles(new NetResponseListener<ChatBubbleNetRes>() {
            @Override
            public void onResponse(ChatBubbleNetRes data) {
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Throwable error) {
            }
        });
    }
}
