package analytics

import logging.AppLog

/** Records page and click events. The analytics service is not part of the app: events go to the log. */
object Analytics {
    @JvmStatic
    fun logEvent(event: String) = AppLog.log("Analytics", event)

    @JvmStatic
    fun log(event: String) = logEvent(event)

    @JvmStatic
    fun track(event: String) = logEvent(event)
}
