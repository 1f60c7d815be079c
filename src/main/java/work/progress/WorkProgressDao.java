/*
 * Storage operations for WorkProgress rows: insert one, delete by work spec id, delete all.
 */
package work.progress;

import androidx.work.impl.model.WorkProgress;

/** Storage of WorkProgress rows. */
public interface WorkProgressDao {
  void insert(WorkProgress progress);

  void delete(String workSpecId);

  void deleteAll();
}
