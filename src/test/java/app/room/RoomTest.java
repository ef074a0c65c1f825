/*
 * Robolectric tests of EntityInsertAdapter and PooledStatement against an in-memory Room database
 * with one table, item. openDatabase builds a fresh database before every test and empties the
 * static statement pool, so a statement released in one test cannot be handed out in the next.
 */
package app.room;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomTest {
    /**
     * Matching on a IS ? lets a bound null find rows where a is null, which a = ? would not; b = ?
     * picks a row by its integer.
     */
    private static final String ROW = "SELECT a, b, c, d, e FROM item WHERE a IS ? OR b = ?";

    /** A database with table item (a TEXT, b INTEGER, c REAL, d TEXT, e BLOB); Room builds RoomTest_Db_Impl. */
    public abstract static class Db extends RoomDatabase {
    }

    private Db db;

    @Before
    public void openDatabase() {
        // allowMainThreadQueries lets the tests query on the thread that runs them, which Room
        // otherwise refuses.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), Db.class).allowMainThreadQueries().build();
        PooledStatement.POOL.clear();
    }

    private static class NameAdapter extends EntityInsertAdapter<String> {
        NameAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        protected String createQuery() {
            return "INSERT INTO item (a) VALUES (?)";
        }

        @Override
        protected void bind(SupportSQLiteStatement statement, String name) {
            // trim throws NullPointerException for a null name, and the release test relies on
            // that to make bind fail.
            statement.bindString(1, name.trim());
        }
    }

    @Test
    public void insertBindsAndInsertsTheEntity() {
        new NameAdapter(db).insert("first");
        // A PooledStatement with no arguments serves as a plain query for db.query.
        PooledStatement query = PooledStatement.obtain("SELECT a FROM item", 0);
        try (Cursor cursor = db.query(query)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("first", cursor.getString(0));
        }
    }

    @Test
    public void statementGoesBackEvenWhenBindThrows() {
        NameAdapter adapter = new NameAdapter(db);
        SupportSQLiteStatement statement = adapter.acquire();
        // After this release the adapter keeps the statement, and insert must return it even when
        // bind throws, so the next acquire gives the same object.
        adapter.release(statement);
        assertThrows(NullPointerException.class, () -> adapter.insert(null));
        assertSame(statement, adapter.acquire());
    }

    @Test
    public void bindingsReplayByIndexOntoARealStatement() {
        PooledStatement insert = PooledStatement.obtain("INSERT INTO item VALUES (?, ?, ?, ?, ?)", 5);
        insert.bindNull(1);
        insert.bindLong(2, 42);
        insert.bindDouble(3, 1.5);
        insert.bindString(4, "text");
        insert.bindBlob(5, new byte[] {1, 2});
        SupportSQLiteStatement statement = db.compileStatement(insert.getSql());
        // bindTo copies each bound value onto the compiled statement at the same index: null,
        // long, double, string and blob alike.
        insert.bindTo(statement);
        statement.executeInsert();

        PooledStatement select = PooledStatement.obtain(ROW, 2);
        select.bindNull(1);
        select.bindLong(2, 42);
        try (Cursor cursor = db.query(select)) {
            assertTrue(cursor.moveToFirst());
            assertTrue(cursor.isNull(0));
            assertEquals(42, cursor.getLong(1));
            assertEquals(1.5, cursor.getDouble(2), 0);
            assertEquals("text", cursor.getString(3));
            assertArrayEquals(new byte[] {1, 2}, cursor.getBlob(4));
            // The filter is a IS null OR b = 42, and the one inserted row meets both, so exactly
            // one row comes back.
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void poolReusesTheSmallestFittingCapacityAndTrimsToTen() {
        PooledStatement two = PooledStatement.obtain(ROW, 2);
        PooledStatement five = PooledStatement.obtain(ROW, 5);
        PooledStatement eight = PooledStatement.obtain(ROW, 8);
        two.release();
        eight.release();
        five.release();
        // A request for 3 gets the smallest released capacity of at least 3, which is five rather
        // than eight, and obtain resets that statement's SQL and argument count to the new ones.
        assertSame(five, PooledStatement.obtain("SELECT 1", 3));
        assertEquals(3, five.getArgCount());
        assertEquals("SELECT 1", five.getSql());
        // The pool now holds two and eight, neither of which fits 9 arguments, so obtain makes a
        // new statement.
        assertNotSame(eight, PooledStatement.obtain(ROW, 9));

        PooledStatement.POOL.clear();
        List<PooledStatement> statements = new ArrayList<>();
        for (int capacity = 1; capacity <= 16; capacity++) statements.add(PooledStatement.obtain(ROW, capacity));
        // Releasing capacities 1 to 15 keeps all fifteen in the pool.
        for (PooledStatement statement : statements.subList(0, 15)) statement.release();
        assertEquals(15, PooledStatement.POOL.size());
        // The sixteenth release takes the pool over its limit, and the pool is trimmed to ten
        // entries whose largest key is 10: capacities 1 to 10 stay and the larger ones go.
        statements.get(15).release();
        assertEquals(10, PooledStatement.POOL.size());
        assertEquals(10, (int) PooledStatement.POOL.lastKey());
    }
}
