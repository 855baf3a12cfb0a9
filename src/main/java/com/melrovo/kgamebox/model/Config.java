package com.melrovo.kgamebox.model;

/**
 * One stored config value, keyed by the name BaseConfig.generatedConfigKey builds from a class and
 * field name; the value is kept as text and parsed back by the field's type.
 */
public class Config extends DBModel {
    private String key;
    private String value;

    public Config() {
    }

    public Config(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int getDBType() {
        // 1 marks config rows. Other DBModel kinds here use 6 and 10, so the numbers must stay
        // distinct.
        return 1;
    }
}
