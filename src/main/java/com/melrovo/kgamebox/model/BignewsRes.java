package com.melrovo.kgamebox.model;

/**
 * The headline news item.
 */
public class BignewsRes extends BaseModel {
}
