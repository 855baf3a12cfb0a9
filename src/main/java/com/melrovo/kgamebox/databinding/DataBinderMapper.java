package com.melrovo.kgamebox.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.view.View;

import com.melrovo.kgamebox.R;

/**
 * Names the binding class of each data-bound layout, as the data-binding compiler's generated
 * mapper does; other layouts have none. The classes are named, not linked, so a layout's binding
 * is made only when it is inflated.
 */
public class DataBinderMapper {
    /**
     * Keyed by layout id. The value is a simple class name in this package.
     */
    private static final SparseArray<String> BINDINGS = new SparseArray<>();

    static {
        BINDINGS.put(R.layout.view_header_game_seat, "SeatHeaderLeftBinding");
        BINDINGS.put(R.layout.view_header_game_seat_right, "SeatHeaderRightBinding");
        BINDINGS.put(R.layout.view_exp_progress_bar, "ViewExpProgressBarBinding");
        BINDINGS.put(R.layout.item_game_lv_choose, "ItemGameLvChooseBinding");
        BINDINGS.put(R.layout.dialog_entert_audience_list, "DialogEntertAudienceListBinding");
        BINDINGS.put(R.layout.item_audience_member, "ItemAudienceMemberBinding");
    }

    public static ViewDataBinding getDataBinder(View root, int layoutId) {
        String name = BINDINGS.get(layoutId);
        if (name == null) {
            // Layouts without a binding give null rather than an exception.
            return null;
        }
        try {
            // The name is resolved in this package at run time. A new entry needs a class here
            // with a public constructor taking a View.
            return (ViewDataBinding) Class.forName(DataBinderMapper.class.getPackage().getName() + "." + name)
                    .getConstructor(View.class).newInstance(root);
        } catch (Exception e) {
            // A listed class or constructor that cannot be found or built throws on the first
            // inflate of that layout.
            throw new IllegalStateException("no binding class " + name, e);
        }
    }
}
