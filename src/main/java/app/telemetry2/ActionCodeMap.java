/*
 * Fills two static lookup tables once, when the class initialises.
 * $SwitchMap$app$telemetryapi$EventType is indexed by EventType ordinal and holds 1 for
 * APP_ACTIVE, 2 for ACCOUNT_ID_ADDED and 0 for every other constant. code is sized from
 * EnumOrdinals.copyValues(7) and maps slots 2, 3, 0, 1, 4, 6 and 5 to the values 1 through 7, so
 * code[0] is 3. Each write catches NoSuchFieldError, which leaves that slot at 0 when a constant
 * is absent at run time.
 */
package app.telemetry2;

import app.telemetryapi.EventType;

public abstract class ActionCodeMap
{
    public static final int[] $SwitchMap$app$telemetryapi$EventType = new int[EventType.values().length];
    public static final int[] code;
    
    static {
        try {
            ActionCodeMap.$SwitchMap$app$telemetryapi$EventType[EventType.APP_ACTIVE.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ActionCodeMap.$SwitchMap$app$telemetryapi$EventType[EventType.ACCOUNT_ID_ADDED.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        // code needs at least seven slots, because an index past its length throws
        // ArrayIndexOutOfBoundsException, which the NoSuchFieldError handlers below do not catch.
        code = new int[EnumOrdinals.copyValues(7).length];
        try {
            ActionCodeMap.code[2] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ActionCodeMap.code[3] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            ActionCodeMap.code[0] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            ActionCodeMap.code[1] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            ActionCodeMap.code[4] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try {
            ActionCodeMap.code[6] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try {
            ActionCodeMap.code[5] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
    }
}
