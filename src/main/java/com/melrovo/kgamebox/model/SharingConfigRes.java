package com.melrovo.kgamebox.model;

/**
 * The reward rules for sharing.
 */
public class SharingConfigRes extends BaseModel {
}
