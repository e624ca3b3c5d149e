/*
 * Initializes the StartApp ad SDK only once a personalized-ads consent choice exists.
 * initStartAppSdkAccordingToConsent reads an activity-private preference flag and either
 * initializes at once or first shows a consent dialog. Either dialog button records the choice
 * with StartApp, sets the flag and runs the caller's callback before dismissing. The flag records
 * that a choice was made, not which one, so later launches skip the dialog whatever the answer
 * was.
 */
package lorredor.vpn.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import lorredor.vpn.BaseActivity;

import com.klmobile.maxvpn.R;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class StartAppUtils {

    public static final String SHARED_PREFS_GDPR_SHOWN = "gdpr_dialog_was_shown";

    public static void initStartAppSdk(BaseActivity activity) {
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
    }

    /**
     * On both paths the callback runs only after the SDK is initialized; on the dialog path that
     * happens later from a button click, after this method has returned.
     */
    public static void initStartAppSdkAccordingToConsent(final BaseActivity activity, final Runnable callback) {
        boolean gdprShown = activity.getPreferences(Context.MODE_PRIVATE).getBoolean(SHARED_PREFS_GDPR_SHOWN, false);

        if(gdprShown) {
               // init the sdk since consent has been saved
               initStartAppSdk(activity);
               callback.run();
        } else {
                StartAppUtils.showGdprDialog(activity, new Runnable() {
                    @Override
                    public void run() {
                        // init the sdk since user has made a consent choice
                        StartAppUtils.initStartAppSdk(activity);
                        callback.run();
                    }
                });
        }
    }

    public static void showGdprDialog(final BaseActivity activity, final Runnable callback) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_gdpr, null);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(layout);
        // The dialog cannot be cancelled, so it can close only through one of the two buttons, and
        // each of them records consent and runs the callback.
        dialog.setCancelable(false);

        Button okButton = layout.findViewById(R.id.okBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writePersonalizedAdsConsent(activity, true);
                if (callback != null) {
                    callback.run();
                }
                dialog.dismiss();
            }
        });

        Button cancelButton = layout.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writePersonalizedAdsConsent(activity, false);
                if (callback != null) {
                    callback.run();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public static void writePersonalizedAdsConsent(BaseActivity activity, boolean consent) {
        StartAppSDK.setUserConsent(activity,
                "pas",
                System.currentTimeMillis(),
                consent);
        // commit writes synchronously, so the flag is stored before the click handler goes on to
        // run the callback; it is set to true for either consent answer.
        activity.getPreferences(Context.MODE_PRIVATE)
                .edit()
                .putBoolean(SHARED_PREFS_GDPR_SHOWN, true)
                .commit();
    }
}
