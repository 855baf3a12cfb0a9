/*
 * Pairs a minimum room level with a key and turns the level into display text.
 */
package com.melrovo.kgamebox.model;

public class GameRoomLevelConfigRes extends BaseModel {
    private int level;
    private String gameRoomLevelKey;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getGameRoomLevelKey() {
        return gameRoomLevelKey;
    }

    public void setGameRoomLevelKey(String gameRoomLevelKey) {
        this.gameRoomLevelKey = gameRoomLevelKey;
    }

    /**
     * Any level above 0 gives a minimum-level text, so 3 gives 仅匹配3级及以上玩家. A level of 0 or less
     * gives 无限制, meaning no limit.
     */
    public static String getDisplayText(int level) {
        return level > 0 ? String.format("仅匹配%d级及以上玩家", level) : "无限制";
    }

    /**
     * Returns the same text, so anything that prints this object shows the level rule.
     */
    @Override
    public String toString() {
        return getDisplayText(this.level);
    }
}
