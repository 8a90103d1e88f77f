/*
 * Builds the whole cross-sums screen. It loads the level pack, binds progress to a DeskBook, and
 * switches between the open level, the size and level lists, the rules and the copy tab. Every
 * move, hint, undo, reset and import builds a new JSON document and passes it to book.save. The
 * board is always read back through sumState from the saved document, so local state only tracks
 * navigation and selection. Paid levels pass ProUi.guard when they are opened and editable() on
 * every change. SumBoard draws the grid and its sums from the values it is given.
 */
package store.tastyplay.crosssums

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject
import java.io.ByteArrayOutputStream

@Composable
fun SumApp() {
  val context = LocalContext.current
  // SumApp must be hosted by a ComponentActivity. Any other host context makes this cast throw
  // before anything is drawn.
  val activity = context as ComponentActivity
  // The pack is loaded once per composition. A load failure becomes null and shows only the
  // notice, so nothing below runs without levels.
  val pack = remember { runCatching { sumLoadPack(context) }.getOrNull() }
  if (pack == null) {
    DeskLayout("Сетки сумм", "Числа и логика") { DeskNotice("Не удалось загрузить сетки.") }
    return
  }
  // Stored and restored progress is accepted only if sumBookValid passes against this pack.
  val book = rememberDeskBook(::sumSeed) { sumBookValid(it, pack) }
  val saveFile = rememberDeskExporter()
  // Tab indexes 0, 1 and 2 match the game, rules and copy labels built below.
  var tab by remember { mutableIntStateOf(0) }
  // A null size shows the two size cards. A value of 3 or 4 shows that size's level list.
  var size by remember { mutableStateOf<Int?>(null) }
  var levelId by remember { mutableStateOf<String?>(null) }
  // Row-major index into the open level's values, or null when nothing is selected. Every change
  // of level resets it to null.
  var cell by remember { mutableStateOf<Int?>(null) }
  var message by remember { mutableStateOf("") }
  // Non-null only while the reset confirm is showing. It holds the level captured when the button
  // was pressed.
  var resetLevel by remember { mutableStateOf<SumLevel?>(null) }
  // A validated import waiting for confirmation. Nothing is written until the dialog's confirm
  // saves it.
  var pendingBook by remember { mutableStateOf<JSONObject?>(null) }
  // Each branch below depends on whether this lookup found a level: a hit shows the board or the
  // PRO notice, a miss shows the tabs.
  val level = pack.byId[levelId]
  // Purchase status is cached for rendering and recomputed only when one of these keys changes.
  // editable() reads the live status instead, so a lapse is caught at the moment of editing.
  val paid = remember(ProUi.revision, levelId, tab, book.document) { ProPurchase(context).active() }
  // Recomputed from the saved document on every recomposition, so the board always shows what was
  // last saved.
  val state = level?.let { sumState(book.document, it) }
  // Every handler that saves calls this after the click, rather than relying on the state seen at
  // render time.
  fun editable(): Boolean {
    if (book.locked) return false
    // Paid levels are rechecked on every edit, not only when opened. Without an active purchase
    // the edit is refused and the purchase UI opens, while saved progress stays untouched.
    if (level?.paid == true && !ProPurchase(context).active()) {
      ProUi.show(activity)
      return false
    }
    return true
  }
  // A move that succeeds but fails to save leaves message as it was, and book.error then shows the
  // reason.
  fun input(digit: Int) {
    if (!editable() || level == null) return
    val target = cell
    if (target == null) {
      message = "Сначала выберите пустую ячейку"
      return
    }
    // sumMove signals an invalid move by throwing. The exception message is shown to the player,
    // with a generic text as the fallback.
    runCatching { sumMove(book.document, level, target, digit) }
      .onSuccess { document ->
        if (book.save(document)) message = if (sumState(document, level).values == level.solution) "Сетка решена!" else ""
      }
      .onFailure { message = it.message ?: "Не удалось поставить число" }
  }
  // Opening a size also closes any level and selection, so the list starts fresh.
  fun openSize(value: Int) {
    val open: () -> Unit = { size = value; levelId = null; cell = null; message = "" }
    // Only size 4 goes through the purchase check. Without an active purchase, the PRO dialog
    // opens with the 4×4 title and size stays unchanged.
    if (value == 4) ProUi.guard(activity, "Сетки 4×4", open) else open()
  }
  val readCopy = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
    uri ?: return@rememberLauncherForActivityResult
    // Imports are ignored while the book is locked, so a read cannot race a locked state.
    if (book.locked) return@rememberLauncherForActivityResult
    // Every failure below ends in the same fixed toast and leaves pendingBook as it was.
    runCatching {
      val bytes = context.contentResolver.openInputStream(uri)?.use { input ->
        val output = ByteArrayOutputStream()
        // For example, a 2,000,001-byte file fails when its final chunk would push the total one
        // byte past the limit.
        val buffer = ByteArray(8192)
        // The size limit is checked before each write, so the buffer never grows past 2,000,000
        // bytes. The require failure falls through to the toast like any other read error.
        while (true) {
          val count = input.read(buffer)
          if (count < 0) break
          // Copies larger than 2 MB are rejected
          require(output.size() + count <= 2_000_000)
          output.write(buffer, 0, count)
        }
        // A provider that returns no stream gives null, and the error below routes it to the
        // toast.
        output.toByteArray()
      } ?: error("Копия недоступна")
      // The copy is validated before it is even offered. An invalid file never reaches the confirm
      // dialog.
      JSONObject(bytes.toString(Charsets.UTF_8)).also { sumBookValid(it, pack) }
    }.onSuccess {
      // Nothing is saved here. Current progress is replaced only when the import dialog is
      // confirmed.
      pendingBook = it
    }.onFailure {
      deskToast(context, "Копия не прочитана. Текущий прогресс сохранён.")
    }
  }
  DeskLayout("Сетки сумм", "Числа и логика · 60 сеток бесплатно") {
    // Shows either the lock message from loading or the last failed save. A successful save clears
    // it.
    if (book.error.isNotBlank()) DeskNotice(book.error)
    // The tab row is hidden while a level is open, so the level view takes the whole area.
    if (level == null) {
      Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
        listOf("Игра", "Правила", "Копия").forEachIndexed { index, label -> TextButton(onClick = { tab = index }) { Text(label) } }
      }
    }
    // weight(1f) gives this column the height the headings leave, and the scroll lets long lists
    // and the 4×4 board fit short screens.
    Column(Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState())) {
        // A paid level opened without an active purchase shows this notice instead of the board.
        // Its saved state is left as it was.
        if (level?.paid == true && !paid) {
        DeskNotice("Сетки 4×4 — набор PRO. Прогресс сохранён. Откройте покупку или вернитесь к бесплатным сеткам3×3.")
        // Leaves the paid level without touching its progress and lands directly on the 3×3 list.
        DeskAction("К бесплатному набору", false) {
          levelId = null
          size = 3
          cell = null
          message = ""
        }
        // A purchase confirmed in the dialog bumps revision, which recomputes paid and swaps this
        // notice for the board.
        DeskAction("Открыть PRO", false) { ProUi.show(activity) }
      } else if (level != null && state != null) {
        // Returns to the list of the same size, because size was left as it was.
        TextButton(onClick = { levelId = null; cell = null; message = "" }) { Text("К сеткам ${level.size}×${level.size}") }
        Text("Сетка ${level.number} · ${level.size}×${level.size}", fontSize = 20.sp)
        Text("Каждое число 1–${level.size * level.size} используйте один раз. Суммы — справа и снизу.", fontSize = 13.sp, modifier = Modifier.padding(vertical = 5.dp))
        // Free cells are enabled only while the book is unlocked, and picking one clears the
        // previous message.
        SumBoard(level, state.values, cell, !book.locked) { cell = it; message = "" }
        Text("Выберите ячейку, затем число:", fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp, bottom = 3.dp))
        // The keypad has six buttons per row, so the row count is the ceiling of size²/6. For 3×3
        // that is (9+5)/6 = 2 rows, and for 4×4 it is (16+5)/6 = 3 rows.
        repeat(((level.size * level.size) + 5) / 6) { row ->
          Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(3.dp), verticalAlignment = Alignment.Top) {
            // digit runs 1 to 6 on row 0 and 7 to 12 on row 1. For 3×3, row 1 shows 7 to 9
            // followed by three spacers.
            repeat(6) { offset ->
              val digit = row * 6 + offset + 1
              // Spacers fill the rest of the last row so every button keeps the same width.
              if (digit > level.size * level.size) Spacer(Modifier.weight(1f))
              else {
                // A digit is enabled if it is not on the board yet, or if it is already in the
                // selected cell. The !! is only reached after the cell != null check.
                val allowed = !book.locked && cell != null && (digit !in state.values || state.values[cell!!] == digit)
                // input repeats the lock and purchase check, so enabled only governs selection and
                // duplicates.
                OutlinedButton(onClick = { input(digit) }, enabled = allowed, modifier = Modifier.weight(1f).height(44.dp).padding(vertical = 1.dp).semantics { contentDescription = "Число $digit" }, contentPadding = PaddingValues(1.dp)) { Text(digit.toString(), fontSize = 17.sp) }
              }
            }
          }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
          // Digit 0 is the empty value, so input(0) clears the selected cell through the same move
          // path.
          TextButton(onClick = { input(0) }, enabled = !book.locked && cell != null, modifier = Modifier.weight(1f), contentPadding = PaddingValues(1.dp)) { Text("Очистить\nячейку") }
          // Enabled only while the attempt has history. The message appears only when the undone
          // document was saved.
          TextButton(onClick = { if (editable() && book.save(sumUndo(book.document, level))) message = "Ход отменён" }, enabled = !book.locked && state.history.isNotEmpty(), modifier = Modifier.weight(1f), contentPadding = PaddingValues(1.dp)) { Text("Отменить\nход") }
          // sumHint receives the selection even when it is null. The button stays enabled until
          // the board equals the solution.
          TextButton(onClick = { if (editable()) { val document = sumHint(book.document, level, cell); if (book.save(document)) message = if (sumState(document, level).values == level.solution) "Сетка решена!" else "Открыто правильное число" } }, enabled = !book.locked && state.values != level.solution, modifier = Modifier.weight(1f), contentPadding = PaddingValues(1.dp)) { Text("Подсказка") }
        }
        // message holds the last outcome. Selection, navigation and unsolved successful moves
        // reset it to empty.
        if (message.isNotBlank()) Text(message, color = MaterialTheme.colorScheme.primary, fontSize = 14.sp, modifier = Modifier.padding(vertical = 4.dp))
        Text("Подсказок в этой попытке: ${state.hints} · отмена последних 100ходов", fontSize = 12.sp)
        // Only opens the confirm dialog. Nothing is reset until its button saves.
        TextButton(onClick = { resetLevel = level }, enabled = !book.locked) { Text("Начать сетку заново") }
      } else if (tab == 0) {
        if (size == null) {
          Card(Modifier.fillMaxWidth().padding(vertical = 7.dp)) {
            Column(Modifier.padding(14.dp)) {
              Text("Сетки 3×3", fontSize = 22.sp)
              Text("60 сеток · числа 1–9 · бесплатно", fontSize = 15.sp)
              // Only free levels are counted here, to match the fixed "из 60" total in the text.
              val solved = pack.levels.count { !it.paid && sumState(book.document, it).values == it.solution }
              // Recounted from the saved document on each recomposition, so a solve shows here as
              // soon as the player returns.
              Text("Сейчас решено: $solved из 60", fontSize = 13.sp)
              DeskAction("Открыть 3×3", false) { openSize(3) }
            }
          }
          Card(Modifier.fillMaxWidth().padding(vertical = 7.dp)) {
            Column(Modifier.padding(14.dp)) {
              Text("Сетки 4×4 · PRO", fontSize = 22.sp)
              Text("80 дополнительных сеток · числа 1–16", fontSize = 15.sp)
              // Goes through openSize, so without an active purchase this opens the PRO dialog
              // instead of the list.
              DeskAction("Открыть 4×4 · 199 ₽ разово", false) { openSize(4) }
            }
          }
          DeskNotice("Все подсказки, отмена и копия прогресса бесплатны. Рекламы, игровых монет и рейтинга по сети нет. Сетки подготовлены для этой игры и имеют единственное решение.")
        } else {
          TextButton(onClick = { size = null }) { Text("← К размерам") }
          Text("Сетки ${size}×${size}", fontSize = 21.sp)
          // Lists levels of the chosen size in pack order, four per row. The labels are level
          // numbers, so the first button reads 1.
          pack.levels.filter { it.size == size }.chunked(4).forEach { rowLevels ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.Top) {
              rowLevels.forEach { item ->
                val solved = sumState(book.document, item).values == item.solution
                // Paid levels are checked again here, so a purchase that lapsed after the list
                // opened still cannot open a level.
                OutlinedButton(onClick = {
                  val open: () -> Unit = { levelId = item.id; cell = null; message = "" }
                  if (item.paid) ProUi.guard(activity, "Сетки 4×4", open) else open()
                }, modifier = Modifier.weight(1f), contentPadding = PaddingValues(horizontal = 2.dp, vertical = 8.dp)) { Text(item.number.toString() + if (solved) " ✓" else "") }
              }
              // Pads a short last row so its buttons keep the width of a full row. For example, a
              // row of three levels gets one spacer.
              repeat(4 - rowLevels.size) { Spacer(Modifier.weight(1f)) }
            }
          }
        }
      } else if (tab == 1) {
        DeskNotice("Заполните сетку числами1–9 (3×3) или 1–16 (4×4). Каждое число используется ровно один раз. Сумма каждой строки должна совпасть с числом справа, каждого столбца — с числом снизу. Бежевые исходные числа менять нельзя.")
        DeskNotice("Нажмите свободную ячейку и число из панели. Зелёная сумма — вся строка или столбец заполнены верно по сумме; красная — сумма заполненного ряда неверна. Окончательное решение требует всех условий сразу.")
        DeskNotice("Подсказка открывает правильное число выбранной ячейки или первой неверной. Если это число вы поставили в другую свободную ячейку, она очистится. Подсказки бесплатны. Отмена хранит последние100ходов; счётчик использованных подсказок не уменьшается.")
        DeskNotice("60 сеток 3×3 бесплатны. PRO за 199 ₽ разово открывает 80 сеток 4×4. После подтверждения покупки PRO действует до 30 дней офлайн и бесплатно обновляется через интернет. Полная копия прогресса не открывает PRO.")
      } else {
        DeskNotice("Копия JSON бесплатна и содержит заполненные ячейки, последние100ходов каждой начатой сетки и счётчик подсказок. Это обычный файл без пароля; храните его в личной папке. Копия покупки PRO сохраняется отдельно в панели оплаты.")
        DeskAction("Сохранить полный прогресс JSON", false) {
          // ask is false, so the picker opens straight away. A read error from backup is caught
          // here before any picker appears.
          runCatching { saveFile(DeskOutput("cross-sums-progress.json", "application/json", book.backup()), false) }.onFailure { deskToast(context, "Не удалось прочитать исходный файл") }
        }
        // Drawn in the error colour while unlocked, because an import replaces saved data. The
        // picker offers JSON, plain text and generic binary types.
        DeskAction("Импортировать прогресс", !book.locked) { readCopy.launch(arrayOf("application/json", "text/plain", "application/octet-stream")) }
        DeskNotice("Импорт заменяет текущий прогресс после подтверждения. Сначала сохраните свою копию. Максимальный размер 2 МБ. Результаты хранятся локально; сетевого рейтинга и автоматической аналитики нет.")
        DeskAction("Условия и конфиденциальность", false) {
          // runCatching turns a missing browser into a toast instead of a crash.
          runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://publisher.example/cross-sums-privacy"))) }.onFailure { deskToast(context, "Не удалось открыть браузер") }
        }
        Text("Поддержка: support@publisher.example\nAndroidX и Jetpack Compose: Apache License 2.0. Версия 1.0.0.", fontSize = 13.sp, modifier = Modifier.padding(vertical = 12.dp))
      }
    }
  }
  // The reset confirm rechecks editable(). The dialog closes only after the reset is saved, so a
  // failed save leaves it open.
  resetLevel?.let { target ->
    AlertDialog(
      onDismissRequest = { resetLevel = null },
      title = { Text("Сбросить сетку?") },
      text = { Text("Сетка ${target.number} · ${target.size}×${target.size}. Ячейки, история и подсказки этой попытки сбросятся; остальные сетки сохранятся.") },
      confirmButton = { TextButton(onClick = {
        if (editable() && book.save(sumReset(book.document, target))) { cell = null; message = ""; resetLevel = null }
      }) { Text("Сбросить") } },
      dismissButton = { TextButton(onClick = { resetLevel = null }) { Text("Отмена") } }
    )
  }
  // Confirm runs the copy through the same validation as any save. On success the level view
  // closes. On failure the dialog stays open and book.error shows why.
  pendingBook?.let { copy ->
    AlertDialog(
      onDismissRequest = { pendingBook = null },
      title = { Text("Заменить текущий прогресс?") },
      text = { Text("В копии ${copy.getJSONObject("states").length()} начатых сеток. Текущий прогресс заменится. Импорт не подтверждает покупку PRO.") },
      confirmButton = { TextButton(onClick = {
        if (book.save(copy)) { pendingBook = null; levelId = null; cell = null; message = "" }
      }) { Text("Импортировать") } },
      dismissButton = { TextButton(onClick = { pendingBook = null }) { Text("Отмена") } }
    )
  }
}

/**
 * Draws the level as a size×size grid in which each row ends with its target sum, followed by a
 * row of column targets. Values are row-major, so in a 3×3 board index 5 is row 1, column 2. A sum
 * label is grey while its line has an empty cell, green when the filled line matches the target,
 * and red otherwise.
 */
@Composable
private fun SumBoard(
  level: SumLevel,
  values: List<Int>,
  selected: Int?,
  editable: Boolean,
  onSelect: (Int) -> Unit
) {
  val size = level.size
  repeat(size) { row ->
    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp), horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
      repeat(size) { column ->
        val index = row * size + column
        // A clue of 0 marks a free cell. Any other clue is a given number that cannot be selected.
        val given = level.clues[index] != 0
        val enabled = editable && !given
        // given is tested first, so a given cell never shows the selected colour.
        val color = when {
          given -> Color(0xFFF1E4C4)
          selected == index -> Color(0xFFD8EEE7)
          else -> Color(0xFFEEF1F4)
        }
        val border = if (selected == index) Color(0xFF287C6E) else Color(0xFFD0D8DC)
        // Cells are disabled when they hold a given number or when the board is not editable, so
        // only free cells can take the selection.
        Surface(onClick = { onSelect(index) }, enabled = enabled, shape = MaterialTheme.shapes.small, color = color, border = BorderStroke(if (selected == index) 2.dp else 1.dp, border), modifier = Modifier.weight(1f).height(52.dp).semantics { contentDescription = "Строка ${row + 1}, столбец ${column + 1}: ${if (values[index] == 0) "пусто" else values[index]}${if (given) ", исходное число" else ""}" }) {
          // A value of 0 draws as a dot, matching the empty wording in the cell's description.
          Box(contentAlignment = Alignment.Center) { Text(if (values[index] == 0) "·" else values[index].toString(), fontSize = 26.sp) }
        }
      }
      // Covers indexes row·size up to row·size+size−1, so row 2 of a 3×3 board is indexes 6 to 8.
      val rowValues = values.subList(row * size, row * size + size)
      // For example, a row of 3, 1, 7 against a target of 11 turns green, while 3, 0, 7 stays grey
      // whatever its sum.
      val rowText = when { 0 in rowValues -> Color.Gray; rowValues.sum() == level.rowSums[row] -> Color(0xFF22734C); else -> Color(0xFFAA3030) }
      // Weight 0.7 matches the Σ label below, so each column target sits under its own column of
      // cells.
      Text(level.rowSums[row].toString(), Modifier.weight(0.7f).height(52.dp).wrapContentHeight(), color = rowText, fontSize = 19.sp, textAlign = TextAlign.Center)
    }
  }
  Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
    repeat(size) { column ->
      val columnValues = List(size) { row -> values[row * size + column] }
      // Takes every size-th value starting at column, so column 1 of a 3×3 board reads indexes 1,
      // 4 and 7.
      val columnText = when { 0 in columnValues -> Color.Gray; columnValues.sum() == level.columnSums[column] -> Color(0xFF22734C); else -> Color(0xFFAA3030) }
      Text(level.columnSums[column].toString(), Modifier.weight(1f).padding(vertical = 5.dp), color = columnText, fontSize = 19.sp, textAlign = TextAlign.Center)
    }
    Text("Σ", Modifier.weight(0.7f).padding(vertical = 5.dp), color = Color.Gray, fontSize = 17.sp, textAlign = TextAlign.Center)
  }
}
