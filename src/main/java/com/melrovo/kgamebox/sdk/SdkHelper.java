/*
 * Wraps the A8CSDKGameCenter reporting calls behind static methods that turn event fields into
 * JSON strings. init runs only when the "useCSDK" config value is "true". It calls v.a and u_2.a,
 * then starts the SDK, whose callback sets the initialized flag on success. The event methods,
 * shutdown and fetchLastGameServer all return without doing anything until that flag is set, so
 * events sent before the callback arrives are dropped. Each event method replaces a null ext with
 * an empty string and prints any JSON error instead of throwing it.
 */
package com.melrovo.kgamebox.sdk;

import android.app.Application;

import com.a8.csdk.http.A8CSDKGameCenter;
import com.a8.csdk.http.CsdkMobileGameListener;
import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.util.ConfigManager;
import com.f.a.u_2;
import com.f.a.v;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkHelper
{
    private static final String tag = SdkHelper.class.getSimpleName();
    /**
     * Set only from the init callback after a non-zero result, and never reset, not even by
     * shutdown.
     */
    private static boolean initialized = false;


    public static void init(Application application)
    {
        // equals is called on the config value, so the check matches only the exact lowercase
        // string "true".
        if (ConfigManager.getInstance().getConfig("useCSDK").equals("true"))
        {
            v.a(application);

            u_2.a(ActivityStack.logUploadEnabled);
            u_2.a("NoHttp");
            initSdk(application);
        }


    }

    private static void initSdk(Application application)
    {
        try
        {
            // The init payload carries gameId, channelId and an ext note, and the SDK's answer
            // arrives later in onResponse.
            JSONObject object = new JSONObject();
            object.put("gameId", "YOUR_GAME_ID");
            object.put("channelId", "YOUR_CHANNEL_ID");
            object.put("ext", "初始化数据上报");
            ActivityStack.log('d', tag, "初始化数据上报");
            A8CSDKGameCenter.getInstance().onInit(application,
                    object.toString(),
                    new CsdkMobileGameListener()
                    {
                        @Override public void onResponse(String s)
                        {

                            try
                            {
                                // A null or empty response is logged as a failure and leaves
                                // initialized false.
                                if (s == null || "".equals(s))
                                {
                                    ActivityStack.log('w', tag, "初始化失败");
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject(s);
                                // The response must hold an int "result" and a string "msg". A
                                // missing key throws JSONException, which the catch below prints,
                                // leaving initialized unchanged.
                                int result = jsonObject.getInt("result");
                                String msg = jsonObject.getString("msg");

                                // A result of 0 means failure, and any other value, for example 1,
                                // marks the helper ready.
                                if (result == 0)
                                    ActivityStack.log('w', tag, "初始化失败：" + msg);
                                else
                                {
                                    ActivityStack.log('d', tag, "初始化成功：" + msg);
                                    initialized = true;
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void login(String uid, String uname, String ext)
    {
        if (!initialized)
            return;
        try
        {
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            object.put("uname", uname);
            // A null ext becomes "" so the key is always present, because JSONObject.put with a
            // null value would remove the key instead.
            if (ext == null)
                ext = "";
            object.put("ext", ext);
            A8CSDKGameCenter.getInstance().onLogin(object.toString());
            ActivityStack.log('d', tag, "登录行为上报" + object.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * createRole, enterGame and levelUp send the same six fields and differ only in the SDK call
     * and the log text.
     */
    public static void createRole(String serverId, String serverName, String roleId, String roleName,
            String roleLevel, String ext)
    {

        if (!initialized)
            return;
        try
        {
            JSONObject object = new JSONObject();
            // Unlike ext, a null field here is left as it is, so put drops that key from the
            // payload.
            object.put("serverId", serverId);
            object.put("serverName", serverName);
            object.put("roleId", roleId);
            object.put("roleName", roleName);
            object.put("roleLevel", roleLevel);
            if (ext == null)
                ext = "";
            object.put("ext", ext);
            A8CSDKGameCenter.getInstance().onCreateRole(object.toString());
            ActivityStack.log('d', tag, "创角用户行为日志上报" + object.toString());

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    public static void enterGame(String serverId, String serverName, String roleId, String roleName,
            String roleLevel, String ext)
    {

        if (!initialized)
            return;
        try
        {
            JSONObject object = new JSONObject();
            object.put("serverId", serverId);
            object.put("serverName", serverName);
            object.put("roleId", roleId);
            object.put("roleName", roleName);
            object.put("roleLevel", roleLevel);
            if (ext == null)
                ext = "";
            object.put("ext", ext);
            A8CSDKGameCenter.getInstance().onEnterGame(object.toString());
            ActivityStack.log('d', tag, "进入游戏用户行为日志上报" + object.toString());

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * register catches Exception rather than JSONException, so a runtime error from onRegister is
     * also printed instead of propagating. levelUp does the same.
     */
    public static void register(String uid, String uname, String ext)
    {
        if (!initialized)
            return;
        try
        {
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            object.put("uname", uname);
            if (ext == null)
                ext = "";
            object.put("ext", ext);
            A8CSDKGameCenter.getInstance().onRegister(object.toString());
            ActivityStack.log('d', tag, "玩家注册跟踪" + object.toString());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public static void levelUp(String serverId, String serverName, String roleId, String roleName,
            String roleLevel, String ext)
    {
        if (!initialized)
            return;
        try
        {
            JSONObject object = new JSONObject();
            object.put("serverId", serverId);
            object.put("serverName", serverName);
            object.put("roleId", roleId);
            object.put("roleName", roleName);
            object.put("roleLevel", roleLevel);
            if (ext == null)
                ext = "";
            object.put("ext", ext);
            A8CSDKGameCenter.getInstance().onLevelUp(object.toString());
            ActivityStack.log('d', tag, "玩家角色升级跟踪" + object.toString());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void pay(String orderId, double price, int count, String goodsId,
            String goodsName, String title, String ext)
    {
        if (!initialized)
            return;
        try
        {
            JSONObject object = new JSONObject();
            object.put("orderId", orderId);
            // price is written as a JSON number, not a string, and count as an integer.
            object.put("price", price);
            object.put("count", count);
            object.put("goodsId", goodsId);
            object.put("goodsName", goodsName);
            object.put("title", title);
            if (ext == null)
                ext = "";
            object.put("ext", ext);
            A8CSDKGameCenter.getInstance().onPay(object.toString());
            ActivityStack.log('d', tag, "下单用户行为日志上报" + object.toString());

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }


    public static void customEvent(String dataType, String info, String ext)
    {
        if (!initialized)
            return;
        try
        {
            JSONObject object = new JSONObject();
            object.put("dataType", dataType);
            object.put("info", info);
            if (ext == null)
                ext = "";
            object.put("ext", ext);
            A8CSDKGameCenter.getInstance().onCustomEvent(object.toString());
            ActivityStack.log('d', tag, "自定义事件上报" + object.toString());

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Calls onExit before onDestroy. initialized stays true afterwards, so later event calls still
     * reach the SDK.
     */
    public static void shutdown()
    {
        if (!initialized)
            return;
        A8CSDKGameCenter.getInstance().onExit();
        A8CSDKGameCenter.getInstance().onDestroy();
    }


    /**
     * Unlike the other methods, this doesn't check initialized and calls the SDK directly.
     */
    public static String getVersion2()
    {
        return A8CSDKGameCenter.getInstance().getVersion();
    }

    public static void fetchLastGameServer(CsdkMobileGameListener listener)
    {
        // When the SDK isn't ready the listener is never called, so a caller waiting on it gets no
        // answer.
        if(!initialized){
            return;
        }
        A8CSDKGameCenter.getInstance().getLastGameServerInfo(listener);
    }

}
