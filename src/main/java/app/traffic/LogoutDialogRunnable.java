/*
 * Shows a message dialog whose only button dismisses it and calls activity.logout(); it cannot be
 * cancelled, so logging out is the only way to close it.
 */
package app.traffic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.util.log.TextLog;

import com.garrivik.mrtgapp.R;

public class LogoutDialogRunnable implements Runnable {
    public final DrawerActivity activity;
    public final Context context;
    public final String message;

    public LogoutDialogRunnable(DrawerActivity activity, Context context, String message) {
        this.activity = activity;
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        try {
            builder.setMessage(message);
            // Only a positive button is set, so there is no option to stay logged in.
            builder.setPositiveButton(activity.getString(R.string.btn_y), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.logout();
                }
            });

            AlertDialog alertDialog = builder.create();
            // Back and outside taps are ignored, which keeps the button as the sole exit.
            alertDialog.setCancelable(false);
            alertDialog.show();

        } catch (Exception e) {
            // A failure while building or showing the dialog is only logged; no logout happens
            // then.
            TextLog.logException(e, TextLog.newBuilder("show_logout_dialog Exception:"), activity.tag);

        }
    }
}
