package store.tastyplay.crosssums

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each value is built once when this object loads and captures no state, so every caller reuses
 * the same instance on every recomposition.
 */
internal object `ComposableSingletons$DeskKitKt` {
  internal val `lambda$1841930630`: @Composable RowScope.() -> Unit = {
    Text(text = "Отмена")
    Unit
  }

  internal val `lambda$-1504984700`: @Composable RowScope.() -> Unit = {
    Text(text = "Сохранить")
    Unit
  }
}
