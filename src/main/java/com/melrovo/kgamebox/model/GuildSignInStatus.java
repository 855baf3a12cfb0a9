/*
 * Caches the current user's guild sign-in status for one calendar day. save stamps the current
 * time and writes the object under the user-scope key "guildSignIn". getLocal reads it back and
 * discards it if it was saved on a different day, and remove deletes it.
 */
package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.library.TimeUtils;
import com.melrovo.kgamebox.util.AppContextHolder;
import com.melrovo.kgamebox.util.ObjectCache;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class GuildSignInStatus extends BaseModel {

    public static final int STATUS_DISABLE     = 0;
    public static final int STATUS_NOT_SIGN_IN = 1;
    public static final int STATUS_SIGNED_IN   = 2;

    /**
     * 0 : 未开通
     * 1 : 未签到
     * 2 : 已签到
     */
    private int  result;

    /**
     * time of saving in milliseconds
     */
    private long date;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Returns null both when nothing is cached and when the cached copy is from another day, so
     * callers treat a stale entry like a missing one. The stale entry itself stays in the cache.
     */
    public static GuildSignInStatus getLocal() {
        GuildSignInStatus signInStatus = (GuildSignInStatus) ObjectCache.read(AppContextHolder.getUserScope()
                , "guildSignIn");

        if (signInStatus == null) {
            return null;
        } else {
            if (!signInStatus.isCurrentDayInfo()) {
                return null;
            } else {
                return signInStatus;
            }
        }
    }

    public void save() {
        // The timestamp is taken at save time, so a status saved just before midnight is rejected
        // by getLocal just after it.
        date = TimeUtils.getCurrentTime();
        ObjectCache.save(this, AppContextHolder.getUserScope()
                , "guildSignIn");
    }

    public static void remove() {
        ObjectCache.remove(AppContextHolder.getUserScope()
                , "guildSignIn");
    }

    /**
     * Compares day of year and year using the default calendar and time zone. Saved on 31 Dec at
     * 23:59 and read on 1 Jan at 00:01, both differ, so the result is false. The same day of year
     * in different years also gives false, because the year must match too.
     */
    private boolean isCurrentDayInfo() {
        Calendar currentCalendar = new GregorianCalendar();
        Calendar dateCalendar    = new GregorianCalendar();
        currentCalendar.setTimeInMillis(TimeUtils.getCurrentTime());
        dateCalendar.setTimeInMillis(date);
        return currentCalendar.get(Calendar.DAY_OF_YEAR) == dateCalendar.get(Calendar.DAY_OF_YEAR)
                && currentCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR);
    }

}
