/*
 * Generic pair holding a key and a value, plus an optional tag, display text, integer flags and an
 * extra object of any type. Equality and hashing look only at key and value, so two pairs that
 * differ just in tag, display text, flags or extra are equal.
 */
package com.solnevik.calendar.tv.db.model;

import android.text.TextUtils;

/**
 * Description: Map类
 */
public class KeyValue<T, E> {
    public T key;
    public E value;
    public String tag = null;
    /**
     * 显示的值,如果没有设置会用key作为显示
     */
    public String displayValue = null;
    public int flags;
    public Object extra;

    public KeyValue(T key, E value) {
        this.key = key;
        this.value = value;
    }

    public KeyValue(T key, E value, String tag) {
        this(key, value);
        this.tag = tag;
    }

    public KeyValue(T key, E value, String tag, String displayValue) {
        this(key, value);
        this.tag = tag;
        this.displayValue = displayValue;
    }

    @Override
    public String toString() {
        return "KeyValue{" +
                "key=" + key +
                ", value=" + value +
                '}';
    }

    /**
     * Falls back to key.toString() when displayValue is null or empty, so the key must be set to
     * get any text.
     */
    public String getDisplayValue() {
        return TextUtils.isEmpty(displayValue) ? key.toString() : displayValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof KeyValue) {
            return key.equals(((KeyValue) obj).key) && value.equals(((KeyValue) obj).value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (key == null ? 0 : key.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }
}
