package com.melrovo.kgamebox.model;

/**
 * The entertainment rooms the user was in lately.
 */
public class RecreationRoomHistoryRes extends BaseModel {
}
