/*
 * Holds the app's shared integer codes, preference and intent keys, a page path, a default file
 * type and audio settings, grouped in nested holder classes. The Agora RTC SDK version string is
 * resolved once when the class initializes. Several holders reuse the same small numbers, so a
 * value only carries meaning together with the holder it came from.
 */
package com.melrovo.kgamebox;

import io.agora.rtc.RtcEngine;

import com.melrovo.kgamebox.enums.FileType;

/**
 * 全局应用常量
 */
public class AppConstants {

    /**
     * Like most holders below, these codes count up from 0; the same numbers appear in other
     * holders.
     */
    public static class FormatConstants {
        public static final int VALUE_A = 0;
        public static final int VALUE_B = 1;
        public static final int VALUE_C = 2;
    }

    public static class OrderConstants {
        public static final int VALUE_A = 0;
        public static final int VALUE_B = 1;
        public static final int VALUE_C = 2;
    }

    /**
     * Only 0 and 2 are defined here; 1 has no name in this holder.
     */
    public static class ShowConstants {
        public static final int VALUE_A = 0;
        public static final int VALUE_B = 2;
    }

    public static class StatusConstants {
        public static final int VALUE_A = 0;
        public static final int VALUE_B = 1;
        public static final int VALUE_C = 2;
    }

    public static class LevelConstants {
        public static final int VALUE_A = 0;
        public static final int VALUE_B = 1;
    }

    public static class RoleConstants {
        public static final int VALUE_A = 0;
        public static final int VALUE_B = 1;
        public static final int VALUE_C = 2;
    }

    public static class MediaConstants {
        public static final int VALUE_A = 0;
        public static final int VALUE_B = 1;
    }

    /**
     * Unlike most holders, these codes start at 1, so 0 matches no named value.
     */
    public static class TypeConstants {
        public static final int VALUE_A = 1;
        public static final int VALUE_B = 2;
        public static final int VALUE_C = 3;
        public static final int VALUE_D = 4;
        public static final int VALUE_E = 5;
        public static final int VALUE_F = 6;
        public static final int VALUE_G = 7;
    }

    /**
     * Each nonzero value is a distinct single bit, so values can be OR-ed together and tested
     * separately, e.g. 2 | 8 = 10 keeps both bits.
     */
    public static class FlagConstants {
        public static final int VALUE_A = 0;
        public static final int VALUE_B = 1;
        public static final int VALUE_C = 2;
        public static final int VALUE_D = 4;
        public static final int VALUE_E = 8;
        public static final int VALUE_F = 16;
    }

    public static class ChannelConstants {
        public static final int VALUE_A = 0;
        public static final int VALUE_B = 1;
    }

    /**
     * Starts at 1, so 0 is not a named code here.
     */
    public static class JoinConstants {
        public static final int VALUE_A = 1;
        public static final int VALUE_B = 2;
        public static final int VALUE_C = 3;
        public static final int VALUE_D = 4;
    }

    /**
     * Interface fields are implicitly public static final, so these behave like the class
     * constants above.
     */
    public interface ModeConstants {
        int VALUE_A = 0;
        int VALUE_B = 1;
        int VALUE_C = 2;
    }

    public static class PartyConstants {
        public static final int VALUE_A = 0;
        public static final int VALUE_B = 1;
        public static final int VALUE_C = 2;
    }

    public static class SixTypeConstants {
        public static final int VALUE_A = 0;
        public static final int VALUE_B = 1;
        public static final int VALUE_C = 2;
        public static final int VALUE_D = 3;
        public static final int VALUE_E = 4;
        public static final int VALUE_F = 5;
        public static final int VALUE_G = 6;
    }

    public static class GroupConstants {
        public static final int VALUE_A = 0;
        public static final int VALUE_B = 1;
        public static final int VALUE_C = 2;
    }


    public static final int TYPE_A = 100;
    public static final int TYPE_B = 101;
    /**
     * Same value as TYPE_A (100), so code that compares by value cannot tell the two apart.
     */
    public static final int TYPE_C = TYPE_A;

    public static final String CHAT_BUBBLE_PAGE = "app/chatBubble.html";

    public static final int MODE_TWO = 2;
    public static final int FLAG_ONE = 1;
    /**
     * Derived from MODE_TWO: 2 * 2 = 4, so changing MODE_TWO changes this too.
     */
    public static final int FLAG_FOUR = 2 * MODE_TWO;

    public static final String URL_KEY = "url";
    public static final String EC_CHANNEL_KEY = "ecHANEL";
    public static final String TODAY_KEY = "today";

    /**
     * Fallback file type used where no type is given.
     */
    public static final FileType DEFAULT_FILE_TYPE = FileType.FILE_MP3;

    /**
     * agora 相关
     */
    public final static String sdkVersion = getSdkVersion();
    /**
     * Catches Throwable, not just Exception, so a missing SDK class or native library, which
     * raises an Error, yields "undefined" instead of failing class initialization.
     */
    private static String getSdkVersion() {
        String sdkVersion;
        try {
            sdkVersion = RtcEngine.getSdkVersion();
        } catch (Throwable e) {
            sdkVersion = "undefined";
        }
        return sdkVersion;
    }

    /**
     * Key name used to store or pass a uid.
     */
    public static class UidKeyConstants {
        public static final String UID_KEY = "pOCXx_uid";

    }

    public static class ProtocolConstants {
        public static final int VALUE_A = 3;
    }

    public static class AudioConstants {
        /**
         * At 44100 samples per second and 16 bits each, one channel carries 44100 * 2 = 88200
         * bytes per second.
         */
        public static final int SAMPLE_RATE = 44100;
        public static final int BIT_WIDTH = 16;
    }

}
