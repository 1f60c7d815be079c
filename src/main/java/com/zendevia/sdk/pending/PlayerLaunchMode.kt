/* Placeholder (issue 3, see README.txt): the area owning this package writes the full declaration. */
package com.zendevia.player.common

/** Which player activity class (launch mode) opens the full-screen player. */
enum class PlayerLaunchMode { SINGLE_TASK, SINGLE_INSTANCE, SINGLE_TASK_WITH_OWN_AFFINITY }
