/*
 * Holds a single int constant as a static, non-final field.
 */
package app.resources;

public abstract class TextAppearanceIds {
    public static int TEXT_APPEARANCE_A = 2131953147;
}
