package app.telemetry2;

import app.model.AccountIdType;

import java.util.EnumMap;
import java.util.Map;

/** Account ids other than the merchant's, by type; guarded by the class lock. */
public final class AccountIdRegistry {
    public static final Map<AccountIdType, String> accountIds = new EnumMap<>(AccountIdType.class);
}
