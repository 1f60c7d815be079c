/*
 * Holds one integer identifier in a public static field, assigned by the static initializer.
 */
package ui.ids;

public abstract class LayoutIds {
  public static int layoutMain;

  static {
    LayoutIds.layoutMain = 2131558440;
  }
}
