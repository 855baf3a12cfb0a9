/*
 * Tracks a room's audience in two lists, idle and waiting, along with their counts, a paging
 * offset and a timestamp. Both lists are created lazily by their getters, so callers never receive
 * null from them. Pages are merged with add, and single members go in or out through methods that
 * also adjust the matching count. clear resets lists, counts and offset before a fresh load.
 */
package com.melrovo.kgamebox.model;

import java.util.ArrayList;
import java.util.List;

public class AudienceModel extends BaseModel {


    private static final long serialVersionUID = -5345734275651388742L;
    private long timestamp;

    /**
     * Offset for the next page request; add replaces it with the value from the most recent page.
     */
    private int nextOffset;

    private List<RoomMemberRes> idleAudiences;

    private List<RoomMemberRes> waitAudiences;

    private int idleCount;

    private int waiterCount;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getNextOffset() {
        return nextOffset;
    }

    public void setNextOffset(int nextOffset) {
        this.nextOffset = nextOffset;
    }

    public List<RoomMemberRes> getIdleAudiences() {
        if (idleAudiences == null) {
            idleAudiences = new ArrayList<>();
        }
        return idleAudiences;
    }

    public void setIdleAudiences(List<RoomMemberRes> idleAudiences) {
        this.idleAudiences = idleAudiences;
    }

    public List<RoomMemberRes> getWaitAudiences() {
        if (waitAudiences == null) {
            waitAudiences = new ArrayList<>();
        }
        return waitAudiences;
    }

    public void setWaitAudiences(List<RoomMemberRes> waitAudiences) {
        this.waitAudiences = waitAudiences;
    }

    public int getIdleCount() {
        return idleCount;
    }

    public void setIdleCount(int idleCount) {
        this.idleCount = idleCount;
    }

    public int getWaiterCount() {
        return waiterCount;
    }

    public void setWaiterCount(int waiterCount) {
        this.waiterCount = waiterCount;
    }

    /**
     * Resets lists, counts and offset but leaves timestamp untouched. Going through the getters
     * means a null list is created rather than dereferenced.
     */
    public void clear() {
        nextOffset = 0;
        getWaitAudiences().clear();
        getIdleAudiences().clear();
        idleCount = 0;
        waiterCount = 0;
    }

    /**
     * Appends a page's idle and waiting members, then overwrites the counts and offset with the
     * page's values instead of summing them. For example, counts of 5/2 merged with a page
     * reporting 8/3 become 8/3. A null page, or one with both lists empty, is ignored entirely, so
     * its counts and offset are not applied either.
     */
    public void add(AudienceModel audienceModel) {
        if (audienceModel == null
                || audienceModel.getIdleAudiences().isEmpty()
                && audienceModel.getWaitAudiences().isEmpty()) {
            return;
        }
        getIdleAudiences().addAll(audienceModel.getIdleAudiences());
        getWaitAudiences().addAll(audienceModel.getWaitAudiences());
        setIdleCount(audienceModel.getIdleCount());
        setWaiterCount(audienceModel.getWaiterCount());
        setNextOffset(audienceModel.getNextOffset());

    }

    /**
     * Inserts the member before the first existing entry that joined earlier, which keeps the list
     * newest first. Example: join times [30, 20, 10] plus 25 stops the search at index 1 and gives
     * [30, 25, 20, 10]. Null entries are skipped during the search. memberRes must not be null,
     * because its join time is read and its member type is set to 2.
     */
    public void addIdleAudience(RoomMemberRes memberRes) {

        int index = 0;
        for (int i = 0; i < getIdleAudiences().size(); i++) {
            if (getIdleAudiences().get(i) != null
                    && getIdleAudiences().get(i).getAudienceJoinTime() < memberRes.getAudienceJoinTime()) {
                index = i;
                break;
            }
        }

        memberRes.setMemberType(2);
        getIdleAudiences().add(index, memberRes);
        setIdleCount(getIdleCount() + 1);
    }

    /**
     * Marks the member with type 3, appends it to the end of the waiting list and raises
     * waiterCount by one.
     */
    public void addWaitAudience(RoomMemberRes memberRes) {
        memberRes.setMemberType(3);
        getWaitAudiences().add(memberRes);
        setWaiterCount(getWaiterCount() + 1);
    }

    /**
     * Removes the first entry equal to memberRes by equals and lowers waiterCount by one.
     */
    public void removeWaitAudience(RoomMemberRes memberRes) {

        getWaitAudiences().remove(memberRes);
        setWaiterCount(getWaiterCount() - 1);
    }

    public void removeIdleAudience(RoomMemberRes memberRes) {

        getIdleAudiences().remove(memberRes);
        setIdleCount(getIdleCount() - 1);
    }
}
