/*
 * Common base for the data models. It holds shared charset and paging constants and Gson helpers
 * for turning JSON into objects and back. It also maps Java classes to ValueType, a mapping
 * BaseConfig uses to parse stored values, and supplies null-to-default helpers for boxed values.
 * parse builds a whole object and returns null on empty or malformed text, while simpleParse reads
 * a single member of a JSON object and substitutes a zero-like default when that member is absent.
 */
package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.enums.ValueType;
import com.melrovo.kgamebox.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.nio.charset.Charset;

public abstract class BaseModel implements Serializable{

    public static final String DEFAULT_CHARSET = "UTF-8";

    public static final String UTF_8_NAME = "UTF-8";

    public static final Charset UTF_8 = Charset.forName(UTF_8_NAME);

    public static final int DEFAULT_SERVER_PAGE_COUNT = 15;

    protected static String RMBSymbol = "￥";

    /**
     * Joins the symbol with the double's default string form, so 12 gives ￥12.0 and 0.5 gives
     * ￥0.5; no rounding or grouping is applied.
     */
    public String getRMBDisplay(double value) {
        return String.format("%s%s", RMBSymbol, value);
    }

    /**
     * Null unless a subclass overrides it, as BlacklistRes does.
     */
    public Object getSortKey() {
        return null;
    }

    /**
     * A primitive and its boxed form map to the same ValueType; any other class, for example a
     * List or a nested model, maps to UN_SUPPORT.
     */
    protected static <T> ValueType getDataTypeByClass(Class<T> klass) {
        ValueType valueType;
        if (klass == String.class) {
            valueType = ValueType.STRING;
        } else if (klass == long.class || klass == Long.class) {
            valueType = ValueType.LONG;
        } else if (klass == int.class || klass == Integer.class) {
            valueType = ValueType.INT;
        } else if (klass == short.class || klass == Short.class) {
            valueType = ValueType.SHORT;
        } else if (klass == byte.class || klass == Byte.class) {
            valueType = ValueType.BYTE;
        } else if (klass == boolean.class || klass == Boolean.class) {
            valueType = ValueType.BOOLEAN;
        } else if (klass == double.class || klass == Double.class) {
            valueType = ValueType.DOUBLE;
        } else if (klass == float.class || klass == Float.class) {
            valueType = ValueType.FLOAT;
        } else if (klass == char.class || klass == Character.class) {
            valueType = ValueType.CHAR;
        } else {
            valueType = ValueType.UN_SUPPORT;
        }
        return valueType;
    }

    /**
     * Returns null when ToastUtil.isEmpty reports the text empty, or when Gson throws, after
     * printing the stack trace, so callers must handle null.
     */
    public static <T> T parse(String json, Class<T> klass) {
        if (!ToastUtil.isEmpty(json)) {
            try {
                return new Gson().fromJson(json, klass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <T> String toJson(T t) {
        return new Gson().toJson(t);
    }

    /**
     * The text must be a JSON object: malformed text or other JSON throws from JsonParser or
     * getAsJsonObject, and nothing here catches it. With {"a":5}, key a and Integer.class give 5,
     * while key b gives 0. Unsupported classes always give an empty string.
     */
    public static <T> Object simpleParse(String json, String klassKey, Class<T> klass) {
        Object data;
        JsonElement element = new JsonParser().parse(json).getAsJsonObject().get(klassKey);
        ValueType valueType = getDataTypeByClass(klass);
        switch (valueType) {
            case STRING: {
                data = element != null ? element.getAsString() : "";
                break;
            }
            case INT: {
                data = element != null ?  element.getAsInt() : 0;
                break;
            }
            case LONG: {
                data = element != null ? element.getAsLong() : 0L;
                break;
            }
            case DOUBLE: {
                data = element != null ? element.getAsDouble() : 0D;
                break;
            }
            case BOOLEAN: {
                data = element != null ? element.getAsBoolean() : false;
                break;
            }
            case BYTE: {
                data = element != null ? element.getAsByte() : 0;
                break;
            }
            case SHORT: {
                data = element != null ? element.getAsShort() : 0;
                break;
            }
            case CHAR: {
                data = element != null ? element.getAsCharacter() : 0;
                break;
            }
            case FLOAT: {
                data = element != null ? element.getAsFloat() : 0f;
                break;
            }
            default: {
                data = "";
            }
        }
        return data;
    }

    /**
     * A null value becomes the default: getSafety(null) is 0 and getSafety(null, 7) is 7.
     */
    public int getSafety(Integer data) {
        return getSafety(data, 0);
    }

    public int getSafety(Integer data, int defaultValue) {
        return data != null ? data : defaultValue;
    }

    public long getSafety(Long data) {
        return data != null ? data : 0L;
    }

    public double getSafety(Double data) {
        return data != null ? data : 0D;
    }

    public boolean getSafety(Boolean data) {
        return data != null ? data : false;
    }
}
