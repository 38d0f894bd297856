package com.github.dalvevio.editor.processor.utils.text;

import java.lang.reflect.Array;

/**
 * <h1>ArrayUtils</h1>
 * Array helpers for the language classes
 */
public class ArrayUtils {

    /**
     * <h1>join</h1>
     * joins arrays into one new array, in the given order
     *
     * @param type   the element type of the result
     * @param arrays the arrays to join
     * @return all elements of arrays, one after another
     */
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <T> T[] join(Class<T> type, T[]... arrays) {
        int length = 0;
        for (T[] array : arrays) length += array.length;
        T[] joined = (T[]) Array.newInstance(type, length);
        int offset = 0;
        for (T[] array : arrays) {
            System.arraycopy(array, 0, joined, offset, array.length);
            offset += array.length;
        }
        return joined;
    }
}
