// Stand-in for the unavailable sun.bob.mcalendarview calendar library, written from its callers
// (ActivityVardiyaTakvimi, DateCellView) only; it has just the members they use.
package sun.bob.mcalendarview.i;

/** One day shown in a cell. */
public class b_2 {
    private final a_2 date;

    public b_2(a_2 date) {
        this.date = date;
    }

    /** The date this day stands for. */
    public a_2 a() {
        return date;
    }

    /** Day-of-month text, unpadded ("5"). */
    public String b() {
        return String.valueOf(date.b());
    }
}
