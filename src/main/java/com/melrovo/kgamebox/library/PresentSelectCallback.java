package com.melrovo.kgamebox.library;

/**
 * The present picked in a paged gift grid: at most one at a time, shared by the grid adapters of
 * all pages so a pick on one page clears the mark on another. Picking the picked one again clears
 * it.
 */
public class PresentSelectCallback {
    private Object selected;

    public void select(Object item) {
        // A null item clears the pick as well, because null is what gets stored.
        selected = item != null && item.equals(selected) ? null : item;
    }

    public boolean isSelected(Object item) {
        // Null never counts as picked, even while nothing is picked.
        return item != null && item.equals(selected);
    }
}
