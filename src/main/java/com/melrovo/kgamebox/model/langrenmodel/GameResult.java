/*
 * Signal payload for a finished game: three player-result lists by group, an experience value, a
 * victory flag and two integer type codes.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import com.melrovo.kgamebox.model.WereWolfResultModel;

import java.util.List;

public class GameResult extends BaseLangRenSignal{
    /**
     * Each list is stored by reference and is null until its setter runs, so readers must handle a
     * missing group.
     */
    private List<WereWolfResultModel> werewolves;
    private List<WereWolfResultModel> persons;
    private List<WereWolfResultModel> lovers;
    /**
     * experience starts at 0.0 and victory at false when the setters are not called.
     */
    private double experience;
    private boolean victory;
    /**
     * identityType and winnerType are plain ints with no range check here, and both read 0 until
     * set.
     */
    private int identityType;
    private int winnerType;

    public List<WereWolfResultModel> getWerewolves() {
        return werewolves;
    }

    public void setWerewolves(List<WereWolfResultModel> werewolves) {
        this.werewolves = werewolves;
    }

    public List<WereWolfResultModel> getPersons() {
        return persons;
    }

    public void setPersons(List<WereWolfResultModel> persons) {
        this.persons = persons;
    }

    public List<WereWolfResultModel> getLovers() {
        return lovers;
    }

    public void setLovers(List<WereWolfResultModel> lovers) {
        this.lovers = lovers;
    }

    public double getExperience() {
        return experience;
    }

    public void setExperience(double experience) {
        this.experience = experience;
    }

    public boolean isVictory() {
        return victory;
    }

    public void setVictory(boolean victory) {
        this.victory = victory;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public int getWinnerType() {
        return winnerType;
    }

    public void setWinnerType(int winnerType) {
        this.winnerType = winnerType;
    }
}
