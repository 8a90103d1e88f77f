// Stand-in for androidx.activity.compose (not served here): setContent, ComposeHost (what ComposeView
// does on Android) and rememberLauncherForActivityResult.
package androidx.activity.compose

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

/** Stand-in: keeps the content on the activity; nothing is drawn until a host composes it. */
fun ComponentActivity.setContent(parent: CompositionContext? = null, content: @Composable () -> Unit) {
  // The parent argument is ignored here, whereas AndroidX uses it as the parent composition of the
  // view it creates.
  composeContent = content
}

/** Composes what the activity passed to setContent, with LocalContext set to the activity. */
@Composable
fun ComponentActivity.ComposeHost() {
  val content = composeContent ?: error("setContent was not called")
  CompositionLocalProvider(LocalContext provides this) { content() }
}

class ManagedActivityResultLauncher<I, O> internal constructor(
  private val activity: ComponentActivity,
  private val contract: ActivityResultContract<I, O>,
  private val requestCode: () -> Int,
) {
  fun launch(input: I) {
    @Suppress("DEPRECATION")
    activity.startActivityForResult(contract.createIntent(activity, input), requestCode())
  }
}

private tailrec fun Context.findComponentActivity(): ComponentActivity = when (this) {
  is ComponentActivity -> this
  is ContextWrapper -> baseContext.findComponentActivity()
  else -> error("No ComponentActivity in LocalContext")
}

@Composable
fun <I, O> rememberLauncherForActivityResult(
  contract: ActivityResultContract<I, O>,
  onResult: (O) -> Unit,
): ManagedActivityResultLauncher<I, O> {
  val activity = LocalContext.current.findComponentActivity()
  val currentContract = rememberUpdatedState(contract)
  val currentOnResult = rememberUpdatedState(onResult)
  val code = remember { intArrayOf(-1) }
  DisposableEffect(activity) {
    code[0] = activity.registerResultCallback { resultCode, data ->
      currentOnResult.value(currentContract.value.parseResult(resultCode, data))
    }
    onDispose { activity.unregisterResultCallback(code[0]) }
  }
  return remember(activity) { ManagedActivityResultLauncher(activity, contract) { code[0] } }
}
