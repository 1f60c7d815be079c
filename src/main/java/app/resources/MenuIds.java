/*
 * Holds twelve int constants, static but not final; A to J are consecutive.
 */
package app.resources;

public abstract class MenuIds {
    public static int MENU_ID_A = 2131558466;

    public static int MENU_ID_B = 2131558467;

    public static int MENU_ID_C = 2131558468;

    public static int MENU_ID_D = 2131558469;

    public static int MENU_ID_E = 2131558470;

    public static int MENU_ID_F = 2131558471;

    public static int MENU_ID_G = 2131558472;

    public static int MENU_ID_H = 2131558473;

    public static int MENU_ID_I = 2131558474;

    public static int MENU_ID_J = 2131558475;

    /**
     * Two above MENU_ID_J, so MENU_ID_A + 10 does not give this value.
     */
    public static int MENU_ID_K = 2131558477;

    public static int MENU_ID_L = 2131558478;
}
