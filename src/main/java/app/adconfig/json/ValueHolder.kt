/*
 * Wraps one value of type T, which may itself be null.
 */
package app.adconfig.json

class ValueHolder<T>(val value: T)
