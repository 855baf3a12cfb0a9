package com.melrovo.kgamebox.model;

/**
 * The song playing in an entertainment room.
 */
public class SongBasicRes extends BaseModel {
}
