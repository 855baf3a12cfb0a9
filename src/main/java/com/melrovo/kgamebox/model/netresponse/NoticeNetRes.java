/*
 * Caches the system notice list and tracks which notice ids the current user has read, then
 * reports whether anything is unread across notices and banners. The notice list is stored under
 * systemNotice in the app context, while read ids live under systemNoticeHasRead in the user
 * context. Read state is therefore kept per user while the notice list is shared. markHasRead
 * appends an id and posts a NOTICE_UNREAD_CHANGE notification so listeners can call hasUnread
 * again.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BannerConfigNetRes;
import com.melrovo.kgamebox.model.BannerRes;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.NoticeRes;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.receiver.NotifyCenter;
import com.melrovo.kgamebox.util.AppContextHolder;
import com.melrovo.kgamebox.util.ObjectCache;

import java.util.ArrayList;
import java.util.List;

public class NoticeNetRes extends BaseModel {

    private List<NoticeRes> notice;

    public List<NoticeRes> getNotice() {
        return notice;
    }

    public void setNotice(List<NoticeRes> notice) {
        this.notice = notice;
    }

    public static NoticeNetRes readNotice() {
        return (NoticeNetRes) ObjectCache.read(AppContextHolder.getAppContext(), "systemNotice");
    }

    public void saveNotice() {
        ObjectCache.write(this, AppContextHolder.getAppContext(), "systemNotice");
    }

    /**
     * Returns true as soon as one notice, and then one banner, is found not yet read; with nothing
     * cached for either, it returns false.
     */
    public static boolean hasUnread() {
        NoticeNetRes noticeNetRes = readNotice();
        if (noticeNetRes != null) {
            List<NoticeRes> noticeResList = noticeNetRes.getNotice();
            if (noticeResList != null) {
                for (NoticeRes noticeRes : noticeResList) {
                    if (!isHasRead(noticeRes.getNoticeId())) {
                        return true;
                    }
                }
            }
        }

        List<BannerRes> bannerResList = BannerConfigNetRes.readBanner();
        if (bannerResList != null) {
            for (BannerRes bannerRes : bannerResList) {
                if (!BannerConfigNetRes.isHasRead(bannerRes.getBannerId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void markHasRead(long noticeId) {
        // An uncached list starts empty; ids are appended without a duplicate check, so marking an
        // id twice stores it twice, which isHasRead still handles.
        List<Long> hasReadNoticeIds = (List<Long>) ObjectCache.read(AppContextHolder.getUserContext(), "systemNoticeHasRead");
        if (hasReadNoticeIds == null) {
            hasReadNoticeIds = new ArrayList<>();
        }
        hasReadNoticeIds.add(noticeId);
        ObjectCache.write(hasReadNoticeIds, AppContextHolder.getUserContext(), "systemNoticeHasRead");
        // The notification is posted after the write, so a listener that calls hasUnread already
        // sees the new id.
        NotifyCenter.post(new BaseNotify() {
            @Override
            public NotifyType getNotifyType() {
                return NotifyType.NOTICE_UNREAD_CHANGE;
            }
        });
    }

    public static boolean isHasRead(long noticeId) {
        List<Long> hasReadNoticeIds = (List<Long>) ObjectCache.read(AppContextHolder.getUserContext(), "systemNoticeHasRead");
        // A missing list means nothing has been read, so every id counts as unread; the long is
        // boxed to Long to match the stored entries.
        return hasReadNoticeIds != null && hasReadNoticeIds.contains(noticeId);
    }
}
