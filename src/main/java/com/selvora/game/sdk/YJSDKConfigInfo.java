/*
 * Wraps string key-value settings read from a properties file and reads them back trimmed: as
 * text, as a boolean, or converted to the type of a default value.
 */
package com.selvora.game.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置项(键值对), 来自assets中的 properties 配置文件
 */
public class YJSDKConfigInfo {

    private final Map<String, String> configs;

    public YJSDKConfigInfo() {
        this(null);
    }

    public YJSDKConfigInfo(Map<String, String> configs) {
        // Copies the map, so later changes to the caller's map are not seen here; a null map gives
        // an empty set of settings.
        this.configs = configs == null ? new HashMap<String, String>() : new HashMap<String, String>(configs);
    }

    /**
     * 是否包含该配置项
     */
    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * 取配置值并转为默认值的类型(String、Boolean、Integer、Long、Float、Double),
     * 没有该项或无法转换时返回默认值
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        String value = configs.get(key);
        if (value == null) {
            return defValue;
        }
        value = value.trim();
        // With a null default the trimmed text is still returned as a String, just as with a
        // String default.
        if (defValue == null || defValue instanceof String) {
            return (T) value;
        }
        try {
            Object result;
            if (defValue instanceof Boolean) {
                if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value)) {
                    return defValue;
                }
                result = Boolean.valueOf(value);
            } else if (defValue instanceof Integer) {
                // For example, " 42 " with default 0 trims to "42" and returns 42, while "4.2"
                // throws NumberFormatException below and returns the default.
                result = Integer.valueOf(value);
            } else if (defValue instanceof Long) {
                result = Long.valueOf(value);
            } else if (defValue instanceof Float) {
                result = Float.valueOf(value);
            } else if (defValue instanceof Double) {
                result = Double.valueOf(value);
            } else {
                return defValue;
            }
            return (T) result;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 取布尔值, "true"(不分大小写)为true, 其余或缺省为false
     */
    public boolean getBoolean(String key) {
        String value = configs.get(key);
        // parseBoolean is true only for "true" in any case, so " TRUE " gives true, and "yes" or
        // "1" give false.
        return value != null && Boolean.parseBoolean(value.trim());
    }

    /**
     * 取原始字符串值, 没有该项时为null
     */
    public String getString(String key) {
        String value = configs.get(key);
        return value == null ? null : value.trim();
    }
}
