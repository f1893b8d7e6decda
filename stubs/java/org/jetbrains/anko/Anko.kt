// Stand-in for Anko (org.jetbrains.anko), which is not served: the few Context, TextView and background
// helpers the app calls, done with the platform (Intent, main-looper Handler, a background executor,
// ContextCompat colours, the window service).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Starts activity [T]; from a context that is not an activity the activity starts in a new task. */
inline fun <reified T : Activity> Context.startActivity() {
    val intent = Intent(this, T::class.java)
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

/** Runs [f] now when on the main thread, else posts it to the main thread. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}

/** The receiver of a [doAsync] task, held weakly. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/** The threads that run [doAsync] tasks. */
object BackgroundExecutor {
    var executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "anko-background").apply { isDaemon = true }
    }

    fun <T> submit(task: () -> T): Future<T> = executor.submit(Callable { task() })
}

/** Runs [task] on a background thread; an exception goes to [exceptionHandler] when one is given. */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.submit {
        try {
            context.task()
        } catch (t: Throwable) {
            exceptionHandler?.invoke(t) ?: throw t
        }
    }
}

/** Write-only: sets the text colour from a colour resource (a colour state list works too). */
var TextView.textColorResource: Int
    @Deprecated("textColorResource is write-only", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("textColorResource is write-only")
    set(colorId) = setTextColor(ContextCompat.getColorStateList(context, colorId))

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
