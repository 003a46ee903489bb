/*
 * Shows a non-cancelable progress dialog and alerts with an OK button, and turns server dates into
 * text. All helpers share one static dialog slot. show and showAlert replace the dialog in that
 * slot, dismiss closes it and clears it, and isShowing reports on it.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The screens' progress dialog and alerts. The last one opened is kept, so dismiss() closes it
 * whichever helper opened it; an alert still open when a progress dialog starts stays until its OK.
 */
public class ProgressHelper {
    /**
     * Static, so every instance shares it. It keeps the dialog, and with it the dialog's Context,
     * until dismiss sets it back to null.
     */
    private static Dialog current;
    private final Context context;

    public ProgressHelper(Context context) {
        this.context = context;
    }

    /**
     * Uses the context passed in, not the helper's own. Any open progress dialog is closed first,
     * so two dialogs opened through show are never both tracked.
     */
    public void show(Context context) {
        if (current instanceof ProgressDialog) {
            dismiss();
        }
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage("Please wait...");
        // Not cancelable, so neither the back key nor a tap outside closes it.
        progress.setCancelable(false);
        progress.show();
        current = progress;
    }

    public boolean isShowing() {
        return current != null && current.isShowing();
    }

    /**
     * Any exception is logged rather than rethrown, and current is cleared either way, so a dialog
     * that failed to close is no longer tracked.
     */
    public void dismiss() {
        try {
            if (current != null && current.isShowing()) {
                current.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        current = null;
    }

    public void showAlert(String title, String message) {
        dismiss();
        // The OK button has a null listener, so pressing it only closes the alert.
        current = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    public void showMessage(String message) {
        showAlert(null, message);
    }

    /**
     * Turns a server date "/Date(millis+0530)/" into text of the given pattern, or "" when it is
     * not one.
     */
    public String formatDate(String jsonDate, String pattern) {
        try {
            // Example: "/Date(1500000000000+0530)/" becomes "1500000000000+0530)/" after the '(',
            // and splitting at '+' gives "1500000000000". That value is parsed as epoch
            // milliseconds and formatted with the pattern.
            String millis = jsonDate.substring(jsonDate.indexOf('(') + 1).split("[+)-]")[0];
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
        } catch (Exception e) {
            ErrorLogger.log(e);
            return "";
        }
    }
}
