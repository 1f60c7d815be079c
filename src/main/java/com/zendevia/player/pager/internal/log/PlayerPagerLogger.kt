package com.zendevia.player.pager.internal.log

import com.zendevia.logger.DefaultLogWriter

/** Log writer of the player pager ("Player:Pager"). */
internal class PlayerPagerLogger : DefaultLogWriter {
    override val tag: String = "Player:Pager"
}

/** Log writer of the pager's element repository ("Player:Pager:Repository"). */
internal class PlayerFeedElementRepositoryLogger : DefaultLogWriter {
    override val tag: String = "Player:Pager:Repository"
}
