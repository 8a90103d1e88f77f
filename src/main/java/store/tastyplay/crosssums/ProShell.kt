/*
 * Tracks the PRO purchase as a confirmation time kept in its own preferences file, and draws the
 * purchase dialog over the app's content. record stores the current time and bumps ProUi.revision,
 * which callers use as a key to recompute cached status. A non-null ProUi.title is what makes
 * ProShell show the dialog, and close() sets it back to null.
 */
package store.tastyplay.crosssums

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import appstore.AppStore

/** When the store last confirmed the purchase, kept apart from the progress; it lasts 30 days. */
class ProPurchase(context: Context) {
  private val preferences = context.getSharedPreferences("pro", Context.MODE_PRIVATE)

  /**
   * Active means 0 ≤ now − confirmed < 2,592,000,000 ms. A missing time reads as 0, which puts the
   * elapsed time far past the limit. A clock set before the confirmation gives a negative
   * difference, which is also inactive.
   */
  fun active() = System.currentTimeMillis() - preferences.getLong("confirmed", 0) in 0 until 30L * 24 * 60 * 60 * 1000

  fun record() {
    preferences.edit().putLong("confirmed", System.currentTimeMillis()).commit()
    ProUi.revision++
  }
}

/** The PRO panel's state; [revision] changes whenever the purchase status may have. */
object ProUi {
  var revision by mutableIntStateOf(0)
  var title by mutableStateOf<String?>(null)
    private set

  fun show(activity: ComponentActivity) = open("PRO")

  /**
   * The purchase is read at call time, so a lapse since the last render opens the dialog instead
   * of running action.
   */
  fun guard(activity: ComponentActivity, title: String, action: () -> Unit) {
    if (ProPurchase(activity).active()) action() else open(title)
  }

  private fun open(title: String?) {
    this.title = title
    revision++
  }

  fun close() = open(null)
}

@Composable
fun ProShell(content: @Composable () -> Unit) {
  val context = LocalContext.current
  // Keyed on Unit, this runs once when ProShell enters composition and restarts the 30-day window
  // whenever the store reports ownership.
  LaunchedEffect(Unit) { if (AppStore.owned()) ProPurchase(context).record() }
  MaterialTheme {
    content()
    ProUi.title?.let { title ->
      AlertDialog(
        onDismissRequest = { ProUi.close() },
        title = { Text(title) },
        text = { Text("PRO за 199 ₽ разово открывает 80 сеток 4×4 с числами 1–16. После подтверждения покупки PRO действует до 30 дней офлайн и бесплатно обновляется через интернет.") },
        confirmButton = { TextButton(onClick = {
          if (AppStore.purchase()) { ProPurchase(context).record(); ProUi.close() } else deskToast(context, "Покупка не подтверждена")
        }) { Text("Купить") } },
        dismissButton = { TextButton(onClick = { ProUi.close() }) { Text("Закрыть") } }
      )
    }
  }
}
