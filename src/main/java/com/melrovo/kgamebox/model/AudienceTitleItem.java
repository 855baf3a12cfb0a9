package com.melrovo.kgamebox.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * Header row of the audience list (waiting or idle audience) with the members listed under it.
 */
public class AudienceTitleItem extends BaseModel implements MultiItemEntity {
    private String title;
    private int count;
    private boolean expanded;
    private List<RoomMemberRes> subItems;

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    /**
     * The count is kept on its own and does not follow the size of subItems.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<RoomMemberRes> getSubItems() {
        return subItems;
    }

    public AudienceTitleItem(String title, int count) {
        this.title = title;
        this.count = count;
    }

    /**
     * The list is created lazily, so getSubItems() returns null until the first add. position must
     * lie in 0..size.
     */
    public void addSubItem(int position, RoomMemberRes member) {
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        subItems.add(position, member);
    }

    /**
     * Headers use view type 0 of the audience list.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
