/*
 * Hooks into Robolectric's per-method class-loader configuration so that it also instruments the
 * calendar view package and loads it inside the sandbox.
 */
package com.drasazo.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads classes of packages starting with "sun." into its sandbox, so the calendar
 * stand-in (package sun.bob.mcalendarview) would extend the host's, not the sandbox's, Android views.
 * This runner takes that package into the sandbox; tests that open the shift calendar run with it.
 */
public class CalendarSandboxRunner extends RobolectricTestRunner {
    /**
     * The trailing dot limits the prefix match to this package and its subpackages, not to sibling
     * names that merely start the same way.
     */
    static final String CALENDAR = "sun.bob.mcalendarview.";

    public CalendarSandboxRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The extra package also keeps this configuration, and so its sandbox, apart from the plain one.
        InstrumentationConfiguration.Builder b =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).addInstrumentedPackage(CALENDAR);
        // Rebuilding from every builder field, instead of building plainly, lets an anonymous
        // subclass override shouldAcquire.
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // The package is tested first, so it is acquired even where the inherited rule
                // would exclude it.
                return name.startsWith(CALENDAR) || super.shouldAcquire(name);
            }
        };
    }
}
