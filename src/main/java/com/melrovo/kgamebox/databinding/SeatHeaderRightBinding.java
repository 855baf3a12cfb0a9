package com.melrovo.kgamebox.databinding;

import android.view.View;

/** Binding of view_header_game_seat_right (the right-hand seat column). */
public class SeatHeaderRightBinding extends SeatHeaderBinding {
    /**
     * Adds nothing; its own class lets DataBinderMapper name it for the right layout.
     */
    public SeatHeaderRightBinding(View root) {
        super(root);
    }
}
