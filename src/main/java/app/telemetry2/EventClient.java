/*
 * Serves as the process-wide entry point for init, activity callbacks, events, errors and account
 * ids, handing the work to executors as tasks. Event, error, result and account-id calls first
 * check isDisabled and drop the work when it returns true. init resets the state to 1 and hands
 * configuration to SdkInitTask. Results come back through onResult, which reposts them as a
 * DispatchTask for SdkCore. onActivity updates ActivityTracker before any state check, so activity
 * timing is kept even while the client is disabled.
 */
package app.telemetry2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.telemetryapi.ClientConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;

public final class EventClient implements ResultCallback
{
    public static final EventClient INSTANCE;
    /**
     * Receives every task this class submits to its own executor: SdkInitTask, DispatchTask,
     * EventForwardTask, ErrorDetailEventTask and AccountIdTask.
     */
    public final ExecutorService executor;
    /**
     * 1 means initialising, 2 means active, 3 means initialisation failed and 4 means the remote
     * config turned the client off. The field is
     * volatile and is also written under stateLock.
     */
    public volatile int state;
    public final ReentrantLock stateLock;
    
    static {
        INSTANCE = new EventClient();
    }
    
    public EventClient() {
        this.executor = SystemInfo.createSingleThreadExecutor();
        this.state = 1;
        this.stateLock = new ReentrantLock();
    }
    
    // States 3, 4 and 5 mean the client no longer accepts work.
    public final boolean isDisabled() {
        // Reads state under the lock up to three times and returns true at the first read equal to
        // 5, 4 or 3. It returns false only when all three reads differ from those values.
        this.stateLock.lock();
        final int state = this.state;
        this.stateLock.unlock();
        if (state != 5) {
            this.stateLock.lock();
            final int state2 = this.state;
            this.stateLock.unlock();
            if (state2 != 4) {
                this.stateLock.lock();
                final int state3 = this.state;
                this.stateLock.unlock();
                if (state3 != 3) {
                    return false;
                }
            }
        }
        return true;
    }
    
    public final void init(final Context context, final ClientConfig config) {
        // Resets state to 1 before validating, so a new init call overwrites any earlier disabled
        // or active state.
        this.setState(1);
        // A null context, or one with no application context, counts as a failed init, as does a
        // null config.
        if (context != null && context.getApplicationContext() != null) {
            if (config == null) {
                this.setState(3);
                this.onResult(InitStatus.INIT_FAILURE, null);
                return;
            }
            // Configuration continues on the executor, and init returns before SdkInitTask runs.
            this.executor.execute(new SdkInitTask(this, config, context));
            return;
        }
        this.setState(3);
        this.onResult(InitStatus.INIT_FAILURE, null);
    }
    
    @Override
    public final void onResult(final InitStatus status, final Object o) {
        if (this.isDisabled()) {
            return;
        }
        if (SdkCore.INSTANCE == null) {
            return;
        }
        // The result is reposted as a DispatchTask so that SdkCore.handleResult runs on the
        // executor, not on the calling thread.
        this.executor.execute(new DispatchTask(this, status, o));
    }
    
    public final void onActivity(final int n, final Activity activity) {
        switch (n) {
            case 0: {
                throw null;
            }
            // Code 4 clears the forced flag and stamps the time. Code 2 sets forced, keeping
            // isRecent true until a later code 4. Other codes leave the tracker unchanged.
            case 4: {
                ActivityTracker.synchronizeClass();
                ActivityTracker.INSTANCE.markActive(false);
                break;
            }
            case 2: {
                synchronized (ActivityTracker.class) {}
                ActivityTracker.INSTANCE.markActive(true);
                break;
            }
        }
        if (this.isDisabled()) {
            return;
        }
        // Only an active client in state 2 forwards the callback to SdkCore, so a client that is
        // still initialising drops it.
        if (this.isActive()) {
            final SdkCore instance = SdkCore.INSTANCE;
            instance.getClass();
            if (activity != null) {
                final Intent intent;
                try {
                    instance.trackActivity(n, activity.getApplicationContext());
                    // A referral check follows only for codes where EnumOrdinals.invoked(n, 3) is
                    // true. Any throw from tracking or from reading the intent is reported through
                    // SdkCore and ends the call.
                    if (!EnumOrdinals.invoked(n, 3)) {
                        return;
                    }
                    intent = activity.getIntent();
                }
                catch (Throwable t2) {
                    instance.sendInitErrorEvent(String.format("ForterClient::activityEvent(withActivity) -> got exception: %s", t2.getMessage()), null);
                    return;
                }
                try {
                    // The referral task uses ExecutorHolder.executor rather than this client's
                    // executor, and a throw from the submission is ignored.
                    ExecutorHolder.executor.execute(new ReferralEventTask(intent));
                }
                catch (Throwable t) {}
            }
        }
    }
    
    /**
     * Returns false when the event was dropped because the client is disabled, and true once the
     * event is handed to the executor. A true result does not mean the event was sent.
     */
    public final boolean queueEvent(final Event event) {
        if (this.isDisabled()) {
            return false;
        }
        this.executor.execute(new EventForwardTask(this, event));
        return true;
    }
    
    /**
     * Only state 2 counts as active.
     */
    public final boolean isActive() {
        this.stateLock.lock();
        final int state = this.state;
        this.stateLock.unlock();
        return state == 2;
    }
    
    public final void sendErrorEvent(final String message, final String detail) {
        if (this.isDisabled()) {
            return;
        }
        this.executor.execute(new ErrorDetailEventTask(this, message, detail));
    }
    
    /** Stores an account id on the client's thread (see AccountIdTask). */
    public final void addAccountId(final app.model.AccountIdType type, final String accountId) {
        if (this.isDisabled()) {
            return;
        }
        this.executor.execute(new AccountIdTask(this, type, accountId));
    }

    public final void setState(final int state) {
        this.stateLock.lock();
        this.state = state;
        this.stateLock.unlock();
    }
}
