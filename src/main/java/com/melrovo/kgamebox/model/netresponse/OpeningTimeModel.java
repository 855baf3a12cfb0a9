/*
 * Describes one game entry by its room type, open, close and limit flags, and a set of display
 * strings and numbers. The constructor fixes the room type and marks the entry opening. Every
 * other field keeps its Java default (null, 0 or false) until a setter runs. GameEntranceModel
 * reads the room type to decide which standard entries survive clearUnknownModel.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;

public class OpeningTimeModel extends BaseModel {
    private static final long serialVersionUID = -7972809132409887277L;
    /**
     * Checked by GameRoomTypeChecker.isKnown in GameEntranceModel.clearUnknownModel; an unknown
     * value removes the entry from the standard list.
     */
    private int gameRoomType;
    private String tutorialPic;
    private boolean opening;
    /**
     * This class does not link opening and closeModel, so both can be true at once, and readers
     * must decide which one wins.
     */
    private boolean closeModel;
    private String name;
    private String evenMask;
    private String oddMask;
    private int level;
    private int frameType;
    private String evenPic;
    private String oddPic;
    private String followIcon;
    private String content;
    private boolean limit;

    /**
     * opening starts true, not false, so an entry built here counts as open until
     * setOpening(false) is called; limit and closeModel start false and level starts at 0.
     */
    public OpeningTimeModel(int gameRoomType) {
        this.gameRoomType = gameRoomType;
        opening = true;
    }

    public String getEvenMask() {
        return evenMask;
    }

    public void setEvenMask(String evenMask) {
        this.evenMask = evenMask;
    }

    public String getOddMask() {
        return oddMask;
    }

    public void setOddMask(String oddMask) {
        this.oddMask = oddMask;
    }

    public String getFollowIcon() {
        return followIcon;
    }

    public void setFollowIcon(String followIcon) {
        this.followIcon = followIcon;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public String getEvenPic() {
        return evenPic;
    }

    public void setEvenPic(String evenPic) {
        this.evenPic = evenPic;
    }

    public String getOddPic() {
        return oddPic;
    }

    public void setOddPic(String oddPic) {
        this.oddPic = oddPic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTutorialPic() {
        return tutorialPic;
    }

    public void setTutorialPic(String tutorialPic) {
        this.tutorialPic = tutorialPic;
    }

    public boolean isCloseModel() {
        return closeModel;
    }

    public void setCloseModel(boolean closeModel) {
        this.closeModel = closeModel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGameRoomType() {
        return gameRoomType;
    }

    /**
     * A value changed after clearUnknownModel has already run is not checked again.
     */
    public void setGameRoomType(int gameRoomType) {
        this.gameRoomType = gameRoomType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isLimit() {
        return limit;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public boolean isOpening() {
        return opening;
    }

    public void setOpening(boolean opening) {
        this.opening = opening;
    }
}
