/*
 * Stand-in for LitePal, which is not served: a small working replacement over Android's SQLite with
 * the members the app calls. Tables come from the classes that assets/litepal.xml maps, named after
 * the class, with a column per field (text for strings, integers for numbers and for booleans as 0
 * and 1) and "id" as the key.
 */
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
