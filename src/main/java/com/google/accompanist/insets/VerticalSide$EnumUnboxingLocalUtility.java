/*
 * Names a side code and, as a Function, reports whether a SupportSQLiteDatabase is read-only.
 */
package com.google.accompanist.insets;

import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class VerticalSide$EnumUnboxingLocalUtility implements Function {
    public static String stringValueOf(int side) {
        switch (side) {
            case 1:
                return "Top";
            case 2:
                return "Bottom";
            default:
                // Codes other than 1 and 2 return the text "null", not a null reference.
                return "null";
        }
    }

    // Maps a database to whether it is opened read-only.
    @Override
    public Object apply(Object o) {
        return ((SupportSQLiteDatabase) o).isReadOnly();
    }
}
