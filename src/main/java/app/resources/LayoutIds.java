/*
 * Holds two consecutive int constants, static and not final.
 */
package app.resources;

public abstract class LayoutIds {
    public static int LAYOUT_ID_A = 2130903040;

    public static int LAYOUT_ID_B = 2130903041;
}
