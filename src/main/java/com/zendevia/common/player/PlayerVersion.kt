/*
 * Two player generations, V1 and V2, to select between.
 */
package com.zendevia.common.player

enum class PlayerVersion { V1, V2 }
