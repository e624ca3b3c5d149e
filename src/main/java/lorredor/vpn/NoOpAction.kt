/*
 * A function object that does nothing when invoked, usable as an empty action.
 */
package lorredor.vpn

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
