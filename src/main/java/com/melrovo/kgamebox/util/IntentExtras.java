/*
 * Defines the string keys used to put and read Intent extras, so that a sender and the screen it
 * launches share one name rather than repeating literals. Every field is a public static final
 * String initialised with a literal, so it is a compile-time constant that javac copies into each
 * class that uses it.
 */
package com.melrovo.kgamebox.util;

/**
 * Only the string value acts as the key. Renaming a field keeps behaviour, but editing a value
 * changes the key, and every class that uses it must be recompiled along with this one.
 */
public class IntentExtras {

    public static final String guidExtra = "guid";
    public static final String balanceExtra = "balance";
    public static final String phoneNumberExtra = "phoneNumber";
    public static final String enumsExtra = "enums";
    public static final String balanceExchangeResExtra = "balanceExchangeRes";
    public static final String stackFragmentTagExtra = "stackFragmentTag";
    public static final String fromStackFragmentExtra = "fromStackFragment";
    public static final String tagExtra = "tag";
    public static final String remarkExtra = "remark";
    /**
     * The value is all lower case, "userid", unlike the camel-case field name, so readers must use
     * the constant rather than guess the spelling.
     */
    public static final String userIdExtra = "userid";
    public static final String hongbaoExtra = "hongbao";
    public static final String netWorkImageResExtra = "netWorkImageRes";
    public static final String netWorkCategoryExtra = "netWorkCategory";
    public static final String taskIdExtra = "taskId";
    public static final String imModeExtra = "imMode";
    public static final String dataExtra = "data";
    public static final String fromExtra = "from";
    /**
     * The values of these four keys use underscores, unlike most others here, which is another
     * reason to go through the constants.
     */
    public static final String emotionPackageIdExtra = "emotion_package_id";
    public static final String saveImgExtra = "save_img";
    public static final String needUnlockImgExtra = "is_need_unlock_img";
    public static final String messageIdExtra = "message_id";
    public static final String fromCompletionUserDataExtra = "fromCompletionUserData";
    public static final String chatRoomIdExtra = "chatRoomId";
    public static final String chatUserTypeExtra = "chatUserType";
    public static final String chatRoomQuitSuccessExtra = "chatRoomQuitSuccess";
    public static final String chatSeatExtra = "chatSeat";
    public static final String userBasicListExtra = "userBasicList";
    public static final String contactMaxSelectExtra = "contactMaxSelect";
    public static final String tipExtra = "tip";
    public static final String numLimitExtra = "numLimit";
    public static final String offlineContactNumExtra = "offlineContactNum";
    public static final String juziVoiceBannerConfigExtra = "juziVoiceBannerConfig";
    public static final String juziVoiceListTitleExtra = "juziVoiceListTitle";
    public static final String chatGroupIdExtra = "chatGroupId";
    public static final String chatGroupDetailResExtra = "chatGroupDetailRes";
    public static final String verificationTypeExtra = "verificationType";
    public static final String guildIdExtra = "guildId";
    public static final String guildDetailInfoExtra = "guildDetailInfo";
    public static final String guildBasicInfoExtra = "guildBasicInfo";
    public static final String reLoginExtra = "reLogin";
    /**
     * These generic keys carry untyped payloads whose meaning depends on the screen being
     * launched. The "m" prefix is part of each key's value.
     */
    public static final String stringExtra = "mString";
    public static final String booleanExtra = "mBoolean";
    public static final String intExtra = "mInt";
    public static final String longExtra = "mLong";
    public static final String serializableExtra = "mSerializable";
    /**
     * serializable2Extra and serializableSecondExtra are different keys, "mSerializable2" and
     * "mSerializableSecond", so a value stored under one is not found under the other.
     */
    public static final String serializable2Extra = "mSerializable2";
    public static final String serializable3Extra = "mSerializable3";
    public static final String serializable4Extra = "mSerializable4";
    public static final String serializable5Extra = "mSerializable5";
    public static final String serializableSecondExtra = "mSerializableSecond";
    public static final String bundleExtra = "bundle";
    public static final String startModeExtra = "startMode";
    public static final String urlExtra = "url";
    public static final String urlsExtra = "urls";
    public static final String positionExtra = "position";
    /**
     * The key is "isShowTitle", not "showTitle".
     */
    public static final String showTitleExtra = "isShowTitle";
    public static final String tabIndexExtra = "tabIndex";
    public static final String juziConversationExtra = "juziConversation";
    public static final String roomInfoExtra = "roomInfo";
    public static final String passwordExtra = "password";
    public static final String infoContentExtra = "infoContent";
    public static final String indexItemExtra = "indexItem";
    public static final String userDetailExtra = "userDetail";
    public static final String userBasicExtra = "userBasic";
    public static final String userModelExtra = "userModel";
    public static final String voipIdExtra = "voipId";
}
