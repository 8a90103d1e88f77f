/*
 * Keeps the app's fixed interface pieces as composable lambdas built once: the root screen, a
 * shell that wraps it, and Russian labels and titles for the reset and replace dialogs and for the
 * hint, undo and clear controls.
 */
package store.tastyplay.crosssums

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object `ComposableSingletons$MainActivityKt` {
  internal val sumApp: @Composable () -> Unit = {
    SumApp()
    Unit
  }

  /**
   * Passes the shared sumApp lambda to ProShell as its content, so both use the same single
   * instance.
   */
  internal val proShell: @Composable () -> Unit = {
    ProShell(sumApp)
    Unit
  }

  internal val resetLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Начать сетку заново")
    Unit
  }

  internal val replaceConfirmLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Заменить")
    Unit
  }

  internal val replaceCancelLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Отмена")
    Unit
  }

  /**
   * Titles take no RowScope receiver, unlike the button labels around them.
   */
  internal val replaceTitle: @Composable () -> Unit = {
    Text(text = "Заменить весь прогресс?")
    Unit
  }

  internal val chooseSizeLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Выбрать размер")
    Unit
  }

  internal val resetCancelLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Отмена")
    Unit
  }

  internal val resetConfirmLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Сбросить")
    Unit
  }

  internal val resetTitle: @Composable () -> Unit = {
    Text(text = "Начать сетку заново?")
    Unit
  }

  /**
   * The hint, undo and clear labels use 12 sp text, while the dialog labels keep the default size.
   */
  internal val hintLabel: @Composable RowScope.() -> Unit = {
    Text(fontSize = 12.sp, text = "Подсказка")
    Unit
  }

  internal val undoLabel: @Composable RowScope.() -> Unit = {
    Text(fontSize = 12.sp, text = "Отмена")
    Unit
  }

  internal val clearLabel: @Composable RowScope.() -> Unit = {
    Text(fontSize = 12.sp, text = "Очистить")
    Unit
  }

  /**
   * Shows a notice inside a column saying that the grid pack could not be read.
   */
  internal val packNotice: @Composable ColumnScope.() -> Unit = {
    DeskNotice("Пакет сеток не прочитан. Напишите в поддержку: support@crosssums.example.")
    Unit
  }
}
