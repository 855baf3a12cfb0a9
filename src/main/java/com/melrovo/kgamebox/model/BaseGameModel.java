/*
 * Subclasses report a game type; GameTypes holds the default type value 1.
 */
package com.melrovo.kgamebox.model;

public abstract class BaseGameModel extends BaseModel {

    public abstract int getGameType();

    public  static class GameTypes {

        public static final int DEFAULT_GAME_TYPE = 1;

    }
}
