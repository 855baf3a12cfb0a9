package com.melrovo.kgamebox.model;

/**
 * The song of an accompaniment queue entry.
 */
public class AccompanySongRes extends BaseModel {
}
