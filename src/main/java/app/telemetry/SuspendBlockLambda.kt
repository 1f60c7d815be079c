package app.telemetry

import kotlinx.coroutines.CoroutineScope

// Принимает блок (block) и возвращает тело корутины, которое просто его выполняет — block().
internal fun runBlock(block: suspend () -> Unit): suspend CoroutineScope.() -> Unit = { block() }
