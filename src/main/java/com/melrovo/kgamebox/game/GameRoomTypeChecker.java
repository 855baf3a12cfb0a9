package com.melrovo.kgamebox.game;

import android.text.TextUtils;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.core.ContextManager;
import com.melrovo.kgamebox.model.netresponse.GameEntranceModel;
import com.melrovo.kgamebox.model.netresponse.OpeningTimeModel;
import com.melrovo.kgamebox.util.AppContextHolder;
import com.melrovo.kgamebox.util.ObjectCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Room types this client knows, and each type's entrance config (name, icon, opening state) from
 * the game entrance list cached in the app-wide store under gameEntrance.
 */
public class GameRoomTypeChecker {

    /** Simple, cupid, idiot, guard, wolf run, zoo, voice room, wolf beauty. */
    private static final int[] KNOWN_TYPES = {0, 1, 2, 4, 5, 6, 7, 11};

    public static boolean isKnown(int gameRoomType) {
        for (int type : KNOWN_TYPES) {
            if (type == gameRoomType) {
                return true;
            }
        }
        return false;
    }

    /**
     * The cached entrance of this type; a type the list lacks gets a default entrance, which is
     * open.
     */
    public static OpeningTimeModel getOpeningTime(int gameRoomType) {
        GameEntranceModel entrance = ObjectCache.read(AppContextHolder.getAppContext(), "gameEntrance");
        if (entrance != null) {
            List<OpeningTimeModel> models = new ArrayList<>();
            if (entrance.getStandardGames() != null) {
                models.addAll(entrance.getStandardGames());
            }
            if (entrance.getRecreationGames() != null) {
                models.addAll(entrance.getRecreationGames());
            }
            for (OpeningTimeModel model : models) {
                if (model.getGameRoomType() == gameRoomType) {
                    return model;
                }
            }
        }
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
            default:
                return "";
        }
        return ContextManager.getInstance().getContext().getString(res);
    }

    /**
     * Whether this client can play rooms of the type now: it knows the type and its entrance is
     * open and not closed.
     */
    public static boolean isPlayingSupported(int roomType) {
        OpeningTimeModel model = getOpeningTime(roomType);
        return isKnown(roomType) && model.isOpening() && !model.isCloseModel();
    }
}
