/*
 * Offers a static factory, of, that wraps a given value in a new ValueHolder.
 */
package app.adconfig.json;

public abstract class ValueHolderKt {
    @org.jetbrains.annotations.NotNull()
    public static final <T extends java.lang.Object>app.adconfig.json.ValueHolder<T> of(T value) {
        return new app.adconfig.json.ValueHolder<T>(value);
    }
}
