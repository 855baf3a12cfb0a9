package com.melrovo.kgamebox.model;

import java.util.Locale;

/**
 * Win and loss counts of one game type.
 */
public class GameRecordRes extends BaseModel {
    private int victories;
    private int defeats;

    public int getVictories() {
        return victories;
    }

    public int getDefeats() {
        return defeats;
    }

    /**
     * Share of games won as a whole percent, e.g. 3 wins and 1 loss give "75%"; no games give "0%".
     */
    public String getVictoryPercentFormat() {
        int total = victories + defeats;
        // Float division before rounding: 2 wins and 1 loss give 66.67, which rounds to 67. A zero
        // total avoids dividing by 0.
        int percent = total > 0 ? Math.round(victories * 100f / total) : 0;
        // Formatted in the default locale, so some locales show their own digits.
        return String.format(Locale.getDefault(), "%d%%", percent);
    }
}
