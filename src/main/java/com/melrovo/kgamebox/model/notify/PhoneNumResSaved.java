/*
 * Carries no data; receivers act on its PHONE_NUM_SAVED type alone.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * 手机号结果已保存通知
 *
 */
public class PhoneNumResSaved extends BaseNotify {

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.PHONE_NUM_SAVED;
    }
}
