/* Which player activity class (launch mode) opens the full-screen player (PlayerActivity.getIntent). */
package com.zendevia.player.common

/** Which player activity class (launch mode) opens the full-screen player. */
enum class PlayerLaunchMode { SINGLE_TASK, SINGLE_INSTANCE, SINGLE_TASK_WITH_OWN_AFFINITY }
