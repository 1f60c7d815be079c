/*
 * Records an account identifier and, once it is stored, tracks an ACCOUNT_ID_ADDED state-change
 * event. Merchant identifiers go into the SDK core's client configuration, and only after the core
 * is initialized. Every other type goes into the shared AccountIdRegistry map, under a lock on
 * that class. Nothing happens while the event client is inactive.
 */
package app.telemetry2;

import app.model.AccountIdType;
import app.telemetryapi.EventType;

public final class AccountIdTask implements Runnable {
    public final EventClient client;
    public final AccountIdType accountType;
    public final String accountId;
    
    public AccountIdTask(EventClient client, AccountIdType accountType, String accountId) {
        this.client = client;
        this.accountType = accountType;
        this.accountId = accountId;
    }

    @Override
    public final void run() {
        if (!this.client.isActive()) {
            return;
        }
        
        SdkCore sdkCore = SdkCore.INSTANCE;
        // added stays false when the core is not initialized or the put throws, so no event is
        // tracked for an identifier that was not stored.
        boolean added = false;
        if (this.accountType == AccountIdType.MERCHANT_ACCOUNT_ID) {
            if (sdkCore.isInitialized()) {
                sdkCore.clientConfig.setAccountId(this.accountId);
                added = true;
            }
        } else {
            synchronized (AccountIdRegistry.class) {
                try {
                    AccountIdRegistry.accountIds.put(this.accountType, this.accountId);
                    added = true;
                } catch (Exception e) {
                }
            }
        }

        if (added) {
            EventType eventType = EventType.ACCOUNT_ID_ADDED;
            sdkCore.trackEvent(new StateChangeEvent(System.currentTimeMillis(), eventType), true);
        }
    }
}
