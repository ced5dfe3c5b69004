package org.litepal.crud;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tai.mengzhu.circle.App;

/**
 * Stand-in for LitePal's model base (the library is not served): save() stores the object's
 * fields as a row of the app's SQLite database (app.db), in the table named after the class.
 */
public class LitePalSupport {

    /** Inserts this object as a new row; false if the database refuses it. */
    public boolean save() {
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        try {
            for (Class<?> c = getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.add('"' + field.getName() + '"');
                    values.add(field.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        String table = '"' + getClass().getSimpleName() + '"';
        String names = String.join(", ", columns);
        SQLiteDatabase db = App.getContext().openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + names + ")");
            db.execSQL("INSERT INTO " + table + " (" + names + ") VALUES ("
                    + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")", values.toArray());
            return true;
        } catch (SQLException e) {
            return false;
        } finally {
            db.close();
        }
    }
}
