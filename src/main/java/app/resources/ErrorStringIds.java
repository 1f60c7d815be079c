/*
 * Holds a single int constant, readable without instantiating the abstract class.
 */
package app.resources;

public abstract class ErrorStringIds {
    public static int ERROR_STRING_A = 2132082690;
}
