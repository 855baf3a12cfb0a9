package com.melrovo.kgamebox.util;

import com.melrovo.kgamebox.model.BaseModel;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders models whose sort keys are Chinese by the keys' Chinese collation (pinyin order);
 * a null key sorts first.
 */
public class SortKeyComparator implements Comparator<BaseModel> {

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(BaseModel o1, BaseModel o2) {
        Object k1 = o1.getSortKey();
        Object k2 = o2.getSortKey();
        if (k1 == null || k2 == null) {
            // Two null keys compare equal, and a single null key is smaller.
            return k1 == k2 ? 0 : (k1 == null ? -1 : 1);
        }
        // Keys that are not strings compare by their toString.
        return collator.compare(k1.toString(), k2.toString());
    }
}
