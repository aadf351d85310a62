/*
 * Declares an annotation type with one boolean element named createTable.
 */
package au.com.valvaza.components.sqlite.adapters;

public @interface SqliteAdapter
{
    boolean createTable();
}
