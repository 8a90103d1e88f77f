/*
 * Holds the cancel and save button labels, in Russian, as row-scoped composable lambdas created
 * once and shared by every caller.
 */
package store.tastyplay.crosssums

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$DeskKitKt` {
  internal val cancelLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Отмена")
    Unit
  }

  internal val saveLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Сохранить")
    Unit
  }
}
