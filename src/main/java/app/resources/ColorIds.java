/*
 * Holds a single int constant, static but not final, so reassignable.
 */
package app.resources;

public abstract class ColorIds {
    public static int COLOR_ID_A = 2131165307;
}
