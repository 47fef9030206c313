/*
 * Settings screen built from a preferences resource, with a toolbar whose navigation icon goes
 * back using fade transitions. A click on backup or restore creates a PermissibleAction, which
 * disables that preference item at once and is kept in pendingAction. If the storage permission is
 * already granted, a yes/no confirmation appears; otherwise a permission request is made,
 * sometimes after a rationale dialog, and onRequestPermissionsResult either shows the confirmation
 * or cancels. A confirmed action runs startBackup or startRestore, which show a progress dialog,
 * call BackupHelper on an AsyncTask background thread and report the resulting title and message
 * in an alert.
 */
package com.evlelor.kanjiup.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evlelor.kanjiup.KanjiUpApplication;
import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.util.BackupHelper;

import java.io.IOException;

import javax.inject.Inject;

public class AppSettingsActivity extends AppCompatPreferenceActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    // the last backup or restore action; cleared once a permission request result arrives
    private PermissibleAction pendingAction;

    /**
     * DI
     */

    @Inject
    protected KanjiDbHelper kanjiDbHelper;
    /**
     * Both helpers are filled in by the application component during onCreate and are only used
     * here to be handed to BackupHelper.
     */
    @Inject
    protected DatabaseHelper databaseHelper;
    /**
     * Set by ButterKnife.bind in onCreate, so it is null until that call has run.
     */
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Android lifecycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fade-in on entry, matching the fade applied when leaving in onBackPressed.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(R.layout.activity_settings);
        // Must come after setContentView, because binding looks up R.id.toolbar in the inflated
        // layout, and before the toolbar is configured below.
        ButterKnife.bind(this);
        ((KanjiUpApplication) getApplication()).getApplicationComponent().inject(this);

        // Setting up the ActionBar
        toolbar.setClickable(true);
        toolbar.setTitle("Settings");
        // Uses the theme's up-arrow drawable; resolveThemeResId returns 0 for a zero attribute.
        toolbar.setNavigationIcon(resolveThemeResId(this, R.attr.homeAsUpIndicator));
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // Each key looked up below must exist in this resource, since the findPreference results
        // are used without a null check.
        addPreferencesFromResource(R.xml.preferences);

        Preference studySettingsItem = findPreference("study_settings");
        studySettingsItem.setOnPreferenceClickListener(this::openStudySettings);

        Preference backupItem = findPreference("backup");
        // The lambda captures backupItem so the action can disable and later re-enable that same
        // item; returning true from the handler marks the click as handled.
        backupItem.setOnPreferenceClickListener(preference -> this.onBackupClick(backupItem, preference));

        Preference restoreItem = findPreference("restore");
        restoreItem.setOnPreferenceClickListener(preference -> this.onRestoreClick(restoreItem, preference));

        Preference aboutItem = findPreference("about");
        aboutItem.setOnPreferenceClickListener(this::openAbout);
    }

    /**
     * Event handlers
     */

    final void onNavigationClick(View view) {
        // Routing through onBackPressed means the navigation icon also gets the fade exit
        // transition.
        onBackPressed();
    }

    final boolean openStudySettings(Preference preference) {
        startActivity(new Intent(this, StudySettingsActivity.class));
        return true;
    }

    final boolean onBackupClick(Preference backupItem, Preference preference) {
        // Building the action disables the backup item at once, so a second click cannot start
        // another flow while a dialog or permission prompt is open. Request code 1 is what
        // onRequestPermissionsResult compares against.
        pendingAction = new PermissibleAction(1,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "Backup",
                "Backup needs permission to write to storage",
                () -> disableBackupItem(backupItem),
                this::onBackupConfirmed,
                () -> enableBackupItem(backupItem));

        // check if we have the required permission
        if (pendingAction.isPermissionGranted(this)) {
            // When permission is missing, the flow resumes in onRequestPermissionsResult or ends
            // in the rationale dialog's cancel button.
            pendingAction.showConfirmation(this);
        } else {
            pendingAction.requestPermission(this);
        }

        return true;
    }

    static void disableBackupItem(Preference backupItem) {
        backupItem.setEnabled(false);
    }

    final void onBackupConfirmed() {
        startBackup();
    }

    static void enableBackupItem(Preference backupItem) {
        backupItem.setEnabled(true);
    }

    private boolean onRestoreClick(Preference restoreItem, Preference preference) {
        // On API 16 and later READ_EXTERNAL_STORAGE is requested; on older versions
        // WRITE_EXTERNAL_STORAGE is requested instead. Restore shares request code 1 with backup,
        // and pendingAction tells the two apart.
        pendingAction = new PermissibleAction(1,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                        ? Manifest.permission.READ_EXTERNAL_STORAGE
                        : Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "Restore",
                "Restore needs permission to read from storage",
                () -> disableRestoreItem(restoreItem),
                this::onRestoreConfirmed,
                () -> enableRestoreItem(restoreItem));

        // check if we have the required permission
        if (pendingAction.isPermissionGranted(this)) {
            pendingAction.showConfirmation(this);
        } else {
            pendingAction.requestPermission(this);
        }

        return true;
    }

    static void disableRestoreItem(Preference restoreItem) {
        restoreItem.setEnabled(false);
    }

    final void onRestoreConfirmed() {
        startRestore();
    }

    static void enableRestoreItem(Preference restoreItem) {
        restoreItem.setEnabled(true);
    }

    final boolean openAbout(Preference preference) {
        startActivity(new Intent(this, AboutActivity.class));
        return true;
    }

    /**
     * onRequestPermissionResult
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        // A result that arrives when no action is pending is ignored.
        if (pendingAction != null) {
            // Only one permission is ever requested, so index 0 is its result. An empty
            // grantResults array, or a different request code, counts as a denial and re-enables
            // the item through the cancel action.
            if (requestCode == pendingAction.requestCode && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pendingAction.showConfirmation(this);
            } else {
                pendingAction.runCancelAction();
            }
            // Cleared so a later permission result cannot replay this action.
            pendingAction = null;
        }
    }

    /**
     * Custom private classes
     */

    // Runs the disable action on creation; the cancel action always follows, confirmed or not.
    static class PermissibleAction {
        /**
         * Public because the activity compares it with the request code it receives in
         * onRequestPermissionsResult.
         */
        public final int requestCode;

        private final String title;
        private final String message;
        private final String permission;

        /**
         * Run by the Yes button; cancelAction runs on every ending, whether Yes, No, rationale
         * cancel or denial.
         */
        private final Runnable confirmAction;
        private final Runnable cancelAction;

        private PermissibleAction(int requestCode,
                                  String permission,
                                  String title,
                                  String message,
                                  Runnable disableAction,
                                  Runnable confirmAction,
                                  Runnable cancelAction) {
            this.requestCode = requestCode;
            this.permission = permission;
            this.title = title;
            this.message = message;

            this.confirmAction = confirmAction;
            this.cancelAction = cancelAction;

            // The disable action is not stored; it runs exactly once, here, before any dialog or
            // permission request can happen.
            disableAction.run();
        }

        public boolean isPermissionGranted(Activity activity) {
            return ContextCompat.checkSelfPermission(activity, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }

        public void requestPermission(Activity activity) {
            // This returns true when the user has denied the permission before. In that case the
            // message is shown first, and the dialog is not cancelable, so either OK requests the
            // permission or Cancel runs the cancel action.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                (dialog, which) -> onRationaleAccepted(activity, dialog, which))
                        .setNegativeButton(android.R.string.cancel,
                                (dialog, which) -> onRationaleCancelled(dialog, which))
                        .show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        }

        final void onRationaleAccepted(Activity activity, DialogInterface dialog, int which) {
            // The result is delivered to the activity's onRequestPermissionsResult, which acts on
            // its pendingAction, normally this instance.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }

        final void onRationaleCancelled(DialogInterface dialog, int which) {
            runCancelAction();
        }

        public void showConfirmation(Activity activity) {
            // Not cancelable, so the user must press Yes or No, and both buttons end by running
            // cancelAction.
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage("Are you sure?")
                    .setPositiveButton("Yes",
                            (dialog, which) -> onConfirmed(dialog, which))
                    .setNegativeButton("No",
                            (dialog, which) -> onConfirmDeclined(dialog, which))
                    .show();
        }

        final void onConfirmed(DialogInterface dialog, int which) {
            confirmAction.run();
            // startBackup and startRestore only launch a background task and return, so this
            // re-enables the item while that task may still be running.
            cancelAction.run();
        }

        final void onConfirmDeclined(DialogInterface dialog, int which) {
            cancelAction.run();
        }

        public void runCancelAction() {
            cancelAction.run();
        }
    }

    /**
     * Private static methods
     */

    private static int resolveThemeResId(Activity activity, int attr) {
        int resId = 0;
        // A zero attribute returns 0 without touching the theme.
        if (attr == 0) return resId;
        final TypedValue typedValue = new TypedValue();
        // Passing true resolves attribute references, so resourceId ends up as the final drawable
        // id rather than another attribute.
        activity.getTheme().resolveAttribute(attr, typedValue, true);
        resId = typedValue.resourceId;
        return resId;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so that the fade applies to the transition this back
        // press starts.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Private methods
     */

    private void startBackup() {
        // Shown on the UI thread before the task starts, and dismissed in showBackupResult once
        // the result is back.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "Backing up...");
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                // Runs off the UI thread, so the backup file work does not block the screen.
                return backupInBackground(params);
            }

            protected String[] backupInBackground(Void... params) {
                String title;
                String message;
                try {
                    BackupHelper backupHelper = new BackupHelper();
                    // Only IOException is turned into a failure message; any other exception
                    // thrown here is not caught.
                    String outFileName = backupHelper.backup(kanjiDbHelper, databaseHelper);
                    title = "Backup complete";
                    message = String.format("Backed up to %s.", outFileName);
                } catch (IOException e) {
                    title = "Backup failed";
                    message = e.getMessage();
                }
                // The fixed order is title, then message, and showBackupResult reads the array in
                // that order.
                return new String[]{title, message};
            }

            @Override
            protected void onPostExecute(String[] strings) {
                // onPostExecute runs on the UI thread, where dialogs may be shown.
                showBackupResult(strings);
            }

            protected void showBackupResult(String[] strings) {
                String title = strings[0], message = strings[1];
                // The progress dialog is closed before the result alert appears, so the two never
                // overlap.
                dialog.dismiss();
                final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(AppSettingsActivity.this);
                alertBuilder.setCancelable(false);
                alertBuilder.setTitle(title);
                alertBuilder.setMessage(message);
                // The listener is empty, so OK only closes the alert.
                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertBuilder.show();
            }
        }.execute();
    }

    private void startRestore() {
        final ProgressDialog dialog = ProgressDialog.show(this, null, "Restoring...");
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                return restoreInBackground(params);
            }

            protected String[] restoreInBackground(Void... params) {
                String title;
                String message;
                try {
                    BackupHelper backupHelper = new BackupHelper();
                    // The returned count is the number of unknown kanji that were skipped. For
                    // example, 0 gives "Restored with no issues", while 3 gives "Restored, 3
                    // unknown kanji skipped".
                    int unknownCount = backupHelper.restore(kanjiDbHelper, databaseHelper);
                    title = "Restore complete";
                    message = unknownCount == 0
                            ? "Restored with no issues"
                            : String.format("Restored, %d unknown kanji skipped", unknownCount);
                } catch (IOException e) {
                    title = "Restore failed";
                    message = e.getMessage();
                }

                // The array is title then message, the order showRestoreResult unpacks.
                return new String[]{title, message};
            }

            @Override
            protected void onPostExecute(String[] strings) {
                showRestoreResult(strings);
            }

            protected void showRestoreResult(String[] strings) {
                String title = strings[0], message = strings[1];
                // The progress dialog is dismissed before the result alert is built.
                dialog.dismiss();
                final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(AppSettingsActivity.this);
                alertBuilder.setCancelable(false);
                alertBuilder.setTitle(title);
                alertBuilder.setMessage(message);
                // With a null listener the OK button just dismisses the alert.
                alertBuilder.setPositiveButton("OK", null);
                alertBuilder.show();
            }
        }.execute();
    }
}
