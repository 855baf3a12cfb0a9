/*
 * Orders BaseModel lists by sort key and puts entries whose key starts with a Chinese character
 * ahead of all others. sortModels splits the list into those two groups. It sorts the Chinese
 * group with SortKeyComparator and the rest with this class's collator comparison, then refills
 * the caller's list in that order.
 */
package com.melrovo.kgamebox.util;

import android.text.TextUtils;

import com.melrovo.kgamebox.model.BaseModel;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 模型排名排序比较器 ,按照建立的sortKey排序
 */
public class ModelSortComparator implements Comparator {
    /**
     * Uses the collation rules of the default locale for the non-Chinese group.
     */
    private Collator collator = Collator.getInstance();

    public ModelSortComparator() {
    }

    public int compare(Object obj1, Object obj2) {
        return compareBySortKey((BaseModel)obj1,(BaseModel)obj2);
    }

    /**
     * A null key on obj1 gives -1 before obj2 is checked, and a null key on obj2 alone gives 1, so
     * items without a key sort to the front.
     */
    public int compareBySortKey(BaseModel obj1, BaseModel obj2){
        int compare = 0;
        if((obj1.getSortKey() == null) == true){
            compare = -1;
        }else if((obj2.getSortKey() == null) == true){
            compare = 1;
        }else{
            if(collator != null)
            {
                compare = collator.getCollationKey(obj1.getSortKey().toString())
                        .compareTo(collator.getCollationKey(obj2.getSortKey().toString()));
            }
        }
        return compare;
    }

    /**
     * Mutates and returns the same list instance, and a null list returns null. For example, keys
     * 张三, abc and null give the Chinese group [张三] and the other group [null, abc], which produces
     * [张三, null, abc].
     */
    public <T extends BaseModel> List<T> sortModels(List<T> mList){
        List<T> chineseList = new ArrayList<T>();
        List<T> otherList = new ArrayList<T>();
        if(mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                T mData = mList.get(i);
                // A null sort key is treated as empty, as compareBySortKey tolerates null.
                String mDataString = mData.getSortKey() == null ? null : mData.getSortKey().toString();
                if (TextUtils.isEmpty(mDataString) || !containsChinese(mDataString.substring(0, 1)) || !containsChinese(mDataString)) {
                    otherList.add(mData);
                } else {
                    chineseList.add(mData);
                }
            }
        }
        if(chineseList.size() > 0) {
            Collections.sort(chineseList, new SortKeyComparator());
        }
        if(otherList.size() > 0) {
            Collections.sort(otherList, this);
        }
        if(mList != null) {
            // Clearing must come before merging, because mergeLists appends to mList itself.
            mList.clear();
            mList = mergeLists(mergeLists(mList, chineseList), otherList);
        }
        return mList;
    }

    /**
     * Appends in place and returns the same list. A null otherList leaves the list unchanged.
     */
    public <T extends BaseModel>  List<T> mergeLists(List<T> mList, List<T> otherList){
        if(otherList != null) {
            for (int i = 0; i < otherList.size(); i++) {
                mList.add(otherList.get(i));
            }
        }
        return mList;
    }

    public boolean containsChinese(String str) {
        // Matches characters from U+4E00 to U+9FA5, and find returns true if at least one occurs.
        // The pattern is compiled again on every call.
        String regex = "[\u4e00-\u9fa5]+";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.find();
    }
}
