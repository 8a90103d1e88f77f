/*
 * Runs the app end to end under Robolectric. Each test builds a real MainActivity, hosts its
 * Compose content and drives it through visible texts and content descriptions. Files in the
 * activity's files directory stay for the rest of a test, so calling app twice acts as a restart.
 * Pickers are answered by returning a file Uri as the result of the last activity started for
 * result, and toasts are read from the shadow. AppStore.bought sets what the store reports.
 */
package store.tastyplay.crosssums

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ComposeHost
import androidx.compose.ui.test.DesktopComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.v2.runDesktopComposeUiTest
import appstore.AppStore
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The jobs, each through MainActivity as the app joins it. Grid 3-001 solves as 3 1 7 / 4 6 5 / 9 8 2, with 6 and 8 given. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class AppTest {
  /**
   * Row-major solution of grid 3-001. Indexes 4 and 7 hold the givens, so only the other seven
   * cells are ever filled.
   */
  private val solution = listOf(3, 1, 7, 4, 6, 5, 9, 8, 2)

  @Before
  fun storeUnpaid() {
    AppStore.bought = false
    // ProUi is a singleton, so a dialog title left by an earlier test would otherwise show at the
    // start of the next one.
    ProUi.close()
  }

  private fun app(block: suspend DesktopComposeUiTest.(MainActivity) -> Unit) {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    runDesktopComposeUiTest(width = 480, height = 2000) {
      setContent { activity.ComposeHost() }
      block(activity)
    }
  }

  private fun DesktopComposeUiTest.click(text: String) = onNodeWithText(text).performClick()

  private fun DesktopComposeUiTest.cell(index: Int, shows: String? = null) =
    onNodeWithContentDescription("Строка ${index / 3 + 1}, столбец ${index % 3 + 1}: ${shows ?: ""}", substring = shows == null)

  private fun DesktopComposeUiTest.put(index: Int, digit: Int = solution[index]) {
    cell(index).performClick()
    // The cell is selected first because digit buttons stay disabled while nothing is selected.
    onNodeWithContentDescription("Число $digit").performClick()
  }

  private fun DesktopComposeUiTest.openGrid() {
    click("Открыть 3×3")
    click("1")
  }

  private fun DesktopComposeUiTest.pick(activity: MainActivity, file: File): Intent {
    // Takes the picker intent the app started and answers it with RESULT_OK and the file's Uri, as
    // a chosen document would.
    val started = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    waitForIdle()
    return started.intent
  }

  @Test
  fun startShowsHome() = app {
    onNodeWithText("Сетки сумм").assertExists()
    onNodeWithText("Сетки 3×3").assertExists()
    onNodeWithText("Сетки 4×4 · PRO").assertExists()
    onNodeWithText("Сейчас решено: 0 из 60").assertExists()
  }

  @Test
  fun browseListsGridsAndGoesBack() = app {
    click("Открыть 3×3")
    onNodeWithText("60").assertExists()
    click("← К размерам")
    onNodeWithText("Открыть 3×3").assertExists()
  }

  @Test
  fun playRefusesAUsedNumberAndSolves() = app {
    openGrid()
    // Fills six of the seven free cells, leaving index 8, whose answer is 2.
    listOf(0, 1, 2, 3, 5, 6).forEach { put(it) }
    cell(8).performClick()
    // 3 already sits in cell 0 and cell 8 is empty, so the keypad disables it.
    onNodeWithContentDescription("Число 3").assertIsNotEnabled()
    put(8)
    onNodeWithText("Сетка решена!").assertExists()
    click("К сеткам 3×3")
    onNodeWithText("1 ✓").assertExists()
    click("← К размерам")
    onNodeWithText("Сейчас решено: 1 из 60").assertExists()
  }

  @Test
  fun clearEmptiesTheCell() = app {
    openGrid()
    put(0)
    click("Очистить\nячейку")
    cell(0, "пусто").assertExists()
  }

  @Test
  fun undoTakesBackTheLastMove() = app {
    openGrid()
    put(0)
    put(1)
    click("Отменить\nход")
    cell(1, "пусто").assertExists()
    cell(0, "3").assertExists()
  }

  @Test
  fun hintFillsTheSelectedCell() = app {
    openGrid()
    cell(2).performClick()
    click("Подсказка")
    // The hint puts the selected cell's solution value into it, which is 7 at index 2.
    cell(2, "7").assertExists()
    onNodeWithText("Подсказок в этой попытке: 1", substring = true).assertExists()
  }

  @Test
  fun resetAsksThenEmptiesTheGrid() = app {
    openGrid()
    put(0)
    click("Начать сетку заново")
    click("Сбросить")
    cell(0, "пусто").assertExists()
  }

  @Test
  fun rulesTabShowsTheRules() = app {
    click("Правила")
    onNodeWithText("Каждое число используется ровно один раз", substring = true).assertExists()
  }

  @Test
  fun saveWritesTheStoredProgress() = app { activity ->
    openGrid()
    put(0)
    click("К сеткам 3×3")
    click("← К размерам")
    click("Копия")
    click("Сохранить полный прогресс JSON")
    val target = File.createTempFile("export", ".json")
    val intent = pick(activity, target)
    // The exporter ran without its confirm dialog, and the intent carries the output's name as
    // title and its MIME type.
    assertEquals("cross-sums-progress.json", intent.getStringExtra(Intent.EXTRA_TITLE))
    assertEquals("application/json", intent.type)
    assertEquals("Копия сохранена", ShadowToast.getTextOfLatestToast())
    // After a move the stored file exists, so backup returns its exact bytes.
    assertEquals(File(activity.filesDir, "progress.json").readText(), target.readText())
  }

  @Test
  fun importAsksThenReplacesProgress() = app { activity ->
    val state = JSONObject().put("values", JSONArray(listOf(3, 0, 0, 0, 6, 0, 0, 8, 0))).put("hints", 0).put("history", JSONArray())
    // Builds a seed document with one 3-001 state that places 3 next to the givens 6 and 8.
    val copy = File.createTempFile("copy", ".json").apply { writeText(sumSeed().also { it.getJSONObject("states").put("3-001", state) }.toString()) }
    click("Копия")
    click("Импортировать прогресс")
    pick(activity, copy)
    onNodeWithText("Заменить текущий прогресс?").assertExists()
    click("Импортировать")
    click("Игра")
    openGrid()
    cell(0, "3").assertExists()
  }

  @Test
  fun badOrOversizedCopyChangesNothing() = app { activity ->
    val bad = File.createTempFile("bad", ".json").apply { writeText("{\"schema\":1}") }
    // Seed text plus two million spaces goes past the two-million-byte limit, so the read stops
    // before any parsing.
    val big = File.createTempFile("big", ".json").apply { writeText(sumSeed().toString() + " ".repeat(2_000_000)) }
    click("Копия")
    for (file in listOf(bad, big)) {
      click("Импортировать прогресс")
      pick(activity, file)
      assertEquals("Копия не прочитана. Текущий прогресс сохранён.", ShadowToast.getTextOfLatestToast())
      onNodeWithText("Заменить текущий прогресс?").assertDoesNotExist()
    }
    // Neither copy got past the checks, so no save ever created the progress file.
    assertFalse(File(activity.filesDir, "progress.json").exists())
  }

  @Test
  fun privacyOpensTheBrowserOrSaysThereIsNone() = app { activity ->
    click("Копия")
    click("Условия и конфиденциальность")
    assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    // With activity checks on, the second view intent finds no handler and throws, which the app
    // turns into the toast.
    shadowOf(activity.application).checkActivities(true)
    click("Условия и конфиденциальность")
    assertEquals("Не удалось открыть браузер", ShadowToast.getTextOfLatestToast())
  }

  @Test
  fun progressSurvivesARestart() {
    app { openGrid(); put(0) }
    app { openGrid(); cell(0, "3").assertExists() }
  }

  @Test
  fun brokenStoredFileLocksAndStays() {
    lateinit var stored: File
    app { activity -> stored = File(activity.filesDir, "progress.json") }
    // Written while no app runs, so the next start reads it and locks the book.
    stored.writeText("{\"schema\":2}")
    app {
      onNodeWithText("Сохранённый прогресс не прочитан", substring = true).assertExists()
      openGrid()
      cell(0).assertIsNotEnabled()
    }
    assertEquals("{\"schema\":2}", stored.readText())
  }

  @Test
  fun proPanelSellsOnlyWhatTheStoreConfirms() = app { activity ->
    click("Открыть 4×4 · 199 ₽ разово")
    click("Купить")
    // With bought false the dialog stays open and no confirmation is stored.
    assertEquals("Покупка не подтверждена", ShadowToast.getTextOfLatestToast())
    assertFalse(ProPurchase(activity).active())
    AppStore.bought = true
    // This time the purchase is recorded and closes the dialog, so the second open passes the
    // guard.
    click("Купить")
    click("Открыть 4×4 · 199 ₽ разово")
    click("1")
    // The cell helper assumes 3×3, so 4×4 cells are addressed by their full description.
    onNodeWithContentDescription("Строка 1, столбец 2: пусто").performClick()
    onNodeWithContentDescription("Число 16").performClick()
    onNodeWithContentDescription("Строка 1, столбец 2: 16").assertExists()
  }

  @Test
  fun lapsedPurchaseRefusesEditsAndShowsTheNotice() {
    AppStore.bought = true
    app { activity ->
      waitForIdle()
      AppStore.bought = false
      click("Открыть 4×4 · 199 ₽ разово")
      click("1")
      onNodeWithText("Сетка 1 · 4×4").assertExists()
      // Backdates the confirmation by 31 days, past the 30-day window, while the store no longer
      // renews it.
      activity.getSharedPreferences("pro", 0).edit().putLong("confirmed", System.currentTimeMillis() - 31L * 24 * 3600 * 1000).commit()
      onNodeWithContentDescription("Строка 1, столбец 2: пусто").performClick()
      // editable() refuses the move and opens the PRO dialog. Closing it bumps revision, so paid
      // is recomputed and the notice replaces the board.
      onNodeWithContentDescription("Число 16").performClick()
      click("Закрыть")
      onNodeWithText("Сетки 4×4 — набор PRO", substring = true).assertExists()
      // The refused move saved nothing.
      assertFalse(File(activity.filesDir, "progress.json").exists())
    }
  }
}
