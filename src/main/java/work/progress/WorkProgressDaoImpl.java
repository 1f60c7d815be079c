package work.progress;

import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for WorkProgress rows. Writes run between __db.e() and a finally that always
 * calls __db.i(), whether or not the write throws.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkProgressDaoImpl implements WorkProgressDao {
  private final s3.u_2 __db;

  private final s3.i_2 __insertionAdapterOfWorkProgress;

  private final s3.a0_2 __preparedStmtOfDelete;

  private final s3.a0_2 __preparedStmtOfDeleteAll;

  public WorkProgressDaoImpl(s3.u_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkProgress = new s3.i_2(__db) {
      @Override
      public String e() {
        // OR REPLACE means a row that conflicts on a unique key is overwritten rather than
        // rejected.
        return "INSERT OR REPLACE INTO `WorkProgress` (`work_spec_id`,`progress`) VALUES (?,?)";
      }

      @Override
      public void i(x3.k_2 statement, Object entity) {
        bind(statement, (WorkProgress) entity);
      }

      public void bind(x3.k_2 statement, WorkProgress entity) {
        // Bind positions are 1-based and follow the column list: work_spec_id at 1, progress at 2.
        if (entity.getWorkSpecId() == null) {
          statement.P0(1);
        } else {
          statement.n0(1, entity.getWorkSpecId());
        }
        // The null check below tests the result of this conversion, not getProgress() itself.
        final byte[] _tmp = androidx.work.e_2.n(entity.getProgress());
        if (_tmp == null) {
          statement.P0(2);
        } else {
          statement.D0(2, _tmp);
        }
      }
    };
    this.__preparedStmtOfDelete = new s3.a0_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE from WorkProgress where work_spec_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new s3.a0_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM WorkProgress";
        return _query;
      }
    };
  }

  // Collections.emptyList() is immutable, so callers cannot add to this result.
  public static List getConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(WorkProgress progress) {
    this.__db.d();
    this.__db.e();
    // A() is reached only if j(progress) returns normally.
    try {
      this.__insertionAdapterOfWorkProgress.j(progress);
      this.__db.A();
    } finally {
      this.__db.i();
    }
  }

  @Override
  public void delete(String workSpecId) {
    this.__db.d();
    final x3.k_2 _stmt = this.__preparedStmtOfDelete.b();
    if (workSpecId == null) {
      _stmt.P0(1);
    } else {
      _stmt.n0(1, workSpecId);
    }
    this.__db.e();
    // A() is reached only if t() returns normally. The finally block runs i() and then h(_stmt) on
    // both paths, pairing with the b() above.
    try {
      _stmt.t();
      this.__db.A();
    } finally {
      this.__db.i();
      this.__preparedStmtOfDelete.h(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    this.__db.d();
    final x3.k_2 _stmt = this.__preparedStmtOfDeleteAll.b();
    this.__db.e();
    try {
      _stmt.t();
      this.__db.A();
    } finally {
      this.__db.i();
      this.__preparedStmtOfDeleteAll.h(_stmt);
    }
  }
}
