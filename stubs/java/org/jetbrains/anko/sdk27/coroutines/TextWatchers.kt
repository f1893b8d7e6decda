// Stand-in for Anko's coroutine listeners (org.jetbrains.anko.sdk27.coroutines), which are not served:
// a TextWatcher whose handlers are set in a DSL and run as coroutines in the given context (the main
// thread by default).
package org.jetbrains.anko.sdk27.coroutines

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun TextView.textChangedListener(
    context: CoroutineContext = Dispatchers.Main,
    init: TextWatcherBuilder.() -> Unit
) {
    addTextChangedListener(TextWatcherBuilder(context).apply(init))
}

class TextWatcherBuilder(private val context: CoroutineContext) : TextWatcher {
    private var afterTextChanged: (suspend CoroutineScope.(Editable?) -> Unit)? = null

    /** [listener] runs after each change of the text, with the text. */
    fun afterTextChanged(listener: suspend CoroutineScope.(Editable?) -> Unit) {
        afterTextChanged = listener
    }

    override fun afterTextChanged(s: Editable?) {
        val listener = afterTextChanged ?: return
        GlobalScope.launch(context) { listener(s) }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
