package com.melrovo.kgamebox.model;

/**
 * The decorations a user has in use.
 */
public class DecorationUserDynamicRes extends BaseModel {
}
