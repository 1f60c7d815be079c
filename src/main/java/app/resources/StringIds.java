/*
 * Holds 26 int constants, STRING_ID_A to STRING_ID_Z, as static fields that are not final and so
 * may be reassigned at run time. The values rise from A to Z but are not consecutive.
 */
package app.resources;

public abstract class StringIds {
    //<editor-fold desc="a-z">
    public static int STRING_ID_A = 2131886419;

    /**
     * Four above STRING_ID_A; gaps like this mean no field can be derived from another by a fixed
     * step.
     */
    public static int STRING_ID_B = 2131886423;

    public static int STRING_ID_C = 2131886426;

    public static int STRING_ID_D = 2131886427;

    public static int STRING_ID_E = 2131886437;

    public static int STRING_ID_F = 2131886438;

    public static int STRING_ID_G = 2131886439;

    public static int STRING_ID_H = 2131886443;

    public static int STRING_ID_I = 2131886456;

    public static int STRING_ID_J = 2131886457;

    public static int STRING_ID_K = 2131886458;

    public static int STRING_ID_L = 2131886459;

    public static int STRING_ID_M = 2131886460;

    public static int STRING_ID_N = 2131886461;

    public static int STRING_ID_O = 2131886462;

    public static int STRING_ID_P = 2131886464;

    public static int STRING_ID_Q = 2131886465;

    public static int STRING_ID_R = 2131886466;

    public static int STRING_ID_S = 2131886468;

    public static int STRING_ID_T = 2131886469;

    public static int STRING_ID_U = 2131886470;

    public static int STRING_ID_V = 2131886472;

    public static int STRING_ID_W = 2131886473;

    public static int STRING_ID_X = 2131886474;

    public static int STRING_ID_Y = 2131886475;

    public static int STRING_ID_Z = 2131886476;
    //</editor-fold>
}
