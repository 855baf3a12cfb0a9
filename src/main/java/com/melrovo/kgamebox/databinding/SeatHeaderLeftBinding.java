package com.melrovo.kgamebox.databinding;

import android.view.View;

/** Binding of view_header_game_seat (the left-hand seat column). */
public class SeatHeaderLeftBinding extends SeatHeaderBinding {
    /**
     * Adds nothing; its own class lets DataBinderMapper name it for the left layout.
     */
    public SeatHeaderLeftBinding(View root) {
        super(root);
    }
}
