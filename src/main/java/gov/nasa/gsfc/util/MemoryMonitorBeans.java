/*
 * Looks up the JVM's management beans once, when constructed. It scans the memory pools and
 * garbage collectors, using MemoryMonitor's name tests to pick out the young, survivor, old, perm
 * gen and code cache pools and the young and old collectors. Any not found stay null, and two
 * flags tell callers whether a full set was found.
 */
package gov.nasa.gsfc.util;

import java.lang.management.CompilationMXBean;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.OperatingSystemMXBean;

/**
 * Not much here: these are kept here so that they can easily referenced from any class that needs one.
 */
public class MemoryMonitorBeans {
	/**
	 * MemoryMonitor checks this for the com.sun.management subtype before reading CPU time or
	 * physical memory.
	 */
	public final OperatingSystemMXBean operatingSystem = ManagementFactory.getOperatingSystemMXBean();
	public final CompilationMXBean jitCompiler = ManagementFactory.getCompilationMXBean();
	public final MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();

	public final MemoryPoolMXBean youngMemoryPool;
	public final MemoryPoolMXBean survivorMemoryPool;
	public final MemoryPoolMXBean oldMemoryPool;
	public final MemoryPoolMXBean permGenMemoryPool;
	public final MemoryPoolMXBean codeCacheMemoryPool;
	public final GarbageCollectorMXBean youngCollector;
	public final GarbageCollectorMXBean oldCollector;

	public final boolean hasHeapMemoryPools;
	public final boolean hasCollectors;

	MemoryMonitorBeans() {
		// Determine which Hotspot memory pools we have
		MemoryPoolMXBean y = null, s = null, o = null, p = null, c = null;
		// Each pool takes the first category it matches; if two pools match one category, the last
		// one wins.
		for (MemoryPoolMXBean mxBean : ManagementFactory.getMemoryPoolMXBeans()) {
			String name = mxBean.getName();
			if (MemoryMonitor.isYoungPool(name)) {
				y = mxBean;
			} else if (MemoryMonitor.isSurvivorPool(name)) {
				s = mxBean;
			} else if (MemoryMonitor.isOldPool(name)) {
				o = mxBean;
			} else if (MemoryMonitor.isPermGenPool(name)) {
				p = mxBean;
			} else if (MemoryMonitor.isCodeCachePool(name)) {
				c = mxBean;
			}
		}
		youngMemoryPool = y;
		survivorMemoryPool = s;
		oldMemoryPool = o;
		permGenMemoryPool = p;
		codeCacheMemoryPool = c;

		// When this is false, MemoryMonitor skips polling and prints N/A for heap figures.
		hasHeapMemoryPools = (youngMemoryPool != null && survivorMemoryPool != null && oldMemoryPool != null);

		GarbageCollectorMXBean yC = null;
		GarbageCollectorMXBean oC = null;
		for (GarbageCollectorMXBean mxBean : ManagementFactory.getGarbageCollectorMXBeans()) {
			String name = mxBean.getName();
			if (MemoryMonitor.isYoungGc(name)) {
				yC = mxBean;
			} else if (MemoryMonitor.isOldGc(name)) {
				oC = mxBean;
			}
		}
		youngCollector = yC;
		oldCollector = oC;

		// When this is false, GC figures are neither recorded nor reported.
		hasCollectors = (youngCollector != null && oldCollector != null);
	}
}
