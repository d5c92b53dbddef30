/*
 * Checks the generated resource classes through reflection, taking their nested type classes by
 * name from types(). The first test checks that every id lies in the 0x7f package, that each type
 * keeps to its own 16-bit block, and that no two names in a type share an id. The second checks
 * that the library's classes hold exactly the same names and values. The third checks that each
 * styleable index field selects its attr's id from its array.
 */
package com.solsatra.android.ANMP.GloftTHHM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import org.junit.Test;

public class RTest {

    /**
     * Keys are written in sorted order because types() builds a TreeMap, so its key set's toString
     * must match this string exactly.
     */
    private static final String TYPES =
            "[attr, color, dimen, drawable, id, integer, layout, mipmap, raw, string, style, styleable, xml]";

    /**
     * A TreeMap keeps the type names sorted, so the key-set comparison and the loop order are
     * fixed.
     */
    private static Map<String, Class<?>> types(Class<?> r) {
        Map<String, Class<?>> types = new TreeMap<>();
        for (Class<?> type : r.getClasses()) {
            types.put(type.getSimpleName(), type);
        }
        return types;
    }

    @Test
    public void eachTypeHasItsOwnBlockAndUniqueIds() throws Exception {
        Map<String, Class<?>> types = types(R.class);
        assertEquals(TYPES, types.keySet().toString());
        // Keys are the top 16 bits, package plus type byte, so 0x7f040012 falls in block 0x7f04;
        // the first type to reach a block owns it.
        Map<Integer, String> blockOwners = new HashMap<>();
        for (Class<?> type : types.values()) {
            if (type == R.styleable.class) {
                continue;
            }
            String typeName = type.getSimpleName();
            Map<Integer, String> names = new HashMap<>();
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                String where = typeName + "." + field.getName();
                assertEquals(where + " is outside the app package", 0x7f, id >>> 24);
                // computeIfAbsent returns the block's earlier owner, so an id in a block already
                // claimed by another type fails here.
                assertEquals(where + " lies in another type's block", typeName,
                        blockOwners.computeIfAbsent(id >>> 16, block -> typeName));
                // put returns the name that already held this id, or null if none did.
                assertNull(where + " shares its id", names.put(id, field.getName()));
            }
        }
        // Styleable was skipped, so the other types must account for exactly one block each.
        assertEquals("a type spans more than one block", types.size() - 1, blockOwners.size());
    }

    @Test
    public void libraryHasTheSameNamesAndValues() throws Exception {
        Map<String, Class<?>> app = types(R.class);
        Map<String, Class<?>> lib = types(com.google.android.gms.R.class);
        assertEquals(app.keySet(), lib.keySet());
        for (String typeName : app.keySet()) {
            Map<String, Field> libFields = new TreeMap<>();
            for (Field field : lib.get(typeName).getFields()) {
                libFields.put(field.getName(), field);
            }
            TreeSet<String> appNames = new TreeSet<>();
            for (Field field : app.get(typeName).getFields()) {
                appNames.add(field.getName());
                String where = typeName + "." + field.getName();
                Field libField = libFields.get(field.getName());
                assertNotNull(where + " is missing from the library", libField);
                // Styleable arrays are compared element by element; every other field is a plain
                // int.
                if (field.getType() == int[].class) {
                    assertArrayEquals(where, (int[]) field.get(null), (int[]) libField.get(null));
                } else {
                    assertEquals(where, field.getInt(null), libField.getInt(null));
                }
            }
            // Comparing full name sets also catches names found only in the library.
            assertEquals(typeName, appNames, libFields.keySet());
        }
    }

    @Test
    public void styleableIndexesPointAtTheirAttrs() throws Exception {
        Map<String, int[]> arrays = new TreeMap<>();
        for (Field field : R.styleable.class.getFields()) {
            if (field.getType() == int[].class) {
                arrays.put(field.getName(), (int[]) field.get(null));
            }
        }
        Map<String, TreeSet<Integer>> indexes = new HashMap<>();
        for (Field field : R.styleable.class.getFields()) {
            if (field.getType() == int[].class) {
                continue;
            }
            String array = null;
            // The longest matching prefix wins, so a field named Foo_Bar_x belongs to array
            // Foo_Bar rather than Foo.
            for (String name : arrays.keySet()) {
                if (field.getName().startsWith(name + "_") && (array == null || name.length() > array.length())) {
                    array = name;
                }
            }
            assertNotNull(field.getName() + " indexes no array", array);
            String attr = field.getName().substring(array.length() + 1);
            int index = field.getInt(null);
            // An index past the array's end throws here rather than failing the assert.
            assertEquals(field.getName(), R.attr.class.getField(attr).getInt(null), arrays.get(array)[index]);
            indexes.computeIfAbsent(array, k -> new TreeSet<>()).add(index);
        }
        // The indexes were checked to lie within the array, so as many distinct indexes as slots
        // means every slot has one.
        for (Map.Entry<String, int[]> array : arrays.entrySet()) {
            assertEquals(array.getKey() + " has an attr with no index",
                    array.getValue().length, indexes.getOrDefault(array.getKey(), new TreeSet<>()).size());
        }
    }
}
