// Stand-in for the unavailable sun.bob.mcalendarview calendar library, written from its callers
// (ActivityVardiyaTakvimi, DateCellView) only; it has just the members they use.
package sun.bob.mcalendarview.i;

/** A calendar date; month is 1-12. */
public class a_2 {
    private final int year, month, day;

    public a_2(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** Day of month, 1-31. */
    public int b() {
        return day;
    }

    /** Month, 1-12. */
    public int c() {
        return month;
    }

    /** Year, e.g. 2024. */
    public int d() {
        return year;
    }
}
