/*
 * Immutable progress snapshot: current values, a hint count and a history of value lists.
 */
package store.tastyplay.crosssums

data class SumState(
    val values: List<Int>,
    val hints: Int,
    val history: List<List<Int>>,
)
