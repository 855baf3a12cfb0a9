package com.melrovo.kgamebox.model.notify;

/**
 * A qualifying match was found; the screen answers it with the match-success dialog.
 */
public class MatchingInfoNotify extends BaseNotify {
    @Override
    public NotifyType getNotifyType() {
        return NotifyType.MATCH_SUCCESS_INFO;
    }
}
