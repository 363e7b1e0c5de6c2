package com.dalnovan.filemanager.util;

import java.util.HashMap;

/**
 * Named arguments passed along with a path, read back with typed getters.
 */
public class TypedMap extends HashMap<String, Object> {

    public static final TypedMap EMPTY = new TypedMap() {
        @Override
        public Object put(String key, Object value) {
            throw new UnsupportedOperationException("TypedMap.EMPTY is read-only");
        }
    };

    public boolean getBoolean(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String && Boolean.parseBoolean((String) value);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        Object value = get(key);
        return value == null ? defValue : value.toString();
    }
}
