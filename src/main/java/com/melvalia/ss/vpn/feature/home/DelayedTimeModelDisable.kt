package com.melvalia.ss.vpn.feature.home

import kotlinx.coroutines.delay

// Waits briefly, then hides the add-time prompt.
suspend fun MainActivity.delayedTimeModelDisable() {
    // Suspends for 50 ms without blocking the calling thread, then hides.
    delay(50)
    addTimeModel.showPromptDialog4AddTime(false)
}
