/*
 * Holds the shared database set by STDatabase.create and wipes all its tables on an IO coroutine.
 */
package com.zenterix.core.db

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object STDbCore {
    lateinit var db: STDatabase

    fun clearAll() {
        // The wipe returns before the tables are cleared.
        GlobalScope.launch(Dispatchers.IO) { db.clearAllTables() }
    }
}
