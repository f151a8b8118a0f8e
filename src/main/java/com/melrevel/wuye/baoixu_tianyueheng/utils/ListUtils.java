/*
 * Sorts a list by one named field of its items, read through reflection and compared in the
 * values' natural order. sort gives Collections.sort a comparator that reads the field on both
 * items with fieldValue, orders the two values with compareValues, and negates the result for
 * descending order.
 */
package com.melrevel.wuye.baoixu_tianyueheng.utils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListUtils {

    /**
     * Sorts the list in place by the named field of its items (numbers or text). The sort is
     * stable: items with equal values keep their order.
     */
    public static <T> void sort(List<T> list, final boolean ascending, final String fieldName) {
        // Null, empty and one-item lists return at once, so a field name that no item has is not
        // looked up for them.
        if (list == null || list.size() < 2) {
            return;
        }
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                // The field is looked up again through reflection on every comparison.
                int r = compareValues(fieldValue(a, fieldName), fieldValue(b, fieldName));
                return ascending ? r : -r;
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            // A null value counts as smaller than any other value, and two nulls are equal. Nulls
            // therefore come first in ascending order and last in descending order.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        // Both values must be Comparable with each other. For example, an Integer compared with a
        // Long throws ClassCastException.
        return ((Comparable) a).compareTo(b);
    }

    private static Object fieldValue(Object item, String fieldName) {
        // The walk starts at the item's own class, so a field declared in a subclass is found
        // before a parent's field of the same name.
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(item);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + fieldName + " in " + item.getClass());
    }
}
