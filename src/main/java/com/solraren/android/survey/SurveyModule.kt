/*
 * Registers one ActivityCallbacks object with the application's activity lifecycle on start and
 * removes it on stop, and can lazily build a SurveyConfig from the client config. getInstance
 * returns one shared module, so start and stop always act on the same callbacks object.
 */
package com.solraren.android.survey

import android.app.Application
import android.content.Context
import config.ConfigManager
import logging.Logger
import modules.SurveyModuleApi
import surveyconfig.SurveyConfig
import surveyconfig.SurveyRequest
import surveydata.SurveyDataSource
import surveylifecycle.ActivityCallbacks

/**
 * Entry point for the survey code.
 */
class SurveyModule : SurveyModuleApi {

    private val logger = Logger(tag = "CSQSurveyModule")

    /**
     * Callbacks for this initiated module are per module then not per activity.
     */
    private val activityCallbacks: ActivityCallbacks = ActivityCallbacks()

    /**
     * Goes through applicationContext so any Context works; each start call registers the
     * callbacks again.
     */
    override fun start(context: Context) {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(
            activityCallbacks,
        )
    }

    override fun stop(context: Context) {
        (context.applicationContext as Application).unregisterActivityLifecycleCallbacks(
            activityCallbacks,
        )
    }

    /**
     * Evaluated once on first access; a missing ConfigManager or client config leaves it null
     * permanently, because lazy caches the null result.
     */
    private val dataProvider: SurveyConfig? by lazy {
        val configManager = ConfigManager.getInstance()
        val clientConfig = configManager?.getClientConfig()
        if (clientConfig != null) {
            SurveyConfig(
                surveyRequestResponseHandler = SurveyRequest(
                    surveyDataSource = SurveyDataSource(clientConfig),
                ),
            )
        } else {
            null
        }
    }

    companion object {
        private var instance: SurveyModule? = null

        /**
         * Synchronized so concurrent first calls create just one module.
         */
        @Synchronized
        fun getInstance(): SurveyModule {
            var tmpInstance = instance
            if (tmpInstance == null) {
                tmpInstance = SurveyModule()
                instance = tmpInstance
            }
            return tmpInstance
        }
    }
}
