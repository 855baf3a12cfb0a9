package com.melrovo.kgamebox.model;

/**
 * The user who shared the link.
 */
public class SharerRes extends BaseModel {
}
