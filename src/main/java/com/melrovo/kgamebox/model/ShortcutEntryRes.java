package com.melrovo.kgamebox.model;

/**
 * A shortcut entry of the home page.
 */
public class ShortcutEntryRes extends BaseModel {
}
