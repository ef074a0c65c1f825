/*
 * Supplies the open helper and the invalidation tracker that Room needs for RoomTest.Db, and
 * creates the item table when a new database is first opened.
 */
package app.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/** The implementation that Room's builder looks up for RoomTest.Db, written by hand. */
public class RoomTest_Db_Impl extends RoomTest.Db {
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(new SupportSQLiteOpenHelper.Callback(1) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        db.execSQL("CREATE TABLE item (a TEXT, b INTEGER, c REAL, d TEXT, e BLOB)");
                    }

                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                })
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker watches only the item table.
        return new InvalidationTracker(this, "item");
    }

    @Override
    public void clearAllTables() {
    }
}
