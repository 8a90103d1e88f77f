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
  internal val `lambda$-1322460260`: @Composable () -> Unit = {
    SumApp()
    Unit
  }

  internal val `lambda$-1788821332`: @Composable () -> Unit = {
    ProShell(`lambda$-1322460260`)
    Unit
  }

  internal val `lambda$-896778027`: @Composable RowScope.() -> Unit = {
    Text(text = "Начать сетку заново")
    Unit
  }

  internal val `lambda$-1472033124`: @Composable RowScope.() -> Unit = {
    Text(text = "Заменить")
    Unit
  }

  internal val `lambda$424946334`: @Composable RowScope.() -> Unit = {
    Text(text = "Отмена")
    Unit
  }

  internal val `lambda$-559506141`: @Composable () -> Unit = {
    Text(text = "Заменить весь прогресс?")
    Unit
  }

  internal val `lambda$838452513`: @Composable RowScope.() -> Unit = {
    Text(text = "Выбрать размер")
    Unit
  }

  internal val `lambda$-1805918151`: @Composable RowScope.() -> Unit = {
    Text(text = "Отмена")
    Unit
  }

  internal val `lambda$-1649937609`: @Composable RowScope.() -> Unit = {
    Text(text = "Сбросить")
    Unit
  }

  internal val `lambda$284056894`: @Composable () -> Unit = {
    Text(text = "Начать сетку заново?")
    Unit
  }

  /**
   * These three labels set 12.sp explicitly. The other labels keep the default size from Text.
   */
  internal val `lambda$1708078778`: @Composable RowScope.() -> Unit = {
    Text(fontSize = 12.sp, text = "Подсказка")
    Unit
  }

  internal val `lambda$1059851321`: @Composable RowScope.() -> Unit = {
    Text(fontSize = 12.sp, text = "Отмена")
    Unit
  }

  internal val `lambda$-162498942`: @Composable RowScope.() -> Unit = {
    Text(fontSize = 12.sp, text = "Очистить")
    Unit
  }

  /**
   * This body has a ColumnScope receiver, unlike the RowScope button labels, so it fits only
   * column-style slots.
   */
  internal val `lambda$314232357`: @Composable ColumnScope.() -> Unit = {
    DeskNotice("Пакет сеток не прочитан. Напишите в поддержку: support@crosssums.example.")
    Unit
  }
}
