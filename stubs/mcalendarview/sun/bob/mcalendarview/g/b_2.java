// Stand-in for the unavailable sun.bob.mcalendarview calendar library, written from its callers
// (ActivityVardiyaTakvimi, DateCellView) only; it has just the members they use.
package sun.bob.mcalendarview.g;

import android.view.View;

/** Default date-click listener that ignores taps (the view still focuses and marks the date). */
public class b_2 implements a_2 {
    @Override
    public void a(View view, sun.bob.mcalendarview.i.a_2 date) {
    }
}
