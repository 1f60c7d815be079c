/*
 * Holds int arrays, each followed by small int fields whose values lie within that array's index
 * range; for example, STYLEABLE_FLAG_E = 3 is the last index of the four-element
 * STYLEABLE_GROUP_A. STYLEABLE_GROUP_F and STYLEABLE_GROUP_I hold equal values but are separate
 * arrays, so == is false while Arrays.equals is true.
 */
package app.resources;

public abstract class StyleableIds {
    public static int[] STYLEABLE_GROUP_A = {
            2130968957,
            2130968958,
            2130968959,
            2130968960
    };

    //<editor-fold desc="styleable a items">
    public static int STYLEABLE_FLAG_B = 0;

    public static int STYLEABLE_FLAG_C = 1;

    public static int STYLEABLE_FLAG_D = 2;

    public static int STYLEABLE_FLAG_E = 3;
    //</editor-fold>

    //<editor-fold desc="styleable b items">
    public static int[] STYLEABLE_GROUP_F = {
            2130968959,
            2130968960
    };

    public static int STYLEABLE_FLAG_G = 0;

    public static int STYLEABLE_FLAG_H = 1;
    //</editor-fold>

    //<editor-fold desc="styleable c items">
    public static int[] STYLEABLE_GROUP_I = {
            2130968959,
            2130968960
    };

    public static int STYLEABLE_FLAG_J = 0;

    public static int STYLEABLE_FLAG_K = 1;
    //</editor-fold>
}
