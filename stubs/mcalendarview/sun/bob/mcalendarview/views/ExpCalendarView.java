// Stand-in for the unavailable sun.bob.mcalendarview calendar library, written from its callers
// (ActivityVardiyaTakvimi, DateCellView) only; it has just the members they use.
package sun.bob.mcalendarview.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sun.bob.mcalendarview.a_2;
import sun.bob.mcalendarview.g.c_2;
import sun.bob.mcalendarview.i.b_2;

/**
 * Month calendar that can shrink to one week. Weeks start on Monday; each week is one horizontal
 * row of seven equal columns, days outside the shown month are left blank. Each day is a fresh
 * inflation of the cell layout given to X(), whose root must extend views.a_2. Robolectric keeps
 * "sun." packages out of its sandbox: tests that show it run with CalendarSandboxRunner.
 */
public class ExpCalendarView extends LinearLayout {
    private final List<LinearLayout> rows = new ArrayList<>();
    private final List<sun.bob.mcalendarview.i.a_2> marked = new ArrayList<>();
    private int cellLayout, year, month, markStyle, markColor;
    private sun.bob.mcalendarview.i.a_2 focus;
    private sun.bob.mcalendarview.g.a_2 clickListener = new sun.bob.mcalendarview.g.b_2();
    private c_2 monthListener;

    public ExpCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Calendar now = Calendar.getInstance();
        focus = new sun.bob.mcalendarview.i.a_2(now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        year = focus.d();
        month = focus.c();
    }

    /** Sets the cell layout and rebuilds all cells of the shown month (keeps month/week mode). */
    public void X(int layoutResId) {
        cellLayout = layoutResId;
        draw();
        show();
    }

    /** Sets how marked dates look: style 0 = not shown, 1 = outline, 2 = fill; colorRes = colour resource. */
    public void Y(int style, int colorRes) {
        markStyle = style;
        markColor = getContext().getColor(colorRes);
        refreshMarks();
    }

    /** Sets the date-click listener (a g.b_2 ignores taps). */
    public void Z(sun.bob.mcalendarview.g.a_2 listener) {
        clickListener = listener != null ? listener : new sun.bob.mcalendarview.g.b_2();
    }

    /** Sets the month-change listener. */
    public void a0(c_2 listener) {
        monthListener = listener;
    }

    /** Shrinks to the single week row a_2.e. */
    public void b0() {
        a_2.c = false;
        show();
        if (monthListener != null) monthListener.e(0f);
    }

    /** Expands to the whole month. */
    public void S() {
        a_2.c = true;
        show();
        if (monthListener != null) monthListener.e(1f);
    }

    /** Shows the month of date, focuses that date (its row becomes a_2.d and a_2.e); tells the month listener if the month changed. */
    public void c0(sun.bob.mcalendarview.i.a_2 date) {
        boolean changed = date.d() != year || date.c() != month;
        year = date.d();
        month = date.c();
        focus = date;
        draw();
        a_2.e = a_2.d;
        show();
        if (changed && monthListener != null) monthListener.d(year, month);
    }

    /** Dates marked by tapping (the last tapped date); live list. */
    public List<sun.bob.mcalendarview.i.a_2> getMarkedDates() {
        return marked;
    }

    private void draw() {
        removeAllViews();
        rows.clear();
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        int lead = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7; // blanks before day 1, Monday = 0
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean focusHere = focus.d() == year && focus.c() == month;
        a_2.d = (lead + (focusHere ? focus.b() : 1) - 1) / 7;
        if (cellLayout == 0) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout row = null;
        for (int i = 0; i < (lead + days + 6) / 7 * 7; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                rows.add(row);
            }
            View cell;
            int height = LayoutParams.MATCH_PARENT;
            if (i < lead || i >= lead + days) {
                cell = new View(getContext());
            } else {
                final sun.bob.mcalendarview.i.a_2 date = new sun.bob.mcalendarview.i.a_2(year, month, i - lead + 1);
                cell = inflater.inflate(cellLayout, row, false);
                if (cell.getLayoutParams() != null) height = cell.getLayoutParams().height;
                if (cell instanceof sun.bob.mcalendarview.views.a_2) {
                    ((sun.bob.mcalendarview.views.a_2) cell).setDisplayText(new b_2(date));
                }
                cell.setTag(date);
                final int rowIndex = rows.size() - 1;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        focus = date;
                        a_2.d = rowIndex;
                        marked.clear();
                        marked.add(date);
                        refreshMarks();
                        clickListener.a(v, date);
                    }
                });
            }
            row.addView(cell, new LayoutParams(0, height, 1f));
        }
        refreshMarks();
    }

    /** Month mode shows every row; week mode only row a_2.e (clamped to the month). */
    private void show() {
        int week = Math.max(0, Math.min(a_2.e, rows.size() - 1));
        for (int r = 0; r < rows.size(); r++) {
            rows.get(r).setVisibility(a_2.c || r == week ? VISIBLE : GONE);
        }
    }

    private void refreshMarks() {
        for (LinearLayout row : rows) {
            for (int k = 0; k < row.getChildCount(); k++) {
                View cell = row.getChildAt(k);
                GradientDrawable mark = null;
                if (markStyle != 0 && cell.getTag() instanceof sun.bob.mcalendarview.i.a_2
                        && isMarked((sun.bob.mcalendarview.i.a_2) cell.getTag())) {
                    mark = new GradientDrawable();
                    if (markStyle == 1) mark.setStroke(Math.round(2 * getResources().getDisplayMetrics().density), markColor);
                    else mark.setColor(markColor);
                }
                cell.setForeground(mark);
            }
        }
    }

    private boolean isMarked(sun.bob.mcalendarview.i.a_2 date) {
        for (sun.bob.mcalendarview.i.a_2 m : marked) {
            if (m.d() == date.d() && m.c() == date.c() && m.b() == date.b()) return true;
        }
        return false;
    }
}
