/*
 * Null-tolerant helpers that turn a null string into an empty one and treat a null collection or
 * array the same as an empty one.
 */
package org.dy.project2.utils;

import java.util.Collection;

public class NullUtils {

    public static String getNotNullString(String str) {
        return str == null ? "" : str;
    }

    /**
     * 判空集合
     */
    public static <T> boolean isNullEmpty(Collection<T> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 判空数组
     */
    public static <T> boolean isNullEmpty(T[] t) {
        return t == null || t.length == 0;
    }

}
