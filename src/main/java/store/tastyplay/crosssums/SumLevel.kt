/*
 * Immutable record of one level: id, number, size, paid flag, row and column sums, clues and
 * solution.
 */
package store.tastyplay.crosssums

data class SumLevel(
    val id: String,
    val number: Int,
    val size: Int,
    val paid: Boolean,
    val rowSums: List<Int>,
    val columnSums: List<Int>,
    val clues: List<Int>,
    val solution: List<Int>,
)
