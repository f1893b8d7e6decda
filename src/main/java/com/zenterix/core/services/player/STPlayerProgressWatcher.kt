package com.zenterix.core.services.player

import android.os.Handler

class STPlayerProgressWatcher(private var handler: Handler, var callback: () -> Unit) {

    private var isRunning = false
    lateinit var runnable: Runnable

    init {
        runnable = Runnable {
            callback.invoke()
            if (isRunning) {
                handler.postDelayed(runnable, 500)
            }
        }
        // Runs the callback once right away; it repeats every 500 ms only after start() sets
        // isRunning.
        handler.postDelayed(runnable, 0)
    }

    fun start() {
        isRunning = true
        // One chain only: a run still pending (the constructor's, or an earlier start's) is dropped.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, 0)
    }

    fun stop() {
        isRunning = false
    }
}
