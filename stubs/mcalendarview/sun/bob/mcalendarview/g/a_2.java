// Stand-in for the unavailable sun.bob.mcalendarview calendar library, written from its callers
// (ActivityVardiyaTakvimi, DateCellView) only; it has just the members they use.
package sun.bob.mcalendarview.g;

import android.view.View;

/** Date-click listener: called when the user taps a day cell. */
public interface a_2 {
    /** @param view the tapped cell, @param date its date */
    void a(View view, sun.bob.mcalendarview.i.a_2 date);
}
