package com.zendevia.player.pager

/** The full-screen player in its own single-instance task (PlayerLaunchMode.SINGLE_INSTANCE, see the manifest). */
internal class SingleInstancePlayerActivity : PlayerActivity()

/** The full-screen player in a single task with its own affinity (PlayerLaunchMode.SINGLE_TASK_WITH_OWN_AFFINITY). */
internal class SeparateSingleTaskPlayerActivity : PlayerActivity()
