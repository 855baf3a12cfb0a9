/*
 * Converts between JSON, Java objects and Java-serialized bytes. parse and toJson wrap Gson for
 * whole objects. simpleParse reads one top-level field and uses getDataTypeByClass to choose how
 * to read it and which default to return when the field is missing. serializable2Bytes and
 * bytes2Object round-trip Serializable objects through object streams and return null on null
 * input or on failure.
 */
package com.dalvatra.lib.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.util.enums.SimpleDataType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 解析器工具类
 */
public final class ParserUtil {

    /**
     * Primitive and wrapper classes map to the same value, so int.class and Integer.class both
     * give INT; any other class, arrays included, gives UN_SUPPORT.
     */
    public static <T> SimpleDataType getDataTypeByClass(Class<T> cls) {
        if (cls == String.class) {
            return SimpleDataType.STRING;
        } else if (cls == long.class || cls == Long.class) {
            return SimpleDataType.LONG;
        } else if (cls == int.class || cls == Integer.class) {
            return SimpleDataType.INT;
        } else if (cls == short.class || cls == Short.class) {
            return SimpleDataType.SHORT;
        } else if (cls == byte.class || cls == Byte.class) {
            return SimpleDataType.BYTE;
        } else if (cls == boolean.class || cls == Boolean.class) {
            return SimpleDataType.BOOLEAN;
        } else if (cls == double.class || cls == Double.class) {
            return SimpleDataType.DOUBLE;
        } else if (cls == float.class || cls == Float.class) {
            return SimpleDataType.FLOAT;
        } else if (cls == char.class || cls == Character.class) {
            return SimpleDataType.CHAR;
        } else {
            return SimpleDataType.UN_SUPPORT;
        }
    }

    /**
     * Input that TextUtil.isEmpty rejects and any parse failure both return null. A raw Class goes
     * to the Class overload, while other Types, such as a parameterized type, go to the Type
     * overload.
     */
    public static <T> T parse(String json, Type clazz) {
        if (TextUtil.isEmpty(json)) {
            return null;
        }

        try {
            final Gson gson = new Gson();

            if (clazz instanceof Class) {
                return gson.fromJson(json, (Class<T>) clazz);
            } else {
                return gson.fromJson(json, clazz);
            }

        } catch (Exception e) {
            ILogger.getLogger(3).error("parse json to module error", e);
        }

        return null;
    }

    public static <T> String toJson(T object) {
        return new Gson().toJson(object);
    }


    public static <T> Object simpleParse(String json, String field, Class<T> cls) {
        JsonParser jsonParser = new JsonParser();
        // Nothing here is caught. Input that is not a JSON object makes getAsJsonObject throw, and
        // so does a field whose value cannot be read as the requested type.
        JsonObject jobj = jsonParser.parse(json).getAsJsonObject();
        JsonElement jsonElement = jobj.get(field);

        switch (ParserUtil.getDataTypeByClass(cls)) {
            case STRING:
                return jsonElement != null ? jsonElement.getAsString() : "";
            case INT:
                return jsonElement != null ? jsonElement.getAsInt() : 0;
            // Numeric promotion in the conditional makes the default 0 a long, so a missing field
            // read with Long.class comes back as Long 0, not Integer 0; DOUBLE works the same way.
            case LONG:
                return jsonElement != null ? jsonElement.getAsLong() : 0;
            case DOUBLE:
                return jsonElement != null ? jsonElement.getAsDouble() : 0;
            case BOOLEAN:
                return jsonElement != null ? jsonElement.getAsBoolean() : false;
            case BYTE:
                return jsonElement != null ? jsonElement.getAsByte() : (byte) 0;
            case SHORT:
                return jsonElement != null ? jsonElement.getAsShort() : (short) 0;
            case CHAR:
                return jsonElement != null ? jsonElement.getAsCharacter() : (char) 0;
            case FLOAT:
                return jsonElement != null ? jsonElement.getAsFloat() : 0.0f;
            default:
                break;
        }

        // UN_SUPPORT classes fall through to an empty string, so callers must check the returned
        // type before casting.
        return "";
    }

    /**
     * Null input returns null. An IOException from writeObject, such as one caused by a
     * non-serializable field, is logged and also returns null.
     */
    public static byte[] serializable2Bytes(Serializable object) {
        if (object == null) {
            return null;
        }

        ByteArrayOutputStream arrayOutputStream = null;
        ObjectOutputStream objectOutputStream = null;

        try {

            arrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(arrayOutputStream);
            objectOutputStream.writeObject(object);

            return arrayOutputStream.toByteArray();
        } catch (IOException e) {
            ILogger.getLogger(3).warn("serializable to bytes error", e);
            return null;
        } finally {
            IOUtils.close(arrayOutputStream);
            IOUtils.close(objectOutputStream);
        }
    }

    public static Object bytes2Object(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        ByteArrayInputStream arrayInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            arrayInputStream = new ByteArrayInputStream(bytes);
            objectInputStream = new ObjectInputStream(arrayInputStream);

            // Any failure, including an unknown class or corrupt bytes, is logged and leads to the
            // null return below.
            return objectInputStream.readObject();
        } catch (Exception e) {
            ILogger.getLogger(3).warn("bytes to object error", e);
        } finally {
            IOUtils.close(arrayInputStream);
            IOUtils.close(objectInputStream);
        }
        return null;
    }
}
