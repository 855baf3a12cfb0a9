package com.melrovo.kgamebox.model.notify;

/**
 * A qualifying match fell through (not every player confirmed in time): the player is matched again.
 */
public class QualifyRematchNotify extends BaseNotify {

    @Override
    public NotifyType getNotifyType() {
        // No fields: the kind alone tells the screen that matching starts again.
        return NotifyType.QUALIFY_REMATCH;
    }
}
