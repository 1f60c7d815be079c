package app.model;

/** Kinds of account ids the device-signal client can be given. */
public enum AccountIdType {
    MERCHANT_ACCOUNT_ID,
    OTHER
}
