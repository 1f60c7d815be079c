/*
 * Holds three int constants; B is one above A, and C is two above B.
 */
package app.resources;

public abstract class DrawableIds {
    public static int DRAWABLE_ID_A = 2131230949;

    public static int DRAWABLE_ID_B = 2131230950;

    public static int DRAWABLE_ID_C = 2131230952;
}
