package app.room;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Base class for inserting one entity through a shared Room statement. Subclasses fill the
 * parameters in bind, and insert acquires the statement, binds, executes and releases.
 */
public abstract class EntityInsertAdapter<T> extends SharedSQLiteStatement {
  public EntityInsertAdapter(RoomDatabase database) {
    super(database);
  }

  public final void insert(T entity) {
    final SupportSQLiteStatement statement = acquire();
    try {
      bind(statement, entity);
      statement.executeInsert();
    } finally {
      // In finally, the statement goes back to Room even when bind or executeInsert throws.
      release(statement);
    }
  }

  /**
   * Must set every parameter of the statement's SQL for this entity.
   */
  protected abstract void bind(SupportSQLiteStatement statement, T entity);
}
