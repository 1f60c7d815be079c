package app.telemetry2;

/**
 * Helpers for the activity events held as ints: 1 CREATED, 2 STARTED, 3 RESUMED, 4 PAUSED, 5 STOPPED,
 * 6 SAVE_INSTANCE_STATE, 7 DESTROYED (the order of Application.ActivityLifecycleCallbacks); 0 is none.
 */
public abstract class EnumOrdinals {
    public static int[] copyValues(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) values[i] = i + 1;
        return values;
    }

    public static boolean invoked(int event, int other) {
        return event == other;
    }
}
