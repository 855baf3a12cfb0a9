/*
 * Persists a subclass's own instance fields as key/value config rows and loads them back by
 * reflection. Saving reads each declared non-static, non-final field, turns its value into a
 * string with toString, and hands the list to the subclass's database in a posted task. Loading
 * queries one row per declared field, then parses each stored string back to the field's type
 * using getDataTypeByClass. Keys are a class-name prefix plus the field name, and
 * parseKeyToFieldName recovers the field name from the text after the last dot. Subclasses supply
 * the database through getSQLInstance and may react to update through updateChild.
 */
package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.enums.ValueType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class BaseConfig extends BaseModel{

    /**
     * This is used both as literal key text and as a split regex. As a Java string it is a
     * backslash followed by a dot, so the key holds those two characters, while split reads it as
     * an escaped dot.
     */
    private static final String CLASS_SEPARATOR = "\\.";

    private static String preKey;

    /**
     * Skips static and final fields, so constants and static caches such as Balance's formatter
     * are not saved. A null field gives a row with a null value. Any IllegalAccessException drops
     * the whole list, and null is returned instead.
     */
    private List<Config> parseToDBConfigList() {
        Field[] fields = this.getClass().getDeclaredFields();
        List<Config> dbConfigs = new ArrayList<>();
        Config dbConfig;
        String generatedConfigKey;
        Object fieldValue;
        String stringValue;
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                int fieldModifier = field.getModifiers();
                if (Modifier.isStatic(fieldModifier) || Modifier.isFinal(fieldModifier)) {
                    continue;
                }
                generatedConfigKey = getGeneratedConfigKey(field.getName());
                fieldValue = field.get(this);
                stringValue = fieldValue == null ? null : fieldValue.toString();
                dbConfig = new Config();
                dbConfig.setKey(generatedConfigKey);
                dbConfig.setValue(stringValue);
                dbConfigs.add(dbConfig);
            }
        } catch (IllegalAccessException e) {
            dbConfigs = null;
        }
        return dbConfigs;
    }

    private String getGeneratedConfigKey(String fieldName) {
        return generatedConfigKey(this.getClass(), fieldName);
    }

    /**
     * Joins the stored prefix and the field name. Once preKey holds Balance's prefix, field
     * balance yields Balance\.balance.
     */
    public static String generatedConfigKey(Class clazz, String fieldName) {
        if (preKey == null) {
            preKey = clazz.getSimpleName() + CLASS_SEPARATOR;
        }
        return String.format("%s%s", preKey, fieldName);
    }

    /**
     * Keeps only the text after the last dot. For example, Balance\.balance splits into Balance\
     * and balance, giving balance. A key with no dot comes back whole.
     */
    private String parseKeyToFieldName(String oriKey) {
        String[] split = oriKey.split(CLASS_SEPARATOR);
        return split[split.length - 1];
    }

    /**
     * Looks up one row per declared field and leaves out fields with no stored row, so the result
     * can be shorter than the field list, or empty.
     */
    private List<Config> getConfigsFromDB() {
        Class<? extends BaseConfig> clazz = this.getClass();
        Field[] fields = clazz.getDeclaredFields();
        List<Config> configs = new ArrayList<>();
        Config config;
        for (Field field : fields) {
            config = getValuesFromDB(field.getName());
            if (config != null) {
                configs.add(config);
            }
        }
        return configs;
    }

    /**
     * Writes the stored values back into the fields. A null value is set as null on a non-primitive
     * field. Number parsing throws NumberFormatException
     * on a malformed value, and that exception is not caught here. A CHAR field takes the
     * first character of the value.
     */
    public void getValuesFromDB() {
        // All rows are gathered first, with one callBlocking query per field, before any field is
        // written.
        List<Config> configs = getConfigsFromDB();
        Class<? extends BaseConfig> klass = this.getClass();
        Field tField;
        Object data;
        try {
            for (Config config : configs) {
                String fieldName = parseKeyToFieldName(config.getKey());
                // A NoSuchFieldException ends the whole loop: fields handled earlier keep their
                // new values, and the rest are left unchanged.
                tField = klass.getDeclaredField(fieldName);
                tField.setAccessible(true);
                Class<?> fieldType = tField.getType();
                // A primitive field with a null value does not stop here and goes on to parsing;
                // Boolean.parseBoolean, for one, turns null into false.
                if (config.getValue() == null && !fieldType.isPrimitive()) {
                    tField.set(this, null);
                    continue;
                }
                // getDataTypeByClass treats a primitive and its boxed type alike, so int and
                // Integer fields parse the same way.
                ValueType valueType = getDataTypeByClass(fieldType);
                switch (valueType) {
                    case STRING: {
                        data = config.getValue();
                        break;
                    }
                    case LONG: {
                        data = Long.parseLong(config.getValue());
                        break;
                    }
                    case INT: {
                        data = Integer.parseInt(config.getValue());
                        break;
                    }
                    case SHORT: {
                        data = Short.parseShort(config.getValue());
                        break;
                    }
                    case BYTE: {
                        data = Byte.parseByte(config.getValue());
                        break;
                    }
                    case BOOLEAN: {
                        data = Boolean.parseBoolean(config.getValue());
                        break;
                    }
                    case DOUBLE: {
                        data = Double.parseDouble(config.getValue());
                        break;
                    }
                    case FLOAT: {
                        data = Float.parseFloat(config.getValue());
                        break;
                    }
                    case CHAR: {
                        data = config.getValue().charAt(0);
                        break;
                    }
                    default:{
                        // Types outside the list, such as a List field, are set to null.
                        data = null;
                    }
                }
                tField.set(this, data);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the key for one field and returns whatever DatabaseManager2.callBlocking yields for
     * it. getConfigsFromDB treats a null result as no stored row.
     */
    private Config getValuesFromDB(final String fieldName) {
        final String configKey = getGeneratedConfigKey(fieldName);
        Config config = DatabaseManager2.callBlocking(new Callable<Config>() {
            @Override
            public Config call() throws Exception {
                return queryConfig();
            }

            public Config queryConfig() throws Exception {
                return getSQLInstance().getConfig(configKey);
            }

        });
        return config;
    }

    public void insertOrReplaceUserConfigs() {
        // parseToDBConfigList runs inside the posted task, so the fields are read when the task
        // runs, not when this method is called.
        DatabaseManager2.runOnDbThread(new Runnable() {
            @Override
            public void run() {
                getSQLInstance().saveConfigs(parseToDBConfigList());
            }
        });
    }

    /**
     * Saves the fields as config rows, then lets the subclass take this object as the current one.
     */
    public void update() {
        insertOrReplaceUserConfigs();
        updateChild();
    }

    /**
     * Empty hook, called by update after the save has been handed off; subclasses override it.
     */
    protected void updateChild() {
    }

    /**
     * Each subclass chooses which database its rows are saved to and read from; Balance uses the
     * default-named one.
     */
    protected abstract DatabaseManager2 getSQLInstance();
}
