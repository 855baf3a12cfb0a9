package com.melrovo.kgamebox.game;

import android.text.TextUtils;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.core.ContextManager;
import com.melrovo.kgamebox.model.netresponse.OpeningTimeModel;

/**
 * Room types this client knows, and each type's entrance config (name, icon, opening state).
 */
public class GameRoomTypeChecker {

    /** Simple, cupid, idiot, guard, wolf run, zoo, voice room, wolf beauty. */
    private static final int[] KNOWN_TYPES = {0, 1, 2, 4, 5, 6, 7, 11};

    /**
     * A linear scan over the fixed list of types.
     */
    public static boolean isKnown(int gameRoomType) {
        for (int type : KNOWN_TYPES) {
            if (type == gameRoomType) {
                return true;
            }
        }
        return false;
    }

    /**
     * The entrance of this type. Nothing in this version fetches or stores the server's entrance
     * list, so every type gets the default entrance, which is open and has no name.
     */
    public static OpeningTimeModel getOpeningTime(int gameRoomType) {
        // Each call returns a new model, so a caller's changes reach no other caller.
        return new OpeningTimeModel(gameRoomType);
    }

    public static OpeningTimeModel getRoomTypeConfig(int roomType) {
        return getOpeningTime(roomType);
    }

    /**
     * The name the entrance config gives, else the client's own name of the mode ("" if none).
     */
    public static String getRoomTypeName(int roomType) {
        String name = getOpeningTime(roomType).getName();
        // A null or empty name falls back to the client's own name.
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        int res;
        switch (roomType) {
            case 0:
                res = R.string.gameTypeSimple;
                break;
            case 1:
                res = R.string.gameTypeCupid;
                break;
            case 2:
                res = R.string.gameTypeIdiot;
                break;
            // Any type without a name of its own here, known or not, gives "".
            default:
                return "";
        }
        // The string is read through ContextManager's context, so that must be set before the
        // call.
        return ContextManager.getInstance().getContext().getString(res);
    }

    /**
     * Whether this client can play rooms of the type now: it knows the type and its entrance is
     * open and not closed.
     */
    public static boolean isPlayingSupported(int roomType) {
        OpeningTimeModel model = getOpeningTime(roomType);
        // An unknown type is refused whatever its entrance says.
        return isKnown(roomType) && model.isOpening() && !model.isCloseModel();
    }
}
