/*
 * Loads a fixed pack of cross-sum levels from a bundled JSON asset and keeps each level's progress
 * in a JSON save document. Loading checks every level's solution against its clues and its row and
 * column sums. sumSeed builds an empty save, and sumState reads one level's entry, falling back to
 * that level's clues. sumMove, sumUndo, sumHint and sumReset read through sumState and write
 * through sumWrite, which returns a new copy of the document. A move or hint pushes the previous
 * values onto a history capped at 100 entries, which sumUndo pops.
 */
package store.tastyplay.crosssums

import android.content.Context
import java.io.ByteArrayOutputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * Only JSON numbers whose text parses as an Int pass, so a Double such as 3.0 (text "3.0") or the
 * string "3" is rejected.
 */
private fun sumInt(value: Any?) =
    (value as? Number)?.toString()?.toIntOrNull() ?: error("Нужно целое число")

private fun sumInts(array: JSONArray) = List(array.length()) { sumInt(array.get(it)) }

fun sumLoadPack(context: Context): SumPack {
    val bytes = context.assets.open("sums-v1.json").use { input ->
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            // The check runs before each chunk is written, so a stream of more than 600,000 bytes
            // fails.
            require(output.size() + read <= 600_000)
            output.write(buffer, 0, read)
        }
        output.toByteArray()
    }
    val root = JSONObject(bytes.toString(Charsets.UTF_8))
    require(root.getString("format") == "cross-sums-content-v1" && root.getInt("version") == 1)
    val array = root.getJSONArray("levels")
    // The pack must hold exactly 140 levels: 60 free 3x3 levels numbered 1..60 and 80 paid 4x4
    // levels numbered 1..80, with ids such as "3-007".
    require(array.length() == 140)
    val levels = buildList {
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            val size = item.getInt("size")
            require(size in 3..4)
            val id = item.getString("id")
            val number = item.getInt("number")
            require(number in 1..if (size == 3) 60 else 80)
            require(id == "$size-${number.toString().padStart(3, '0')}")
            val paid = item.getBoolean("paid")
            require(paid == (size == 4))
            val solution = sumInts(item.getJSONArray("solution"))
            val clues = sumInts(item.getJSONArray("clues"))
            val rowSums = sumInts(item.getJSONArray("rowSums"))
            val columnSums = sumInts(item.getJSONArray("columnSums"))
            val area = size * size
            // The solution must be a permutation of 1..area, so a 3x3 level uses 1 through 9 once
            // each.
            require(solution.sorted() == (1..area).toList() && clues.size == area &&
                rowSums.size == size && columnSums.size == size)
            // A clue of 0 marks an open cell; any other clue must equal the solution at that cell.
            require(clues.indices.all { clues[it] == 0 || clues[it] == solution[it] })
            // Row r sums indices r*size until (r+1)*size, so on a 4x4 grid row 1 covers indices
            // 4..7.
            require((0 until size).all { rowSums[it] == solution.subList(it * size, (it + 1) * size).sum() })
            require((0 until size).all { column ->
                columnSums[column] == (0 until size).sumOf { row -> solution[row * size + column] }
            })
            add(SumLevel(id, number, size, paid, rowSums, columnSums, clues, solution))
        }
    }
    require(levels.map { it.id }.distinct().size == 140 &&
        levels.count { !it.paid } == 60 && levels.count { it.paid } == 80)
    return SumPack(levels)
}

fun sumSeed() = JSONObject().put("schema", 1).put("package", "store.tastyplay.crosssums").put("states", JSONObject())

private fun sumValuesValid(values: List<Int>, level: SumLevel) {
    val area = level.size * level.size
    // In values, 0 means empty, nonzero entries must not repeat, and every clue cell must still
    // hold its clue.
    require(values.size == area && values.all { it in 0..area })
    require(values.filter { it != 0 }.distinct().size == values.count { it != 0 })
    require(level.clues.indices.all { level.clues[it] == 0 || values[it] == level.clues[it] })
}

fun sumState(root: JSONObject, level: SumLevel): SumState {
    // A level with no saved entry starts from its clue grid with zero hints and an empty history.
    val state = root.getJSONObject("states").optJSONObject(level.id) ?: return SumState(level.clues, 0, emptyList())
    val values = sumInts(state.getJSONArray("values"))
    sumValuesValid(values, level)
    val hints = sumInt(state.get("hints"))
    require(hints in 0..1_000_000)
    val stored = state.getJSONArray("history")
    require(stored.length() <= 100)
    val history = buildList { for (i in 0 until stored.length()) { val list = sumInts(stored.getJSONArray(i)); sumValuesValid(list, level); add(list) } }
    return SumState(values, hints, history)
}

fun sumBookValid(root: JSONObject, pack: SumPack) {
    require(sumInt(root.get("schema")) == 1 && root.getString("package") == "store.tastyplay.crosssums")
    val states = root.getJSONObject("states")
    require(states.length() <= 140)
    // Every saved key must name a level in the pack and must pass the same checks as sumState.
    states.keys().forEach { id -> val level = pack.byId[id] ?: error("Неизвестная сетка"); require(states.get(id) is JSONObject); sumState(root, level) }
}

fun sumWrite(root: JSONObject, level: SumLevel, state: SumState): JSONObject {
    sumValuesValid(state.values, level)
    require(state.history.size <= 100 && state.hints in 0..1_000_000)
    // The round trip through text builds a deep copy, so the caller's root is left unchanged.
    return JSONObject(root.toString()).also {
        it.getJSONObject("states").put(level.id, JSONObject().put("values", JSONArray(state.values)).put("hints", state.hints).put("history", JSONArray(state.history.map { list -> JSONArray(list) })))
    }
}

fun sumMove(root: JSONObject, level: SumLevel, index: Int, value: Int): JSONObject {
    val state = sumState(root, level)
    require(index in state.values.indices && level.clues[index] == 0 && value in 0..level.size * level.size)
    require(value == 0 || state.values.withIndex().none { (i, item) -> i != index && item == value }) { "Это число уже стоит в другой ячейке" }
    // Writing the value a cell already holds returns root as is and adds no history entry.
    if (state.values[index] == value) return root
    val values = state.values.toMutableList().also { it[index] = value }
    // The old values are appended, and takeLast drops the oldest snapshot once there are more than
    // 100.
    return sumWrite(root, level, state.copy(values = values, history = (state.history + listOf(state.values)).takeLast(100)))
}

fun sumUndo(root: JSONObject, level: SumLevel): JSONObject {
    val state = sumState(root, level)
    if (state.history.isEmpty()) return root
    return sumWrite(root, level, state.copy(values = state.history.last(), history = state.history.dropLast(1)))
}

fun sumHint(root: JSONObject, level: SumLevel, preferred: Int?): JSONObject {
    val state = sumState(root, level)
    // The preferred cell is used only if it is open and wrong. Otherwise the first wrong cell in
    // row-major order is used, and if none is wrong root is returned.
    val index = preferred?.takeIf {
        it in state.values.indices && level.clues[it] == 0 && state.values[it] != level.solution[it]
    } ?: state.values.indices.firstOrNull { state.values[it] != level.solution[it] } ?: return root
    val value = level.solution[index]
    val values = state.values.toMutableList()
    // Other cells holding the hinted number are cleared to keep numbers unique. For example, if 5
    // belongs at index 2 but sits at index 7, index 7 becomes 0.
    values.indices.filter { it != index && values[it] == value }.forEach { values[it] = 0 }
    values[index] = value
    return sumWrite(root, level, SumState(values, (state.hints + 1).coerceAtMost(1_000_000),
        (state.history + listOf(state.values)).takeLast(100)))
}

/**
 * Resetting restores the clue grid and clears the hints and history.
 */
fun sumReset(root: JSONObject, level: SumLevel) = sumWrite(root, level, SumState(level.clues, 0, emptyList()))
