package com.melvalia.ss.vpn.feature.home

import kotlinx.coroutines.delay

// Waits briefly, then shows the add-time prompt (the one without an ad).
suspend fun MainActivity.showAddTimePromptAfterDelay() {
    // Suspends for 50 ms without blocking the calling thread, then shows it.
    delay(50)
    addTimeModel.showPromptDialog4AddTime(false)
}
