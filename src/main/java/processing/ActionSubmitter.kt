package processing

import app.event.Event

/** Takes event builders into the analytics pipeline (EventPipeline). */
interface ActionSubmitter {
    fun submitAction(builder: Event.Builder)
}
