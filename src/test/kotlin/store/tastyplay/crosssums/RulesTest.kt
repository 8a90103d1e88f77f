/*
 * Checks the move, undo and hint rules and the progress book on one grid from the loaded pack.
 * Each test starts from a sumSeed JSON root, passes it through sumMove, sumUndo or sumHint with
 * the level, and reads the values back through sumState. Roots are handed from call to call, so a
 * test chains calls instead of sharing state between tests. The last two tests cover sumBookValid
 * and the DeskBook that uses it to decide what may be loaded and written.
 */
package store.tastyplay.crosssums

import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules of SumData and the progress book that the jobs rest on, on grid 3-001 (3 1 7 / 4 6 5 / 9 8 2, 6 and 8 given). */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
  /**
   * The Robolectric application supplies the context that sumLoadPack takes, which is why the
   * class runs under that runner.
   */
  private val pack = sumLoadPack(RuntimeEnvironment.getApplication())
  private val level = pack.byId.getValue("3-001")

  private fun values(root: JSONObject) = sumState(root, level).values

  @Test
  fun moveRefusesAClueCellAndAUsedNumber() {
    // Cell 4 holds the given 6, so any number there is refused.
    assertThrows(IllegalArgumentException::class.java) { sumMove(sumSeed(), level, 4, 1) }
    val root = sumMove(sumSeed(), level, 0, 3)
    // Cell 0 already holds 3, so putting 3 into cell 1 fails with the message below.
    val used = assertThrows(IllegalArgumentException::class.java) { sumMove(root, level, 1, 3) }
    assertEquals("Это число уже стоит в другой ячейке", used.message)
    // Setting a cell to the value it already holds returns the same root object, not a new one.
    assertSame(root, sumMove(root, level, 0, 3))
  }

  @Test
  fun undoRestoresTheValuesBeforeTheLastMove() {
    // Cell 0 gets 3 and then 1, so one undo brings back the 3.
    val root = sumMove(sumMove(sumSeed(), level, 0, 3), level, 0, 1)
    assertEquals(3, values(sumUndo(root, level))[0])
    val seed = sumSeed()
    // A fresh seed has nothing to undo and comes back as the same object.
    assertSame(seed, sumUndo(seed, level))
  }

  @Test
  fun hintTakesTheSelectedWrongCellElseTheFirstWrongOne() {
    // Cell 0 gets the wrong 7, since its answer is 3.
    val root = sumMove(sumSeed(), level, 0, 7)
    // The selected cell 2 needs 7, so the hint puts 7 there and clears the 7 from cell 0; the 6
    // and 8 at indices 4 and 7 are the givens.
    val hinted = sumHint(root, level, 2)
    assertEquals(listOf(0, 0, 7, 0, 6, 0, 0, 8, 0), values(hinted))
    assertEquals(1, sumState(hinted, level).hints)
    // Cell 4 is a given and so not wrong; the hint falls back to the first wrong cell, and cell 0
    // gets its 3.
    assertEquals(listOf(3, 0, 0, 0, 6, 0, 0, 8, 0), values(sumHint(root, level, 4)))
  }

  @Test
  fun historyKeepsTheLast100Moves() {
    var root = sumSeed()
    // The value alternates 3, 1, 3, … so every one of the 101 moves changes cell 0; only the
    // newest 100 are kept.
    repeat(101) { root = sumMove(root, level, 0, if (it % 2 == 0) 3 else 1) }
    assertEquals(100, sumState(root, level).history.size)
  }

  @Test
  fun bookValidRefusesAnUnknownGridAndAWrongSchema() {
    sumBookValid(sumSeed(), pack)
    // A state keyed by a grid id the pack lacks fails with IllegalStateException, while a wrong
    // schema fails with IllegalArgumentException.
    assertThrows(IllegalStateException::class.java) { sumBookValid(sumSeed().also { it.getJSONObject("states").put("3-061", JSONObject()) }, pack) }
    assertThrows(IllegalArgumentException::class.java) { sumBookValid(sumSeed().put("schema", 2), pack) }
  }

  @Test
  fun bookSavesOnlyValidProgressAndNeverOverwritesABrokenFile() {
    // The temp file is deleted at once so the book starts with no file on disk.
    val file = File.createTempFile("progress", ".json").apply { delete() }
    val book = DeskBook(file, ::sumSeed) { sumBookValid(it, pack) }
    // A document that fails validation is refused, and no file is created.
    assertFalse(book.save(sumSeed().put("schema", 2)))
    assertFalse(file.exists())
    val moved = sumMove(book.document, level, 0, 3)
    assertTrue(book.save(moved))
    // backup gives the bytes of the saved JSON text.
    assertEquals(moved.toString(), String(book.backup()))
    file.writeText("broken")
    // A file that can't be parsed leaves the new book locked, so it refuses saves and the broken
    // text stays as it was.
    val locked = DeskBook(file, ::sumSeed) { sumBookValid(it, pack) }
    assertTrue(locked.locked)
    assertFalse(locked.save(moved))
    assertEquals("broken", file.readText())
  }
}
