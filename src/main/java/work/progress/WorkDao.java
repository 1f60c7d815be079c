/*
 * Declares data-access operations over WorkSpec records keyed by string id. They cover insert and
 * delete, state, schedule and period updates, stored output, counts, and queries by time, name,
 * tag, running, pending and finished status. Raw List returns leave element types to the
 * implementation.
 */
package work.progress;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.impl.model.WorkSpec;
import java.util.List;

public interface WorkDao {
  public void delete(final String id);

  public void resetScheduled(final String id);

  public List getAfterTime(final long time);

  public List getAllWork();

  public List getByName(final String name);

  public WorkInfo.State getState(final String id);

  public WorkSpec getWorkSpec(final String id);

  public void setPeriod(final String id, final long time);

  public List getInputs(final String id);

  public List getPending(final int limit);

  public int countAll();

  public int updateTime(final String id, final long time);

  public List getWorkByTag(final String tag);

  public List getFinished(final int limit);

  public int setState(final WorkInfo.State state, final String id);

  public void setOutput(final String workSpecId, final Data output);

  public List getRunning();

  public boolean hasUnfinished();

  public int countByState(final String id);

  public int countEnqueued(final String id);

  public void insert(WorkSpec workSpec);
}
