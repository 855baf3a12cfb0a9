package com.dalvatra.lib.util.enums;

/**
 * The simple value types ParserUtil reads from a JSON field.
 */
public enum SimpleDataType {
    /**
     * UN_SUPPORT stands for any field type outside the simple types listed.
     */
    STRING, LONG, INT, SHORT, BYTE, BOOLEAN, DOUBLE, FLOAT, CHAR, UN_SUPPORT
}
