package tools

import android.os.SystemClock
import android.view.View
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow

/** The view's clicks, while collected. */
fun View.clicks(): Flow<Unit> = callbackFlow {
    setOnClickListener { trySend(Unit) }
    awaitClose { setOnClickListener(null) }
}

/** Passes a value, then drops those that follow within [windowMillis]. */
fun <T> Flow<T>.throttleFirst(windowMillis: Long): Flow<T> = flow {
    var passedAt = -1L
    collect {
        val now = SystemClock.elapsedRealtime()
        if (passedAt < 0 || now - passedAt >= windowMillis) {
            passedAt = now
            emit(it)
        }
    }
}
