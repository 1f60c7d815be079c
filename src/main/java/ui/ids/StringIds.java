/*
 * Holds three integer identifiers in public static fields, assigned by the static initializer when
 * the class first loads.
 */
package ui.ids;

public abstract class StringIds {
  public static int string0;
  public static int string1;
  public static int string2;

  static {
    StringIds.string0 = 2131886182;
    StringIds.string1 = 2131886184;
    StringIds.string2 = 2131886187;
  }
}
