/*
 * Signals a detected database downgrade as an SQLiteException carrying the given message.
 */
package dictionary;

import android.database.sqlite.SQLiteException;

/**
 * Thrown when a database downgrade is detected.
 */
public final class SQLiteDowngradeException extends SQLiteException {

    public SQLiteDowngradeException(String error) {
        super(error);
    }
}
