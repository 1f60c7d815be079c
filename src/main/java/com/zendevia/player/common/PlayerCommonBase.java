/*
 * Abstract base type with no members, which only serves as a shared supertype.
 */
package com.zendevia.player.common;

public abstract class PlayerCommonBase {
}
