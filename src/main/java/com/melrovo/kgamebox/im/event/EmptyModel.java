/*
 * Declares an empty class with no fields or methods.
 */
package com.melrovo.kgamebox.im.event;

public class EmptyModel {
}
