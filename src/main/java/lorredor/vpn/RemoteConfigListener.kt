package lorredor.vpn

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Completion of MainActivity's remote-config fetch: applies the values (RemoteConfigCompleteRunnable)
 * and checks the user's country against the banned list of "banned_countries" (comma-separated
 * codes). A failed fetch changes nothing.
 */
class RemoteConfigListener(private val activity: MainActivity) : OnCompleteListener<Void> {

    fun getActivity(): MainActivity = activity

    override fun onComplete(task: Task<Void>) {
        if (!task.isSuccessful) {
            return
        }
        activity.runOnUiThread(RemoteConfigCompleteRunnable(this))
        val bannedCountry = activity.firebaseRemoteConfig?.getString("banned_countries") ?: ""
        CheckInBannedCountryRunnable(activity, bannedCountry.split(",").map { it.trim() }).run()
    }
}
