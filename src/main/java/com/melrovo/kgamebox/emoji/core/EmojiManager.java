package com.melrovo.kgamebox.emoji.core;

import android.text.Editable;
import android.widget.EditText;

import com.melrovo.kgamebox.emoji.model.Emoji;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji set of the input panel (Unicode faces and gestures) and the delete key shown at the
 * end of every grid page.
 */
public class EmojiManager {

    public static final String DELETE_NAME = "delete";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Both ranges are inclusive: 0x1F600 to 0x1F64F gives 80 emojis and 0x1F44A to 0x1F450 gives
     * 7, so 87 in all.
     */
    private static final int[][] RANGES = {{0x1F600, 0x1F64F}, {0x1F44A, 0x1F450}};
    private static List<Emoji> emojis;

    /**
     * The list is built on the first call and shared after that. Synchronized so two first callers
     * cannot both build it. Callers cannot modify the list.
     */
    public static synchronized List<Emoji> getEmojis() {
        if (emojis == null) {
            List<Emoji> list = new ArrayList<>();
            for (int[] range : RANGES) {
                for (int cp = range[0]; cp <= range[1]; cp++) {
                    // The name is the lower-case hex of the code point (e.g. "1f600"). Every code
                    // point here is above U+FFFF, so the value is a surrogate pair.
                    list.add(create(Integer.toHexString(cp), new String(Character.toChars(cp))));
                }
            }
            emojis = Collections.unmodifiableList(list);
        }
        return emojis;
    }

    public static Emoji createDeleteKey() {
        return create(DELETE_NAME, "\u232B");
    }

    public static boolean isSpecialEmoji(Emoji emoji) {
        // Only the delete key has this name, since the hex names never contain these letters.
        return DELETE_NAME.equals(emoji.getName());
    }

    /**
     * Removes the character before the cursor, a whole emoji when it is a surrogate pair.
     */
    public static void deleteEmoji(EditText editText) {
        Editable text = editText.getText();
        // The deletion happens before the selection start, and a selected range is left in place.
        int end = editText.getSelectionStart();
        if (end <= 0) {
            return;
        }
        // This steps back one code point, so a surrogate pair goes as a whole and a lone surrogate
        // counts as one.
        int start = Character.offsetByCodePoints(text, end, -1);
        text.delete(start, end);
    }

    private static Emoji create(String name, String value) {
        Emoji emoji = new Emoji();
        emoji.setName(name);
        emoji.setValue(value);
        // The code holds the UTF-8 bytes, 4 for each emoji in RANGES.
        emoji.setCode(value.getBytes(UTF8));
        return emoji;
    }
}
