package modules

import android.content.Context

/** An in-app survey module: started and stopped with the analytics SDK's components. */
interface SurveyModuleApi {
    fun start(context: Context)
    fun stop(context: Context)
}
