/*
 * Appends value and then c to the builder, which changes it in place. It returns the builder's
 * entire contents, not just the text appended here.
 */
package com.zendevia.player.common;

public abstract class StringBuilderUtils {
    public static String appendChar(StringBuilder builder, String value, char c) {
        builder.append(value);
        builder.append(c);
        return builder.toString();
    }
}
