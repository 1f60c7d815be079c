/*
 * Persists WorkProgress rows through a RoomDatabase. The constructor prepares one insertion
 * adapter and two reusable delete statements on the same database. Each public write first asserts
 * it is not inside a suspending transaction, then runs its statement in its own transaction.
 * Delete statements are acquired from their shared holders and released in finally, so the
 * compiled statement can be reused on later calls.
 */
package work.progress;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.Data;
import androidx.work.impl.model.WorkProgress;
import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for WorkProgress rows. Writes run between __db.beginTransaction() and a finally that always
 * calls __db.endTransaction(), whether or not the write throws.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkProgressDaoImpl implements WorkProgressDao {
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so a new row that conflicts with an existing row on a unique or
  // primary key replaces that row instead of raising an error.
  private final EntityInsertionAdapter __insertionAdapterOfWorkProgress;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WorkProgressDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkProgress = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `WorkProgress` (`work_spec_id`,`progress`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        // Casts the untyped entity to WorkProgress, so any other object type throws
        // ClassCastException here.
        bind(statement, (WorkProgress) entity);
      }

      public void bind(SupportSQLiteStatement statement, WorkProgress entity) {
        // A null work spec id binds SQL NULL to the first placeholder instead of failing.
        if (entity.getWorkSpecId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getWorkSpecId());
        }
        // The progress Data is serialized to bytes and stored as a blob in the second placeholder,
        // and a null byte array binds NULL.
        final byte[] _tmp = Data.toByteArrayInternal(entity.getProgress());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindBlob(2, _tmp);
        }
      }
    };
    // Each holder hands out one compiled statement through acquire(), and release() must follow,
    // as both delete methods do in their finally blocks.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from WorkProgress where work_spec_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WorkProgress";
        return _query;
      }
    };
  }

  // This DAO uses no type converters, so an empty immutable list is returned.
  public static List getConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(WorkProgress progress) {
    // The guard runs before beginTransaction, so a call rejected here leaves no open transaction
    // to end.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    // setTransactionSuccessful() is reached only if insert(progress) returns normally.
    try {
      this.__insertionAdapterOfWorkProgress.insert(progress);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(String workSpecId) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
    // Binding NULL makes the WHERE clause work_spec_id = NULL, which is never true in SQL, so a
    // null id deletes no rows.
    if (workSpecId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, workSpecId);
    }
    this.__db.beginTransaction();
    // setTransactionSuccessful() is reached only if executeUpdateDelete() returns normally. The finally
    // block runs endTransaction() and then release(_stmt) on both paths, pairing with the acquire() above.
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.__db.beginTransaction();
    try {
      // The affected-row count returned here is discarded, so callers cannot tell how many rows
      // were removed.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
