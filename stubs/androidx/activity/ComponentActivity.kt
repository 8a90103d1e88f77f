/*
 * Holds setContent's content and gives each launcher its own request code, whose result skips
 * Activity's own handler.
 */
package androidx.activity

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable

/**
 * Stand-in for androidx.activity.ComponentActivity (not served here). It keeps the content
 * given to setContent so that a test can compose it, and routes onActivityResult to launchers.
 */
open class ComponentActivity : Activity() {
  /** Content handed to setContent; composed by whoever hosts it (a test, ComposeHost). */
  var composeContent: (@Composable () -> Unit)? = null
    internal set

  private val resultCallbacks = HashMap<Int, (Int, Intent?) -> Unit>()
  private var nextRequestCode = 0x4000

  internal fun registerResultCallback(callback: (Int, Intent?) -> Unit): Int {
    val code = nextRequestCode++
    resultCallbacks[code] = callback
    return code
  }

  internal fun unregisterResultCallback(code: Int) {
    resultCallbacks.remove(code)
  }

  @Deprecated("Deprecated in Java")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    val callback = resultCallbacks[requestCode]
    if (callback != null) callback(resultCode, data) else super.onActivityResult(requestCode, resultCode, data)
  }
}
