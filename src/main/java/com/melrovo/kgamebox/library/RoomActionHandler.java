package com.melrovo.kgamebox.library;

/**
 * Joins a room on behalf of a view that only knows the room (such as a followed friend's label).
 */
public interface RoomActionHandler {

    /**
     * @param joinUrl      path of the join request, with %s for the room key
     * @param withPassword whether the password is to be asked for before joining
     * @param source       where the join started
     */
    void join(String roomKey, String password, long versionFlag, String joinUrl, boolean withPassword, int source);
}
