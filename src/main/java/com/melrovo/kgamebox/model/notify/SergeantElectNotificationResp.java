/*
 * Holds the ids of the sergeant candidates; it extends BaseLangRenSignal rather than BaseNotify,
 * so no notification type is declared here.
 */
package com.melrovo.kgamebox.model.notify;

import com.melrovo.kgamebox.model.langrenmodel.BaseLangRenSignal;
import java.util.List;

/**
 * The users standing for sergeant in the room.
 */
public class SergeantElectNotificationResp extends BaseLangRenSignal {
    private List<Long> userIds;

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
