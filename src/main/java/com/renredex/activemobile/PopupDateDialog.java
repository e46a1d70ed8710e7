/*
 * Inline date-then-time picker built from the dialog_datetime layout. The first Next stores the
 * picked day in selDate and swaps the date picker for the time picker. Done combines that day with
 * the picked time and passes it to the PopupDateHandler only if it is not in the past. Back on the
 * time step returns to the date step, and Cancel on the date step passes null to the handler;
 * onTimeView records which step is showing.
 */
package com.renredex.activemobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public class PopupDateDialog extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private TextView nextText;
    private TextView backText;
    private TextView titleText;
    private PopupDateHandler delegate;

    private DatePicker datePicker;
    private TimePicker timePicker;

    private Boolean onTimeView = false;

    /**
     * Starts as the given date or now; its time-of-day fields survive until the time step
     * overwrites hour and minute.
     */
    private Date selDate;

    public PopupDateDialog(Context context, AttributeSet attrs, int defStyle, PopupDateHandler delegate, Date selDate) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.dialog_datetime, this);
        mContext = context;
        this.delegate = delegate;
        this.selDate = selDate;
        setupDialog();
    }

    public void setupDialog() {
      //Grab everything we need to operate.
        nextText = (TextView) findViewById(R.id.tv_NextOK);
        backText = (TextView) findViewById(R.id.tv_CancelDate);
        datePicker = (DatePicker) findViewById(R.id.dt_DatePicker);
        timePicker = (TimePicker) findViewById(R.id.dt_TimePicker);

        // With no starting date, selDate becomes now and the pickers keep their initial values;
        // otherwise both pickers are set from its fields.
        if (selDate == null) {
            selDate = java.util.Calendar.getInstance().getTime();
        } else {
            Calendar calInit = java.util.Calendar.getInstance();

            calInit.setTime(selDate);

            int yr = calInit.get(Calendar.YEAR);
            // Calendar months count from zero, as DatePicker expects, so the month passes through
            // unchanged.
            int month = calInit.get(Calendar.MONTH);
            int day = calInit.get(Calendar.DAY_OF_MONTH);
            int hr = calInit.get(Calendar.HOUR_OF_DAY);
            int min = calInit.get(Calendar.MINUTE);

            timePicker.setCurrentHour(hr);
            timePicker.setCurrentMinute(min);

            datePicker.updateDate(yr, month, day);
        }

        // Days before today cannot be picked, but earlier hours of today still can, so isDateValid
        // checks again on Done.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);

        titleText = (TextView) findViewById(R.id.tv_DateTime);

      //Set the delegates for the two buttons.
        backText.setOnClickListener(this);
        nextText.setOnClickListener(this);
    }

    public Date getDateFromDatePicker(DatePicker datePicker){
        int day = datePicker.getDayOfMonth();
        int  month = datePicker.getMonth();
        int  year =  datePicker.getYear();

        // Create a new Date type, modify the year, day, month.
        java.util.Calendar newDateCal = java.util.Calendar.getInstance();

        // Starts from selDate so its hour, minute, second and millisecond are kept; only the day,
        // month and year are replaced.
        newDateCal.setTime(selDate);
        newDateCal.set(java.util.Calendar.DAY_OF_MONTH, day);
        newDateCal.set(java.util.Calendar.MONTH, month);
        newDateCal.set(java.util.Calendar.YEAR, year);

        return newDateCal.getTime();
    }

    public Date isDateValid(Calendar proposedDateCalendar) {
        Calendar currentCalendar = java.util.Calendar.getInstance();

        // Returns null when the proposal is already past; for example, at 14:05, today at 14:00
        // gives null.
        if (currentCalendar.after(proposedDateCalendar)) {
            return null;
        }
        return proposedDateCalendar.getTime();
    }

    public Calendar getTimeFromTimePicker(TimePicker timePicker){
        int hour = timePicker.getCurrentHour();
        int min = timePicker.getCurrentMinute();

        // Create a new Date type, modify the hour and minute.
        java.util.Calendar newDateCal = java.util.Calendar.getInstance();

        // The day comes from the datePicker field, not a parameter, so this must run while that
        // picker still holds the chosen day.
        newDateCal.setTime(getDateFromDatePicker(datePicker));
        newDateCal.set(Calendar.HOUR_OF_DAY, hour);
        newDateCal.set(Calendar.MINUTE, min);

        return newDateCal;
    }

    @Override
    public void onClick(View v) {
        if (v == nextText) {

            if (!onTimeView) {
                selDate = getDateFromDatePicker(datePicker);
                onTimeView = true;
                titleText.setText("Select a time");
                backText.setText("Back");
                nextText.setText("Done");
                datePicker.setVisibility(GONE);
                timePicker.setVisibility(VISIBLE);
            } else {
                // On Done, a past time shows a toast and keeps the dialog on the time step; the
                // handler hears only a valid date.
                Date validDate = isDateValid(getTimeFromTimePicker(timePicker));

                if (validDate == null) {
                    Toast.makeText(mContext, "Please select a future date", Toast.LENGTH_SHORT).show();
                } else {
                    delegate.dateSelected(validDate);
                }
            }
        } else if (v == backText) {
            if (onTimeView) {
                backText.setText("Cancel");
                onTimeView = false;
                titleText.setText("Select a date");
                nextText.setText("Next");
                datePicker.setVisibility(VISIBLE);
                timePicker.setVisibility(GONE);
            } else {
                delegate.dateSelected(null);
            }
        }
    }
}
