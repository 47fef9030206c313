/*
 * Dialog preference that edits a reminder time and a set of weekdays, stored under its key with
 * ".hour", ".minute" and ".days" suffixes. onBindDialogView loads stored values into a time picker
 * and seven day toggles. onClick writes them back only on the positive button, then asks
 * AlarmHelper to schedule the reminder. The view fields are assigned during binding and read in
 * onClick, so saving depends on the dialog view having been bound first.
 */
package com.evlelor.kanjiup.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.util.AlarmHelper;

import java.util.Calendar;

public class TimePreference extends DialogPreference {

  private ToggleButton monday;
  private ToggleButton tuesday;
  private ToggleButton wednesday;
  private ToggleButton thursday;
  private ToggleButton friday;
  private ToggleButton saturday;
  private ToggleButton sunday;
  private TimePicker timePicker;

  private Context context;

  public TimePreference(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;
  }

  @Override
  public void onBindDialogView(View view) {
    timePicker = (TimePicker) view.findViewById(R.id.prefTimePicker);
    monday = (ToggleButton) view.findViewById(R.id.toggleMon);
    tuesday = (ToggleButton) view.findViewById(R.id.toggleTue);
    wednesday = (ToggleButton) view.findViewById(R.id.toggleWed);
    thursday = (ToggleButton) view.findViewById(R.id.toggleThu);
    friday = (ToggleButton) view.findViewById(R.id.toggleFri);
    saturday = (ToggleButton) view.findViewById(R.id.toggleSat);
    sunday = (ToggleButton) view.findViewById(R.id.toggleSun);

    Calendar current = Calendar.getInstance();
    int hour = current.get(Calendar.HOUR_OF_DAY);
    int minute = current.get(Calendar.MINUTE);

    SharedPreferences sharedPreferences = getSharedPreferences();
    // With no stored hour or minute, the picker shows the current time at the moment the dialog
    // opens.
    timePicker.setCurrentHour(sharedPreferences.getInt(getKey() + ".hour", hour));
    timePicker.setCurrentMinute(sharedPreferences.getInt(getKey() + ".minute", minute));

    // Weekdays are stored as a bit mask, Monday in the lowest bit; default is Monday to Friday
    int days = sharedPreferences.getInt(getKey() + ".days", 31);
    // Each toggle tests one bit; a stored 65 (1 + 64) checks only Monday and Sunday.
    monday.setChecked((days & 1) == 1);
    tuesday.setChecked((days & 2) == 2);
    wednesday.setChecked((days & 4) == 4);
    thursday.setChecked((days & 8) == 8);
    friday.setChecked((days & 16) == 16);
    saturday.setChecked((days & 32) == 32);
    sunday.setChecked((days & 64) == 64);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Any other button, such as cancel, leaves the stored values and the reminder untouched.
    if (which == DialogInterface.BUTTON_POSITIVE) {
      SharedPreferences.Editor editor = getEditor();
      editor.putInt(getKey() + ".hour", timePicker.getCurrentHour());
      editor.putInt(getKey() + ".minute", timePicker.getCurrentMinute());

      // The mask is rebuilt from zero, so unchecked days are cleared: Tuesday and Saturday give 2
      // | 32 = 34. With every day unchecked, 0 is stored, and the next load shows no day checked
      // rather than the weekday default.
      int days = 0;
      days |= monday.isChecked() ? 1 : 0;
      days |= tuesday.isChecked() ? 2 : 0;
      days |= wednesday.isChecked() ? 4 : 0;
      days |= thursday.isChecked() ? 8 : 0;
      days |= friday.isChecked() ? 16 : 0;
      days |= saturday.isChecked() ? 32 : 0;
      days |= sunday.isChecked() ? 64 : 0;
      editor.putInt(getKey() + ".days", days);

      // commit writes synchronously, so the new values are stored before scheduleReminder is
      // called.
      editor.commit();

      AlarmHelper.scheduleReminder(this.context, true, true);
    }
  }
}
