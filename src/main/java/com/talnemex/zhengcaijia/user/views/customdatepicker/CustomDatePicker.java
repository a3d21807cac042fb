package com.talnemex.zhengcaijia.user.views.customdatepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.talnemex.zhengcaijia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom dialog with year / month / day (and hour / minute) wheels limited to [start, end]; the
 * confirm button hands the chosen time to the ResultHandler as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final ResultHandler mHandler;
    private final Dialog mDialog;
    private final NumberPicker mYear, mMonth, mDay, mHour, mMinute;
    private final View mHourText, mMinuteText;
    private final Calendar mStart;
    private final Calendar mEnd;
    private final Calendar mSelected = Calendar.getInstance();
    /**
     * False when start or end is not a time in FORMAT or start is not before end: nothing shows.
     */
    private final boolean mCanAccess;
    private boolean mIsLoop = true;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        mHandler = resultHandler;
        mStart = parse(startDate);
        mEnd = parse(endDate);
        mCanAccess = mStart != null && mEnd != null && mStart.before(mEnd);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_date_picker, null);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mYear = view.findViewById(R.id.picker_year);
        mMonth = view.findViewById(R.id.picker_month);
        mDay = view.findViewById(R.id.picker_day);
        mHour = view.findViewById(R.id.picker_hour);
        mMinute = view.findViewById(R.id.picker_minute);
        mHourText = view.findViewById(R.id.picker_hour_text);
        mMinuteText = view.findViewById(R.id.picker_minute_text);

        NumberPicker.Formatter twoDigits = value -> String.format(Locale.US, "%02d", value);
        for (NumberPicker picker : new NumberPicker[]{mYear, mMonth, mDay, mHour, mMinute}) {
            if (picker != mYear) {
                picker.setFormatter(twoDigits);
            }
            picker.setOnValueChangedListener((p, oldVal, newVal) -> onPickerChanged());
        }

        view.findViewById(R.id.picker_cancel).setOnClickListener(v -> mDialog.dismiss());
        view.findViewById(R.id.picker_ok).setOnClickListener(v -> {
            mHandler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(mSelected.getTime()));
            mDialog.dismiss();
        });
    }

    /**
     * false hides the hour and minute wheels; the time handed back keeps their last values.
     */
    public void showSpecificTime(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        mHour.setVisibility(visibility);
        mHourText.setVisibility(visibility);
        mMinute.setVisibility(visibility);
        mMinuteText.setVisibility(visibility);
    }

    /**
     * Whether the wheels wrap around from their last value to their first.
     */
    public void setIsLoop(boolean isLoop) {
        mIsLoop = isLoop;
        for (NumberPicker picker : new NumberPicker[]{mYear, mMonth, mDay, mHour, mMinute}) {
            picker.setWrapSelectorWheel(isLoop);
        }
    }

    /**
     * Opens the dialog on time ("yyyy-MM-dd HH:mm"; outside the range it is moved to the nearest
     * end).
     */
    public void show(String time) {
        if (!mCanAccess) {
            return;
        }
        setSelectedTime(time);
        mDialog.show();
    }

    /**
     * Moves the wheels to time ("yyyy-MM-dd HH:mm"), kept inside the range.
     */
    public void setSelectedTime(String time) {
        Calendar calendar = parse(time);
        if (!mCanAccess || calendar == null) {
            return;
        }
        select(calendar);
    }

    /**
     * Rebuilds the selection from the wheels; a day past the month's end becomes its last day.
     */
    private void onPickerChanged() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear.getValue(), mMonth.getValue() - 1, 1, mHour.getValue(), mMinute.getValue());
        calendar.set(Calendar.DAY_OF_MONTH,
                Math.min(mDay.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        select(calendar);
    }

    private void select(Calendar calendar) {
        if (calendar.before(mStart)) {
            calendar = (Calendar) mStart.clone();
        } else if (calendar.after(mEnd)) {
            calendar = (Calendar) mEnd.clone();
        }
        mSelected.setTimeInMillis(calendar.getTimeInMillis());
        updatePickers();
    }

    /**
     * Sets each wheel's range from the wheels above it (only at the range's first/last year,
     * month, day and hour is a wheel cut short) and its value from the selection.
     */
    private void updatePickers() {
        int year = mSelected.get(Calendar.YEAR);
        int month = mSelected.get(Calendar.MONTH) + 1;
        int day = mSelected.get(Calendar.DAY_OF_MONTH);
        int hour = mSelected.get(Calendar.HOUR_OF_DAY);
        int minute = mSelected.get(Calendar.MINUTE);

        setRange(mYear, mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR), year);

        boolean atStart = year == mStart.get(Calendar.YEAR);
        boolean atEnd = year == mEnd.get(Calendar.YEAR);
        setRange(mMonth, atStart ? mStart.get(Calendar.MONTH) + 1 : 1,
                atEnd ? mEnd.get(Calendar.MONTH) + 1 : 12, month);

        atStart = atStart && month == mStart.get(Calendar.MONTH) + 1;
        atEnd = atEnd && month == mEnd.get(Calendar.MONTH) + 1;
        setRange(mDay, atStart ? mStart.get(Calendar.DAY_OF_MONTH) : 1,
                atEnd ? mEnd.get(Calendar.DAY_OF_MONTH) : mSelected.getActualMaximum(Calendar.DAY_OF_MONTH), day);

        atStart = atStart && day == mStart.get(Calendar.DAY_OF_MONTH);
        atEnd = atEnd && day == mEnd.get(Calendar.DAY_OF_MONTH);
        setRange(mHour, atStart ? mStart.get(Calendar.HOUR_OF_DAY) : 0,
                atEnd ? mEnd.get(Calendar.HOUR_OF_DAY) : 23, hour);

        atStart = atStart && hour == mStart.get(Calendar.HOUR_OF_DAY);
        atEnd = atEnd && hour == mEnd.get(Calendar.HOUR_OF_DAY);
        setRange(mMinute, atStart ? mStart.get(Calendar.MINUTE) : 0,
                atEnd ? mEnd.get(Calendar.MINUTE) : 59, minute);
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        // Widen first so the new bounds never cross the old ones.
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(Math.max(max, picker.getMaxValue()));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(mIsLoop);
    }

    private static Calendar parse(String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time));
            return calendar;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
