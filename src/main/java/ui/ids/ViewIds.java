/*
 * Nine integer identifiers, id0 to id8, are kept in public static fields and assigned by the
 * static initializer on first load. Values rise with the index, and id1 to id3 and id5 to id7 are
 * consecutive.
 */
package ui.ids;

public abstract class ViewIds {
  public static int id0;
  public static int id1;
  public static int id2;
  public static int id3;
  public static int id4;
  public static int id5;
  public static int id6;
  public static int id7;
  public static int id8;

  static {
    ViewIds.id0 = 2131361876;
    ViewIds.id1 = 2131362154;
    ViewIds.id2 = 2131362155;
    ViewIds.id3 = 2131362156;
    ViewIds.id4 = 2131362883;
    ViewIds.id5 = 2131362907;
    ViewIds.id6 = 2131362908;
    ViewIds.id7 = 2131362909;
    ViewIds.id8 = 2131362999;
  }
}
