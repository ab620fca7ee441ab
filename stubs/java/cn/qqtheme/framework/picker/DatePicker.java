// Stand-in for qqtheme AndroidPicker's cn.qqtheme.framework.picker.DatePicker (year-month-day mode; library not
// served by any registry): a dialog with year, month and day wheels inside the set range; turning a wheel tells
// the OnWheelListener, confirm reports the date ("2000", "03", "05") to the OnYearMonthDayPickListener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Year, month and day are separate NumberPickers here, laid out by WheelPicker; AndroidPicker's
 * DatePicker draws its own WheelView wheels instead. Turning the year wheel clamps the month and
 * day to the range and refills their wheels, and turning the month wheel refills the day wheel.
 */
public class DatePicker extends WheelPicker {
    private int startYear = 2010, startMonth = 1, startDay = 1;
    private int endYear = 2020, endMonth = 12, endDay = 31;
    private int selectedYear, selectedMonth, selectedDay;
    private boolean resetWhileWheel = true;
    private OnYearMonthDayPickListener onDatePickListener;
    private OnWheelListener onWheelListener;
    private NumberPicker yearWheel, monthWheel, dayWheel;

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    public DatePicker(Activity activity) {
        super(activity);
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    /** Whether turning the year (or month) wheel puts the wheels after it back to their first item. */
    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    public String getSelectedYear() {
        return String.valueOf(selectedYear);
    }

    public String getSelectedMonth() {
        return fillZero(selectedMonth);
    }

    public String getSelectedDay() {
        return fillZero(selectedDay);
    }

    @Override
    protected List<NumberPicker> makeWheels() {
        clampSelection(false);
        yearWheel = newWheel();
        monthWheel = newWheel();
        dayWheel = newWheel();
        fill(yearWheel, numbers(startYear, endYear, false), selectedYear - startYear);
        refillMonthWheel();
        refillDayWheel();
        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedYear = startYear + newVal;
                clampSelection(resetWhileWheel);
                refillMonthWheel();
                refillDayWheel();
                if (onWheelListener != null) {
                    onWheelListener.onYearWheeled(newVal, getSelectedYear());
                }
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedMonth = firstMonth() + newVal;
                if (resetWhileWheel) {
                    selectedDay = firstDay();
                }
                clampSelection(false);
                refillDayWheel();
                if (onWheelListener != null) {
                    onWheelListener.onMonthWheeled(newVal, getSelectedMonth());
                }
            }
        });
        dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedDay = firstDay() + newVal;
                if (onWheelListener != null) {
                    onWheelListener.onDayWheeled(newVal, getSelectedDay());
                }
            }
        });
        return Arrays.asList(yearWheel, monthWheel, dayWheel);
    }

    @Override
    protected void onSubmit() {
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }

    private int firstMonth() {
        return selectedYear == startYear ? startMonth : 1;
    }

    private int lastMonth() {
        return selectedYear == endYear ? endMonth : 12;
    }

    private int firstDay() {
        return selectedYear == startYear && selectedMonth == startMonth ? startDay : 1;
    }

    private int lastDay() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(selectedYear, selectedMonth - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        return selectedYear == endYear && selectedMonth == endMonth ? Math.min(days, endDay) : days;
    }

    /** Keeps the selected date inside the range; with reset, month and day go to their first item. */
    private void clampSelection(boolean reset) {
        selectedYear = Math.max(startYear, Math.min(endYear, selectedYear));
        selectedMonth = reset ? firstMonth() : Math.max(firstMonth(), Math.min(lastMonth(), selectedMonth));
        selectedDay = reset ? firstDay() : Math.max(firstDay(), Math.min(lastDay(), selectedDay));
    }

    private void refillMonthWheel() {
        fill(monthWheel, numbers(firstMonth(), lastMonth(), true), selectedMonth - firstMonth());
    }

    private void refillDayWheel() {
        fill(dayWheel, numbers(firstDay(), lastDay(), true), selectedDay - firstDay());
    }

    private static List<String> numbers(int from, int to, boolean zeroFill) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(zeroFill ? fillZero(i) : String.valueOf(i));
        }
        return list;
    }

    private static String fillZero(int number) {
        return String.format(Locale.US, "%02d", number);
    }
}
