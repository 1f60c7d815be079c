package work.progress;

import java.util.List;

/**
 * Contract for WorkSpec storage. The List results are raw, so their element types are not checked
 * at compile time and callers must cast each element.
 */
public interface WorkDao {
  public void delete(final String id);

  public void resetScheduled(final String id);

  public List getAfterTime(final long time);

  public List getAllWork();

  public List getByName(final String name);

  public androidx.work.y_2 getState(final String id);

  public WorkSpec getWorkSpec(final String id);

  public void setPeriod(final String id, final long time);

  public List getInputs(final String id);

  public List getPending(final int limit);

  public int countAll();

  public int updateTime(final String id, final long time);

  public List getWorkByTag(final String tag);

  public List getFinished(final int limit);

  public int setState(final androidx.work.y_2 state, final String id);

  public void setOutput(final String workSpecId, final androidx.work.e_2 output);

  public List getRunning();

  public boolean hasUnfinished();

  public int countByState(final String id);

  public int countEnqueued(final String id);

  public void insert(WorkSpec workSpec);
}
