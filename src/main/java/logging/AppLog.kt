package logging

import timber.log.Timber

/**
 * The app's logger. Every line goes to Timber (App plants a DebugTree at start). A tag set with
 * setTag/tag applies to the next line logged on the same thread.
 */
class AppLog private constructor() {

    /** Tag first, then one line. */
    object AppLogger {
        fun tag(tag: String) {
            Timber.tag(tag)
        }

        fun logTag(name: String) = tag(name)

        fun debug(message: String) = Timber.d(message)

        fun log(message: String) = Timber.i(message)

        fun logMessage(message: String) = log(message)

        fun warn(message: String) = Timber.w(message)
    }

    companion object {
        @JvmField
        val logger = AppLogger

        @JvmStatic
        fun setTag(tag: String) = AppLogger.tag(tag)

        fun tag(tag: String) = AppLogger.tag(tag)

        fun log(message: String) = AppLogger.log(message)

        @JvmStatic
        fun log(tag: String, message: String) = Timber.tag(tag).i(message)

        @JvmStatic
        fun note(tag: String, message: String) = log(tag, message)

        fun logFormat(tag: String, message: String) = log(tag, message)

        fun i(tag: String, message: String) = log(tag, message)

        @JvmStatic
        fun debug(tag: String, message: String) = Timber.tag(tag).d(message)

        fun d(tag: String, message: String) = debug(tag, message)

        fun d(message: String) = AppLogger.debug(message)

        fun w(t: Throwable) = Timber.w(t)

        fun e(t: Throwable) = Timber.e(t)
    }
}
