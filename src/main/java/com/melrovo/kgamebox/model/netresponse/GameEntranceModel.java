/*
 * Holds the recreation and standard game entry lists plus a numeric version. It can prune standard
 * entries whose room type GameRoomTypeChecker.isKnown rejects, changing standardGames in place and
 * leaving recreationGames untouched.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.game.GameRoomTypeChecker;
import com.melrovo.kgamebox.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class GameEntranceModel extends BaseModel {

    private List<OpeningTimeModel> recreationGames;
    private List<OpeningTimeModel> standardGames;
    private long version;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public List<OpeningTimeModel> getRecreationGames() {
        return recreationGames;
    }

    public void setRecreationGames(List<OpeningTimeModel> recreationGames) {
        this.recreationGames = recreationGames;
    }

    public List<OpeningTimeModel> getStandardGames() {
        return standardGames;
    }

    public void setStandardGames(List<OpeningTimeModel> standardGames) {
        this.standardGames = standardGames;
    }

    // Drops standard games whose room type this client does not know.
    public GameEntranceModel clearUnknownModel() {
        // A null list is left null, and an empty list passes through with nothing removed.
        if (standardGames != null) {
            List<OpeningTimeModel> unknownModels = new ArrayList<>();
            for (OpeningTimeModel openingTimeModel : standardGames) {
                if (!GameRoomTypeChecker.isKnown(openingTimeModel.getGameRoomType())) {
                    unknownModels.add(openingTimeModel);
                }
            }
            // Removing entries inside the for-each loop would throw
            // ConcurrentModificationException, so matches are gathered first and then removed in
            // one pass.
            standardGames.removeAll(unknownModels);
        }
        // Returns the same instance, so a freshly parsed model can be filtered and used in one
        // expression.
        return this;
    }
}
