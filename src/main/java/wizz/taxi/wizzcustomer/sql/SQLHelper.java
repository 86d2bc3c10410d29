/*
 * Base for SQLite stores that each hold one table: a subclass passes its table name, which is also
 * the database file name, and supplies the CREATE statement. The constructor opens a writable
 * database at once, so the first construction creates the file and runs onCreate. The column
 * helper and keyword constants let subclasses assemble SQL strings, joining keywords with SPACE
 * since the constants hold no spaces.
 */
package wizz.taxi.wizzcustomer.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class SQLHelper extends SQLiteOpenHelper {
    static final String COLUMN_INTEGER = "INTEGER";
    static final String COLUMN_TEXT = "TEXT";
    static final String COLUMN_REAL = "REAL";
    static final String COLUMN_NUMERIC = "NUMERIC";
    static final String AND = "AND";
    private static final String COMMA = ",";
    static final String SELECT_ALL_FROM = "SELECT * FROM";
    static final String WHERE = "WHERE";
    static final String LIMIT = "LIMIT";
    static final String ORDER_BY = "ORDER BY";
    static final String ASC = "ASC";
    static final String DESC = "DESC";
    static final String SPACE = " ";
    final String tableName;
    final SQLiteDatabase sqLiteDatabase;
    private final Context context;

    SQLHelper(Context context, String tableName, int version) {
        super(context, tableName, null, version);
        this.context = context;
        this.tableName = tableName;
        // Opening here runs onCreate, or onUpgrade when the version rose, inside this constructor
        // and before any subclass constructor body, so those callbacks must not rely on subclass
        // fields set there.
        this.sqLiteDatabase = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(this.createTableIfNotExists());
    }

    protected abstract String createTableIfNotExists();

    String column(String columnName, String type) {
        return column(columnName, type, true);
    }

    /**
     * Yields "name TYPE," so column("id", COLUMN_INTEGER) gives "id INTEGER,"; pass false for the
     * last column to avoid a trailing comma.
     */
    String column(String columnName, String type, boolean addComma) {
        return columnName + " " + type + (addComma ? COMMA : "");
    }

    Context getContext() {
        return this.context;
    }

    protected enum SqlOperation {
        UPDATE,
        ADD,
        DELETE
    }
}
