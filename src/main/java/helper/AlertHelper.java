package helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.tma.origami.app.R;

import app.util.AppLog;
import app.util.AppUtils;
import app.util.WallpaperUtils;

/**
 * Shows the app's dialogs, one at a time: a new dialog replaces the one still showing.
 */
public class AlertHelper {

    private String logTag = "AlertHelper";
    /**
     * The one dialog showing. show() dismisses it before creating the next.
     */
    private AlertDialog dialog;

    /**
     * A dialog with a title, a message and an OK button.
     */
    public void showAlert(Context context, String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.dialogContext(context));
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            show(context, builder);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * A message dialog with an OK button. With finishActivity set, OK also closes the activity
     * the dialog belongs to; cancelable lets back and a touch outside close the dialog.
     */
    public void showMessageDialog(final Context context, String message, final boolean finishActivity,
                                  boolean cancelable) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.dialogContext(context));
            builder.setMessage(message);
            builder.setCancelable(cancelable);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    // Only an activity context is closed; otherwise OK just dismisses the dialog.
                    if (finishActivity && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            show(context, builder);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * A short message that goes away by itself.
     */
    public void showMessage(Context context, String message) {
        try {
            AppUtils.showToast(context, message);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Offers the update. Update opens updateText when it is a web address, otherwise this app's
     * store page; any other updateText is shown as the message. Update type 2 is a forced update:
     * the dialog cannot be dismissed without updating. Other types also offer "Later".
     */
    public void showUpdateDialog(final Context context, int updateType, final String updateText) {
        try {
            // Only http, https and market prefixes count as an address. Non-blank other text
            // becomes the message; null, blank or an address keeps the default message.
            final boolean isUrl = updateText != null
                    && (updateText.startsWith("http://") || updateText.startsWith("https://")
                    || updateText.startsWith("market://"));
            String message = "A new version of " + context.getString(R.string.app_name) + " is available.";
            if (!isUrl && updateText != null && updateText.trim().length() > 0) {
                message = updateText;
            }
            // Only 2 is forced; every other value, 0 included, also offers "Later".
            boolean forced = updateType == 2;

            AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.dialogContext(context));
            builder.setTitle("Update available");
            builder.setMessage(message);
            // A forced dialog ignores back and outside touches, though pressing Update still
            // closes it as AlertDialog buttons do.
            builder.setCancelable(!forced);
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        if (isUrl) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateText));
                            // Starting an activity from a non-activity context needs a new task.
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        } else {
                            // Opens the store page of this app's own package.
                            WallpaperUtils.openAppInStore(context, context.getPackageName());
                        }
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                    }
                }
            });
            if (!forced) {
                builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
            }
            show(context, builder);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        // Cleared even when dismiss threw, so isShowing then reports false.
        dialog = null;
    }

    private void show(Context context, AlertDialog.Builder builder) {
        // A finishing activity gets no dialog, and any previous dialog is left as it is.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            AppLog.debug(logTag, "activity finishing, dialog not shown");
            return;
        }
        // Keeps at most one dialog open.
        dismiss();
        dialog = builder.create();
        dialog.show();
    }
}
