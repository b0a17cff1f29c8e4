// Stand-in for the unavailable sun.bob.mcalendarview calendar library, written from its callers
// (ActivityVardiyaTakvimi, DateCellView) only; it has just the members they use.
package sun.bob.mcalendarview.g;

/** Month-change listener. */
public interface c_2 {
    /** The shown month changed to month (1-12) of year. */
    void d(int year, int month);

    /** Expansion state changed: 1 = whole month shown (S), 0 = one week shown (b0). */
    void e(float v);
}
