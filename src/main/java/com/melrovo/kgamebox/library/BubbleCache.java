package com.melrovo.kgamebox.library;

import android.content.SharedPreferences;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.model.BaseChatResource;
import com.melrovo.kgamebox.model.UserChatBubbleRes;
import com.melrovo.kgamebox.util.CacheJsonHelper;
import com.melrovo.kgamebox.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat bubbles of the logged-in user, as last loaded from the server, and the one the user
 * sends with (0 = the default bubble). Kept in the user's own store.
 */
public class BubbleCache {
    private static final String STORE = "chat_bubble";
    private static final String KEY_BUBBLES = "user_bubbles";
    private static final String KEY_USING = "using_bubble_id";
    /** Status of the bubble in use, as the server sends it. */
    private static final int STATUS_USING = 2;

    private static SharedPreferences store() {
        // A per-user store, so each account keeps its own bubbles and send bubble.
        return PreferencesUtil.getDefaultInstance().getUserPreferences(STORE);
    }

    /** Replaces the cached list; the bubble the server marks as in use becomes the send bubble. */
    public static void save(List<UserChatBubbleRes> bubbles) {
        // Stays 0, the default bubble, when the list is null or no bubble has STATUS_USING.
        long using = 0;
        if (bubbles != null) {
            for (UserChatBubbleRes bubble : bubbles) {
                if (bubble.getStatus() == STATUS_USING) {
                    using = bubble.getChatBubbleId();
                    break;
                }
            }
        }
        // A null list is stored as an empty one; otherwise a copy of the caller's list is stored.
        CacheJsonHelper.saveList(bubbles == null ? new ArrayList<UserChatBubbleRes>() : new ArrayList<>(bubbles), store(), KEY_BUBBLES);
        // Every save overwrites a local choice made with setSelectedBubble.
        setUsingBubble(using);
    }

    /** null before the first load. */
    public static List<UserChatBubbleRes> getUserBubbles() {
        return CacheJsonHelper.loadList(store(), KEY_BUBBLES);
    }

    public static void setUsingBubble(long bubbleId) {
        store().edit().putLong(KEY_USING, bubbleId).apply();
    }

    public static void setSelectedBubble(long bubbleId) {
        // Same key as setUsingBubble. A local pick lasts until the next save.
        setUsingBubble(bubbleId);
    }

    /** The bubble new messages are sent with. */
    public static long getDefaultBubbleId() {
        return store().getLong(KEY_USING, 0);
    }

    /** The own-side image of a bubble; unknown ids give the default bubble's. */
    public static int getBubbleIcon(int bubbleId) {
        // Takes an int while bubble ids are long elsewhere, so callers narrow the id.
        return BaseChatResource.create(bubbleId, MApplication.mContext).getSendBubble();
    }
}
