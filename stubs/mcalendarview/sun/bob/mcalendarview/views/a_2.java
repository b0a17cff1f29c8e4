// Stand-in for the unavailable sun.bob.mcalendarview calendar library, written from its callers
// (ActivityVardiyaTakvimi, DateCellView) only; it has just the members they use.
package sun.bob.mcalendarview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Base class of a day cell: the root of the cell layout given to ExpCalendarView.X(). */
public class a_2 extends LinearLayout {
    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the cell's day. Default: writes the day number into a first TextView child, if any. */
    public void setDisplayText(sun.bob.mcalendarview.i.b_2 day) {
        if (getChildCount() > 0 && getChildAt(0) instanceof TextView) {
            ((TextView) getChildAt(0)).setText(day.b());
        }
    }
}
