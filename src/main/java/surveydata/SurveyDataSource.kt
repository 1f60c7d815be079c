package surveydata

import org.json.JSONObject

/** Surveys of the project, read from its client config (the remote config's "client" object). */
class SurveyDataSource(val clientConfig: JSONObject)
