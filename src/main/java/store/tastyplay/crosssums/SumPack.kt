/*
 * Wraps a level list with an index by level id.
 */
package store.tastyplay.crosssums

data class SumPack(
    val levels: List<SumLevel>,
) {
    /**
     * Built once at construction; if ids repeat, the later level wins.
     */
    val byId: Map<String, SumLevel> = levels.associateBy { it.id }
}
