/*
 * A single-method interface that maps an E value to a T result.
 */
package com.solnevik.calendar.almanac.month.util;

public interface Callback<T,E> {
    T call(E value);
}
