/*
 * Holds one app entry, with type marking it local or other.
 */
package lorredor.vpn

class PopularApp(
    val packageName: String,
    val name: String,
    val image: String,
    val resource: Int,
    val type: Int
) {
    companion object {
        val TYPE_LOCAL = 0
        val TYPE_OTHER = 1
    }
}
