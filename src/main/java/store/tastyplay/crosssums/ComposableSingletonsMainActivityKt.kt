package store.tastyplay.crosssums

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.sp

/**
 * Composable bodies with nothing captured, each created once and shared, so callers pass an
 * unchanged instance on every recomposition.
 */
internal object `ComposableSingletons$MainActivityKt` {
  /**
   * The first argument is the group key handed to the Composer. Every entry in this object uses a
   * different one, and it should stay paired with its body.
   */
  internal val `lambda$-1322460260`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1322460260,
      false) { composer: Composer, changed: Int ->
    SumApp()
    Unit
  } as Function2<Composer, Int, Unit>

  internal val `lambda$-1788821332`: Function2<Composer, Int, Unit> = composableLambdaInstance(
      -1788821332, false) { composer: Composer, changed: Int ->
    ProShell(`lambda$-1322460260` as @Composable () -> Unit)
    Unit
  } as Function2<Composer, Int, Unit>

  internal val `lambda$-896778027`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      -896778027, false) { rowScope: RowScope, composer: Composer, changed: Int ->
    Text(text = "Начать сетку заново")
    Unit
  } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$-1472033124`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-1472033124, false) { rowScope: RowScope, composer: Composer, changed: Int ->
    Text(text = "Заменить")
    Unit
  } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$424946334`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      424946334, false) { rowScope: RowScope, composer: Composer, changed: Int ->
    Text(text = "Отмена")
    Unit
  } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$-559506141`: Function2<Composer, Int, Unit> = composableLambdaInstance(
      -559506141, false) { composer: Composer, changed: Int ->
    Text(text = "Заменить весь прогресс?")
    Unit
  } as Function2<Composer, Int, Unit>

  internal val `lambda$838452513`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      838452513, false) { rowScope: RowScope, composer: Composer, changed: Int ->
    Text(text = "Выбрать размер")
    Unit
  } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$-1805918151`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      -1805918151, false) { rowScope: RowScope, composer: Composer, changed: Int ->
    Text(text = "Отмена")
    Unit
  } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$-1649937609`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      -1649937609, false) { rowScope: RowScope, composer: Composer, changed: Int ->
    Text(text = "Сбросить")
    Unit
  } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$284056894`: Function2<Composer, Int, Unit> = composableLambdaInstance(
      284056894, false) { composer: Composer, changed: Int ->
    Text(text = "Начать сетку заново?")
    Unit
  } as Function2<Composer, Int, Unit>

  /**
   * These three labels set 12.sp explicitly. The other labels keep the default size from Text.
   */
  internal val `lambda$1708078778`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      1708078778, false) { rowScope: RowScope, composer: Composer, changed: Int ->
    Text(fontSize = 12.sp, text = "Подсказка")
    Unit
  } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$1059851321`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      1059851321, false) { rowScope: RowScope, composer: Composer, changed: Int ->
    Text(fontSize = 12.sp, text = "Отмена")
    Unit
  } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$-162498942`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      -162498942, false) { rowScope: RowScope, composer: Composer, changed: Int ->
    Text(fontSize = 12.sp, text = "Очистить")
    Unit
  } as Function3<RowScope, Composer, Int, Unit>

  /**
   * This body has a ColumnScope receiver, unlike the RowScope button labels, so it fits only
   * column-style slots.
   */
  internal val `lambda$314232357`: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(
      314232357, false) { columnScope: ColumnScope, composer: Composer, changed: Int ->
    DeskNotice("Пакет сеток не прочитан. Напишите в поддержку: support@crosssums.example.")
    Unit
  } as Function3<ColumnScope, Composer, Int, Unit>
}
