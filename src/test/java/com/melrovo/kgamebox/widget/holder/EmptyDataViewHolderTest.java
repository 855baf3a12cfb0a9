/*
 * Inflates the guild member list screen under the app theme and wraps its included empty-list
 * frame in an EmptyDataViewHolder. It then checks that STATE_EMPTY shows the empty layout, hides
 * the loading view and puts the emptyListData string in the hint.
 */
package com.melrovo.kgamebox.widget.holder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.melrovo.kgamebox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmptyDataViewHolderTest {

    /** The empty-list placeholder included in the guild member screen. */
    @Test
    public void emptyStateOfTheIncludedPlaceholderShowsTheHint() {
        // Wraps the application in AppTheme so that theme attributes used by the screen's layout
        // resolve against the app's own theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // A null parent inflates the whole screen unattached, and only the included frame is used
        // from it.
        View screen = LayoutInflater.from(context).inflate(R.layout.activity_guild_member_list, null);
        View frame = screen.findViewById(R.id.list_empty_frame);

        // The holder is given the included frame rather than the whole screen, and the assertions
        // look up its child views inside that frame.
        EmptyDataViewHolder holder = new EmptyDataViewHolder(frame);
        holder.setState(EmptyDataViewHolder.STATE_EMPTY);

        assertEquals(View.VISIBLE, frame.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(View.GONE, frame.findViewById(R.id.loading_to_wait).getVisibility());
        assertEquals(context.getString(R.string.emptyListData), holder.getHintText().getText().toString());
    }
}
