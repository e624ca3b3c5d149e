/*
 * A singleton no-argument action whose invocation does nothing at all.
 */
package lorredor.vpn

object DisconnectFromVpnAction : () -> Unit {
    override fun invoke() {
    }
}
