/*
 * Adds one list of GameRoomLevelConfigRes entries to BaseModel through a getter and setter. The
 * list reference is stored and returned unchanged, so the caller and this object share the same
 * list. It stays null if never set.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.GameRoomLevelConfigRes;

import java.util.List;

public class GameRoomLevelConfigNetRes extends BaseModel {
    private List<GameRoomLevelConfigRes> gameRoomLevelConfigs;

    public List<GameRoomLevelConfigRes> getGameRoomLevelConfigs() {
        return gameRoomLevelConfigs;
    }

    public void setGameRoomLevelConfigs(List<GameRoomLevelConfigRes> gameRoomLevelConfigs) {
        this.gameRoomLevelConfigs = gameRoomLevelConfigs;
    }
}
