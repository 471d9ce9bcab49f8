// Stand-in for LitePal (org.litepal), not served by any registry here: the base of a row class, which saves its own fields as one row.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

/**
 * The columns are the subclass's non-static fields of type String, int, long, boolean, double,
 * float or their boxes (see Rows). The row id lives here, in the table's "id" column.
 */
public class LitePalSupport {

    /**
     * Transient, so Gson leaves it out of a row class read from or written as JSON.
     */
    private transient long id;

    /**
     * The row id, 0 until the object is saved or read from the table.
     */
    public long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    /**
     * Inserts the object as a new row, or updates its row when it already has one.
     */
    public boolean save() {
        SQLiteDatabase db = Rows.open(getClass());
        String table = Rows.tableName(getClass());
        ContentValues values = Rows.values(this);
        if (id > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
            return true;
        }
        long rowId = db.insert(table, null, values);
        if (rowId == -1) {
            return false;
        }
        id = rowId;
        return true;
    }

    /**
     * conditions[0] is a where clause with ? marks, the rest its values, e.g. ("id = ?", "1"). The
     * rows that match are updated with this object's fields, and this object takes the first one's
     * id; when none matches, the object is inserted.
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        SQLiteDatabase db = Rows.open(getClass());
        String table = Rows.tableName(getClass());
        String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
        long firstId = 0;
        try (Cursor cursor = db.query(table, new String[]{"id"}, conditions[0], args, null, null, "id")) {
            if (cursor.moveToFirst()) {
                firstId = cursor.getLong(0);
            }
        }
        if (firstId == 0) {
            id = 0;
            return save();
        }
        db.update(table, Rows.values(this), conditions[0], args);
        id = firstId;
        return true;
    }
}
