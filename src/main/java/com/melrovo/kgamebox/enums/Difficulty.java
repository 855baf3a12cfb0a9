/*
 * Game difficulty levels, each with a display text and an int code; toString returns that text
 * instead of the constant name.
 */
package com.melrovo.kgamebox.enums;

public enum Difficulty {
    SIMPLE("", 0),
    STANDARD("", 1),
    IDIOT("", 2);

    private String text;
    private int value;

    Difficulty(String text, int value) {
        this.text = text;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        return this.getText();
    }

    /**
     * Returns a new array on each call, ordered SIMPLE, IDIOT, STANDARD rather than in declaration
     * order.
     */
    public static Difficulty[] getSelectableLevels() {
        return new Difficulty[] {SIMPLE, IDIOT, STANDARD};
    }
}
