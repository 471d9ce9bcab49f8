// Stand-in for LitePal (org.litepal), not served by any registry here: rows of LitePalSupport classes kept in Android's SQLite, a table per class.
package org.litepal;

import org.litepal.crud.Rows;

import android.content.Context;

import java.util.List;

public class LitePal {

    private LitePal() {
    }

    /**
     * Opens the database for this application; call it once from Application.onCreate.
     */
    public static void initialize(Context context) {
        Rows.initialize(context);
    }

    /**
     * Every row of the class's table, oldest first.
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return Rows.findAll(modelClass);
    }

    /**
     * Deletes every row of the class's table and returns how many there were.
     */
    public static int deleteAll(Class<?> modelClass) {
        return Rows.deleteAll(modelClass);
    }
}
