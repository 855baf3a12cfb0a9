/*
 * Holds one notice's id, title and content, yet only the id has a getter.
 */
package com.melrovo.kgamebox.model;

/**
 * One system notice.
 */
public class NoticeRes extends BaseModel {
    private long noticeId;
    private String title;
    private String content;

    public long getNoticeId() {
        return noticeId;
    }
}
