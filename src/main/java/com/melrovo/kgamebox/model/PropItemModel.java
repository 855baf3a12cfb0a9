package com.melrovo.kgamebox.model;

/**
 * One prop the user may pick.
 */
public class PropItemModel extends BaseModel {
}
