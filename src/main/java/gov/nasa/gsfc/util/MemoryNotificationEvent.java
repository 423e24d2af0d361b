/*
 * Callback implemented by objects that want memory threshold notifications passed to them.
 */
package gov.nasa.gsfc.util;

import java.lang.management.MemoryNotificationInfo;

/**
 * Handler told by {@link MemoryMonitor} when a memory pool first passes its usage threshold.
 */
public interface MemoryNotificationEvent {

    public void processNotification(MemoryNotificationInfo details);
}
