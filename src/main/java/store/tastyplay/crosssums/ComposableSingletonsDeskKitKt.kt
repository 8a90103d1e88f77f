package store.tastyplay.crosssums

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each value is built once when this object loads and captures no state, so every caller reuses
 * the same instance on every recomposition.
 */
internal object `ComposableSingletons$DeskKitKt` {
  internal val `lambda$1841930630`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      1841930630, false) { rowScope: RowScope, composer: Composer, changed: Int ->
    Text(text = "Отмена")
    Unit
  } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$-1504984700`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      -1504984700, false) { rowScope: RowScope, composer: Composer, changed: Int ->
    Text(text = "Сохранить")
    Unit
  } as Function3<RowScope, Composer, Int, Unit>
}
