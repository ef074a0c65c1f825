package app.room;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A reusable SupportSQLiteQuery that keeps bind arguments in arrays indexed from 1 and replays
 * them onto a real program in bindTo. Instances sit in a static pool keyed by capacity. obtain
 * takes the smallest pooled instance whose capacity is at least argCount, or makes a new one.
 * release puts the instance back and trims the pool, so a caller must stop using the instance
 * after releasing it.
 */
public class PooledStatement implements SupportSQLiteQuery, SupportSQLiteProgram {
  /**
   * Keyed by capacity, so at most one instance per capacity is kept. All access is done while
   * holding this map's lock.
   */
  final static TreeMap<Integer, PooledStatement> POOL = new TreeMap<>();
  final int capacity;
  int argCount;
  final long[] longValues;
  final double[] doubleValues;
  final String[] stringValues;
  final byte[][] blobValues;
  /**
   * volatile, so a thread that reads the SQL sees the latest init.
   */
  private volatile String sql;
  private final int[] bindTypes;

  private PooledStatement(int capacity) {
    this.capacity = capacity;
    // Index 0 is unused
    int size = capacity + 1;
    this.bindTypes = new int[size];
    this.longValues = new long[size];
    this.doubleValues = new double[size];
    this.stringValues = new String[size];
    this.blobValues = new byte[size][];
  }

  public static PooledStatement obtain(String sql, int argCount) {
    TreeMap<Integer, PooledStatement> statementPool = POOL;
    synchronized (statementPool) {
      // ceilingEntry picks the smallest capacity that fits. With pooled capacities 4 and 10,
      // argCount 6 takes the 10, and argCount 12 allocates a new instance.
      Map.Entry<Integer, PooledStatement> entry = statementPool.ceilingEntry(argCount);
      if (entry != null) {
        statementPool.remove(entry.getKey());
        PooledStatement pooled = entry.getValue();
        // init changes only sql and argCount. Bind types and values from earlier use stay until
        // they are rebound or clearBindings is called.
        pooled.init(sql, argCount);
        return pooled;
      }
    }
    // A new instance joins the pool only when released.
    PooledStatement query = new PooledStatement(argCount);
    query.init(sql, argCount);
    return query;
  }

  // Once the pool holds more than 15 entries, drops the largest ones until 10 remain.
  private static void trimPool() {
    TreeMap<Integer, PooledStatement> statementPool = POOL;
    int maxPoolSize = 15;
    if (statementPool.size() > maxPoolSize) {
      // With 16 entries, trimCount is 6, and the six largest capacities are removed.
      int trimCount = statementPool.size() - 10;
      Iterator<Integer> keys = statementPool.descendingKeySet().iterator();
      while (trimCount-- > 0) {
        keys.next();
        keys.remove();
      }
    }
  }

  public void release() {
    TreeMap<Integer, PooledStatement> statementPool = POOL;
    synchronized (statementPool) {
      // An instance already pooled with the same capacity is replaced and dropped.
      statementPool.put(capacity, this);
      trimPool();
    }
  }

  @Override
  public void bindNull(int index) {
    // Type codes: 1 null, 2 long, 3 double, 4 string, 5 blob. Indexes run from 1 to capacity, and
    // a larger index throws ArrayIndexOutOfBoundsException.
    bindTypes[index] = 1;
  }

  @Override
  public void bindTo(SupportSQLiteProgram statement) {
    // Stops at argCount, so extra slots in a larger pooled instance are ignored.
    for (int index = 1; index <= argCount; index++) {
      switch (bindTypes[index]) {
        case 1:
          statement.bindNull(index);
          break;
        case 2:
          statement.bindLong(index, longValues[index]);
          break;
        case 3:
          statement.bindDouble(index, doubleValues[index]);
          break;
        case 4:
          statement.bindString(index, stringValues[index]);
          break;
        case 5:
          statement.bindBlob(index, blobValues[index]);
          break;
      }
    }
  }

  @Override
  public void close() {}

  @Override
  public String getSql() {
    return sql;
  }

  @Override
  public void bindString(int index, String value) {
    bindTypes[index] = 4;
    stringValues[index] = value;
  }

  @Override
  public void bindDouble(int index, double value) {
    bindTypes[index] = 3;
    doubleValues[index] = value;
  }

  void init(String sql, int argCount) {
    this.sql = sql;
    this.argCount = argCount;
  }

  @Override
  public void bindLong(int index, long value) {
    bindTypes[index] = 2;
    longValues[index] = value;
  }

  @Override
  public void bindBlob(int index, byte[] value) {
    bindTypes[index] = 5;
    blobValues[index] = value;
  }

  @Override
  public int getArgCount() {
    return argCount;
  }

  // Every index goes back to type 0, never bound, which bindTo skips.
  @Override
  public void clearBindings() {
    // Long and double values are left in place, since type 0 already hides them.
    Arrays.fill(bindTypes, 0);
    Arrays.fill(stringValues, null);
    Arrays.fill(blobValues, null);
  }

}
