/*
 * Holds int constants in three sets: 26 UPPER fields, 26 LOWER fields and two more. The fields are
 * static but not final, so they are not compile-time constants and any code can reassign them.
 * Within each set the values rise with the letter but with gaps, so one id cannot be worked out
 * from another by adding an offset.
 */
package app.resources;

public abstract class ViewIds {
    //<editor-fold desc="a-z">
    public static int VIEW_ID_A_UPPER = 2131362058;

    public static int VIEW_ID_B_UPPER = 2131362059;

    public static int VIEW_ID_C_UPPER = 2131362060;

    public static int VIEW_ID_D_UPPER = 2131362061;

    public static int VIEW_ID_E_UPPER = 2131362062;

    /**
     * Skips one value: E is 2131362062 and F is 2131362064.
     */
    public static int VIEW_ID_F_UPPER = 2131362064;

    public static int VIEW_ID_G_UPPER = 2131362065;

    public static int VIEW_ID_H_UPPER = 2131362066;

    public static int VIEW_ID_I_UPPER = 2131362067;

    public static int VIEW_ID_J_UPPER = 2131362068;

    public static int VIEW_ID_K_UPPER = 2131362069;

    public static int VIEW_ID_L_UPPER = 2131362070;

    public static int VIEW_ID_M_UPPER = 2131362073;

    /**
     * This value is 27 above VIEW_ID_M_UPPER, and later gaps reach 295 between R and S, so the
     * UPPER values are far from evenly spaced.
     */
    public static int VIEW_ID_N_UPPER = 2131362100;

    public static int VIEW_ID_O_UPPER = 2131362101;

    public static int VIEW_ID_P_UPPER = 2131362116;

    public static int VIEW_ID_Q_UPPER = 2131362117;

    public static int VIEW_ID_R_UPPER = 2131362119;

    public static int VIEW_ID_S_UPPER = 2131362414;

    public static int VIEW_ID_T_UPPER = 2131362512;

    public static int VIEW_ID_U_UPPER = 2131362630;

    public static int VIEW_ID_V_UPPER = 2131362710;

    public static int VIEW_ID_W_UPPER = 2131362797;

    public static int VIEW_ID_X_UPPER = 2131362808;

    public static int VIEW_ID_Y_UPPER = 2131362809;

    public static int VIEW_ID_Z_UPPER = 2131362810;

    /**
     * Every LOWER value sits below VIEW_ID_A_UPPER, so ordering by value puts every LOWER id
     * before every UPPER id, unlike the source order.
     */
    public static int VIEW_ID_A_LOWER = 2131361974;

    public static int VIEW_ID_B_LOWER = 2131362010;

    public static int VIEW_ID_C_LOWER = 2131362013;

    public static int VIEW_ID_D_LOWER = 2131362029;

    public static int VIEW_ID_E_LOWER = 2131362033;

    public static int VIEW_ID_F_LOWER = 2131362034;

    public static int VIEW_ID_G_LOWER = 2131362035;

    public static int VIEW_ID_H_LOWER = 2131362036;

    public static int VIEW_ID_I_LOWER = 2131362038;

    public static int VIEW_ID_J_LOWER = 2131362039;

    public static int VIEW_ID_K_LOWER = 2131362040;

    public static int VIEW_ID_L_LOWER = 2131362041;

    public static int VIEW_ID_M_LOWER = 2131362042;

    public static int VIEW_ID_N_LOWER = 2131362043;

    public static int VIEW_ID_O_LOWER = 2131362045;

    public static int VIEW_ID_P_LOWER = 2131362046;

    public static int VIEW_ID_Q_LOWER = 2131362047;

    public static int VIEW_ID_R_LOWER = 2131362048;

    public static int VIEW_ID_S_LOWER = 2131362049;

    public static int VIEW_ID_T_LOWER = 2131362050;

    public static int VIEW_ID_U_LOWER = 2131362051;

    public static int VIEW_ID_V_LOWER = 2131362052;

    public static int VIEW_ID_W_LOWER = 2131362054;

    public static int VIEW_ID_X_LOWER = 2131362055;

    public static int VIEW_ID_Y_LOWER = 2131362056;

    public static int VIEW_ID_Z_LOWER = 2131362057;
    //</editor-fold>

    public static int VIEW_ID_A0 = 2131362873;

    /**
     * This field and VIEW_ID_A0 both lie above every UPPER value.
     */
    public static int VIEW_ID_B0 = 2131363012;
}
