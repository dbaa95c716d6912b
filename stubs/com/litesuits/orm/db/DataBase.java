// Stand-in for LiteOrm (not served by Maven Central): the database calls the app makes; LiteOrm
// implements them over android.database.sqlite.
package com.litesuits.orm.db;

import java.util.List;

public interface DataBase {
    /** Adds entity as a new row; returns its row id, or -1 when a UNIQUE column clashes. */
    long insert(Object entity);

    /** Adds entity, replacing the row with its key or with an equal UNIQUE column; returns its row id. */
    long save(Object entity);

    <T> List<T> queryAll(Class<T> claxx);

    int deleteAll(Class<?> claxx);
}
