/*
 * Carries one double under EXPERIENCE_CHANGED; listeners match that kind, then read getExperience
 * from the transformed object.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * The user's experience after a change.
 */
public class ExperienceChangeNotify extends BaseNotify {
    private double experience;

    public double getExperience() {
        return experience;
    }

    public void setExperience(double experience) {
        this.experience = experience;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.EXPERIENCE_CHANGED;
    }
}
