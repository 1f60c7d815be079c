package surveyconfig

import surveydata.SurveyDataSource

/** The survey module's setup: how survey requests are answered. */
class SurveyConfig(val surveyRequestResponseHandler: SurveyRequest)

/** Answers survey requests from the project's client config. */
class SurveyRequest(val surveyDataSource: SurveyDataSource)
