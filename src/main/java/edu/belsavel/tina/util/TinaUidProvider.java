package edu.belsavel.tina.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class provides new unique numeric values for ids.
 */
public class TinaUidProvider {

    // UIDs are negative, starting at -1 and decrementing with each new UID.
    private static final AtomicInteger CURRENT_UID = new AtomicInteger(-1);

    /**
     * This method provides a unique numerical value for a new object.
     */
    public static int createNewUID() {
        // Atomic, so concurrent callers get distinct values: -1, -2 and so on. After
        // Integer.MIN_VALUE it wraps to Integer.MAX_VALUE.
        return CURRENT_UID.getAndDecrement();
    }

	private TinaUidProvider() {}
}
