package com.melrovo.kgamebox.model;

/**
 * One bonus of a qualifying or arena reward tier.
 */
public class BonusBean extends BaseModel {
}
