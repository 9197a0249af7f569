package timer

import java.util.Timer
import java.util.TimerTask

/** Runs countdown tasks once a second on one background timer thread. */
object TimerUtil {
    private val timer = Timer("countdown", true)

    fun schedule(task: TimerTask) = timer.schedule(task, 0L, 1000L)
}
