package app.room;

import androidx.room.RoomDatabase;

import sqlite.SqlStatement;

public abstract class EntityInsertAdapter<T> extends SharedStatement {
  public EntityInsertAdapter(RoomDatabase database) {
    super(database);
  }

  /**
   * The statement is released in finally, so it goes back even when bind or executeInsert throws.
   */
  public final void insert(T entity) {
    final SqlStatement statement = acquire();
    try {
      bind(statement, entity);
      statement.executeInsert();
    } finally {
      release(statement);
    }
  }

  /**
   * Implementations bind the entity's columns using 1-based indexes.
   */
  protected abstract void bind(SqlStatement statement, T entity);
}
