/*
 * Shows the study settings screen with a toolbar back arrow. It schedules or cancels reminders
 * when the alarm checkbox changes and lets the user pick which lessons are SRS-enabled. Picking
 * lessons first runs a background task that reads chapter boundaries from a bundled JSON asset,
 * the enabled lesson list from the database and each lesson's kanji. It then offers a multi-choice
 * dialog whose confirmed toggles are written back lesson by lesson. The lessons preference stays
 * disabled from the click until either dialog button closes the dialog.
 */
package com.evlelor.kanjiup.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.evlelor.kanjiup.KanjiUpApplication;
import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.adapter.ChapterAdapter;
import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.iap.IapManager;
import com.evlelor.kanjiup.model.KanjiOrder;
import com.evlelor.kanjiup.util.AlarmHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class StudySettingsActivity extends AppCompatPreferenceActivity {

    private String logTag = StudySettingsActivity.class.getSimpleName();

    /* Repositories */
    @Inject protected KanjiDbHelper kanjiDbHelper;
    @Inject protected DatabaseHelper databaseHelper;
    @Inject protected IapManager iapManager;

    /* Views */
    @Bind(R.id.toolbar) protected Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fades in on entry, matching the fade played by onBackPressed on exit.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        /* Inject */
        ((KanjiUpApplication) getApplicationContext()).getApplicationComponent().inject(this);

        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        // Inject
        ((KanjiUpApplication)this.getApplication()).getApplicationComponent().inject(this);

        toolbar.setClickable(true);
        toolbar.setTitle("Study Settings");
        // The arrow drawable comes from the theme's homeAsUpIndicator attribute.
        toolbar.setNavigationIcon(resolveThemeAttribute(this, R.attr.homeAsUpIndicator));
        toolbar.setNavigationOnClickListener(view -> handleNavigationClick(view));

        addPreferencesFromResource(R.xml.study_preferences);

        // Listen for alarm settings changes
        Preference.OnPreferenceChangeListener listener = (preference, newValue) -> onAlarmsChanged(preference, newValue);

        // The key must match an entry in study_preferences that is a CheckBoxPreference; otherwise
        // the cast or the listener call below fails.
        CheckBoxPreference alarms = (CheckBoxPreference)findPreference("alarms.enabled");
        alarms.setOnPreferenceChangeListener(listener);

        // Listen for study lesson settings changes
        Preference lessons = findPreference("enabled_lessons");
        lessons.setOnPreferenceClickListener(preference -> onLessonsClicked(lessons, preference));
    }

    final void handleNavigationClick(View view) {
        onBackPressed();
    }

    private boolean onAlarmsChanged(Preference preference, Object newValue) {
        // newValue is the checkbox's new Boolean state; returning true lets the preference store
        // it.
        AlarmHelper.scheduleReminder(getApplicationContext(), (boolean)newValue, true);
        return true;
    }

    private boolean onLessonsClicked(final Preference lessons, Preference preference) {

        // Disabled so a second click cannot start another task and dialog while one is pending.
        lessons.setEnabled(false);

        // Get a list of lessons and display multi select alert
        new AsyncTask<Void, Void, String[]>() {

            // Each task owns these lists. checkedStates and lessonLabels line up index by index,
            // while selectedIndexes records every toggle in order, repeats included.
            private List<String> lessonLabels = new ArrayList<>();
            private List<Integer> selectedIndexes = new ArrayList<>();
            private List<Boolean> checkedStates = new ArrayList<>();

            @Override
            protected String[] doInBackground(Void... params) {

                try {
                    InputStream is = getAssets().open(String.format("lessons/%s.json", "heisig"));
                    ObjectMapper om = new ObjectMapper();
                    ChapterAdapter.Study study = om.readValue(is, ChapterAdapter.Study.class);
                    is.close();

                    // Enabled lessons are given as 0-based positions, compared against
                    // lessonNumber before its increment.
                    List<Integer> lessonIds = databaseHelper.getSrsEnabledLessons(KanjiOrder.HEISIG);

                    // Each value in chapter.lessons is a lesson's last frame, and frameStart is
                    // one past the previous one. For example, lessons 15 and 38 cover frames 1-15
                    // and 16-38.
                    int frameStart = 1;
                    int lessonNumber = 0;

                    for (ChapterAdapter.Chapter chapter : study.chapters) {
                        for (int lesson : chapter.lessons) {

                            // Lessons ending at frame 100 or later require the "premium" feature
                            if (iapManager.isAvailable() || lesson < 100) {
                                // Uses the first two characters of the result for the label, so it
                                // must hold at least two.
                                String frameKanji = kanjiDbHelper.getFrameCharacters(KanjiOrder.HEISIG, frameStart, lesson);

                                // The state uses the 0-based lessonNumber and the label shows it
                                // plus one, so position i in the dialog is lesson i. Skipped
                                // lessons do not advance lessonNumber.
                                checkedStates.add(lessonIds.contains(lessonNumber));
                                lessonLabels.add(String.format("Lesson %d (%s - %s)", ++lessonNumber, frameKanji.substring(0, 1), frameKanji.substring(1, 2)));
                            }

                            // Advanced even for skipped lessons so the next lesson's frame range
                            // stays correct.
                            frameStart = lesson + 1;
                        }
                    }
                } catch (Exception ex) {
                    // Whatever lessons were collected before the failure are still returned and
                    // shown.
                    Crashlytics.log(Log.ERROR, logTag, "Error reading lessons:" + ex.getMessage());
                    Log.e(logTag, "Error reading lessons", ex);
                }

                return lessonLabels.toArray(new String[lessonLabels.size()]);
            }

            @Override
            protected void onPostExecute(String[] labels) {

                // setMultiChoiceItems needs a primitive array, built here from the boxed states.
                boolean[] checkedItems = new boolean[checkedStates.size()];
                for (int idx = 0; idx < checkedStates.size(); idx++) {
                    checkedItems[idx] = checkedStates.get(idx);
                }

                new AlertDialog.Builder(StudySettingsActivity.this)
                        .setCancelable(false)
                        .setTitle("Select Lessons")
                        .setMultiChoiceItems(labels, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                if (isChecked) {
                                    // which is the item's position, the same index as in
                                    // checkedStates.
                                    checkedStates.set(which, true);
                                } else {
                                    checkedStates.set(which, false);
                                }

                                selectedIndexes.add(which);
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Each toggled position is written with its final state, once per
                                // toggle; Cancel writes nothing.
                                for (Integer updateIndex : selectedIndexes) {
                                    // The dialog position is the 0-based index that
                                    // getSrsEnabledLessons was matched against.
                                    databaseHelper.setSrsLessonActive(KanjiOrder.HEISIG, updateIndex, checkedStates.get(updateIndex));
                                }

                                lessons.setEnabled(true);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                lessons.setEnabled(true);
                            }
                        })
                        .show();
            }
        }.execute();

        return true;
    }

    /**
     * Returns 0 without a theme lookup when attrResId is 0. Otherwise it returns the resource id
     * the theme resolves the attribute to, following references.
     */
    private static int resolveThemeAttribute(Activity activity,
                                             int attrResId) {
        int resId = 0;
        if (attrResId == 0) {
            return resId;
        }
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(attrResId, typedValue, true);
        resId = typedValue.resourceId;
        return resId;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Fades out after the activity is finished.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
