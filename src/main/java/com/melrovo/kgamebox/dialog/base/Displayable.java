/*
 * Contract for anything that can be shown through a single display call.
 */
package com.melrovo.kgamebox.dialog.base;

public interface Displayable {
    void display();
}
