/*
 * Five integer identifiers, style0 to style4, are kept in public static fields. The static
 * initializer assigns them consecutive values when the class first loads.
 */
package ui.ids;

public abstract class StyleIds {
  public static int style0;
  public static int style1;
  public static int style2;
  public static int style3;
  public static int style4;

  static {
    StyleIds.style0 = 2131951619;
    StyleIds.style1 = 2131951620;
    StyleIds.style2 = 2131951621;
    StyleIds.style3 = 2131951622;
    StyleIds.style4 = 2131951623;
  }
}
