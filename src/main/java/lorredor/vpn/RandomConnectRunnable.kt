/*
 * Picks a random server in the background, then posts the result, which may be null, to the UI
 * thread.
 */
package lorredor.vpn

internal class RandomConnectRunnable(val activity:MainActivity):Runnable {
    override fun run() {
        val randomServer = activity.getRandomServer()
        activity.runOnUiThread(RandomConnectResultRunnable(this, randomServer))
    }
}
