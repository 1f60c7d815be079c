/*
 * Declares another empty abstract class, with no members of its own.
 */
package app.telemetry2;

public abstract class CompatHolder
{
}
