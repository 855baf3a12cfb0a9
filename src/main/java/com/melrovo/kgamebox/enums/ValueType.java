/*
 * Value kinds: Java primitives and String, plus UN_SUPPORT for anything else.
 */
package com.melrovo.kgamebox.enums;

public enum ValueType {
    /**
     * 支持的数据类型
     */
    STRING, BOOLEAN, INT, DOUBLE, FLOAT, BYTE, SHORT, LONG, CHAR,
    /**
     * 不支持的类型
     */
    UN_SUPPORT;
}
