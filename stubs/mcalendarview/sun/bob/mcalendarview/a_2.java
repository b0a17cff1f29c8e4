// Stand-in for the unavailable sun.bob.mcalendarview calendar library, written from its callers
// (ActivityVardiyaTakvimi, DateCellView) only; it has just the members they use.
package sun.bob.mcalendarview;

/** Shared week-row state of the calendar. Rows are 0-based week rows of the shown month. */
public class a_2 {
    /** true while the whole month is shown, false while shrunk to one week (b0/S keep it in step). */
    public static boolean c = true;
    /** Row of the focused date (today, the last tapped date, or the date given to c0). */
    public static int d;
    /** Row that ExpCalendarView.b0() shrinks to; callers copy d into it before shrinking. */
    public static int e;
    /** Row the month was expanded from; callers record d here before S(). The view does not read it. */
    public static int f;
}
