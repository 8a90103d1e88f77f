// Stand-in for the app store's billing, which can't be had here: it answers that PRO is not
// bought. Only a test's own call sets `bought`.
package appstore

object AppStore {
  var bought = false

  /** The purchase flow: true when the store confirms the purchase. */
  fun purchase(): Boolean = bought

  /** The store's record of an earlier purchase. */
  fun owned(): Boolean = bought
}
