package gov.nasa.gsfc.util;

import com.google.common.collect.ImmutableSet;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;

/**
 * Class that handles the JVM Memory monitoring.
 */

public enum MemoryMonitor {
	/**
	 * Enum singleton: every field below is built once, in declaration order, when the class is
	 * first used, so the beans are looked up before the poller can run.
	 */
	INSTANCE;

	/**
	 * Runtime is a singleton
	 */
	private final Runtime fRuntime = Runtime.getRuntime();

	/**
	 * This class: MemoryMonitor sends notifications if memory gets low.
	 */
	private final MemoryMonitorNotifications fNotifications = new MemoryMonitorNotifications();

	/**
	 * Keep a bunch of ManagmentFactory beans.
	 */
	private final MemoryMonitorBeans beans = new MemoryMonitorBeans();

	/**
	 * Totals for each type of memory. Filled by the MemPoller thread.
	 */
	private final Mem mem = new Mem();

	/**
	 * Various run time totals. GC time, etc.
	 */
	private final Times times = new Times();

	/**
	 * Garbage collection counts at the start of statistics.
	 */
	private final MemMonGcCounts gccounts = new MemMonGcCounts();

	/**
	 * Little classes to access the runtime memory info.
	 */
	public final MemMonRuntimeAccessors runtime = new MemMonRuntimeAccessors();

	/**
	 * Count the number of times that startStatistics() has been called. stopStatistics() checks the count is zero
	 * before allowing stats to finish.
	 */
	private final AtomicInteger starts = new AtomicInteger();

	/**
	 * We keep a list of received notifications so that we can send each one only once.
	 */
	private final Collection<String> fNotificationsEncountered = new ArrayList<>();

	/**
	 * Basic thread to poll memory details. See the inner class for details.
	 */
	private final MemPoller poller = new MemPoller();

	/**
	 * Enum constructors are implicitly private; fields are already initialised by the time this
	 * body runs.
	 */
	MemoryMonitor() {
		// Intentionally Blank:
	}
	
	public MemoryUsage getHeapMemoryUsage(){
		return beans.memoryBean.getHeapMemoryUsage();
	}

	/**
	 * Dump a dictionary of memory pool beans and their current usage to the MessageLogger.
	 */
	public static void dumpMemoryPoolBeans() {
		for (MemoryPoolMXBean mxBean : ManagementFactory.getMemoryPoolMXBeans()) {
			MessageLogger.getInstance().writeInfo(null, "Memory: " + mxBean.getName() + " Usage: " + mxBean.getUsage());
		}
	}

	/**
	 * Sets up notification events for memory events.
	 */
	public void startNotifications() {
		fNotifications.startNotifications();
	}

	/**
	 * Get notification events as the memory runs low.
	 * 
	 * @param event
	 */
	public void addNotificationHandler(MemoryNotificationEvent event) {
		fNotificationEvents(event);
	}

	private void fNotificationEvents(MemoryNotificationEvent event) {
		fNotifications.addNotificationHandler(event);
	}

	/**
	 * Resets the statistics counters. Only the first of nested calls resets them.
	 * 
	 * @return True if this was the first call to start and the counters were reset.
	 */
	public boolean startStatistics() {
		synchronized (this) {
			// Only the first of nested starts takes a baseline; later calls just raise the count,
			// so stopStatistics must be called once per start for the count to return to zero.
			if (starts.incrementAndGet() > 1) {
				return false;
			}

			// reset counters
			poller.polling = false;
			mem.lastYoungUsed = 0;
			// Without both collectors the GC baselines stay at zero and dumpJitAndGcInfo reports
			// N/A instead of using them.
			if (beans.hasCollectors) {
				gccounts.startYoungCollections = beans.youngCollector.getCollectionCount();
				times.startYoungCollectionsTime = beans.youngCollector.getCollectionTime();
			}
			mem.totalYoungUsed = 0;

			mem.lastSurvivorUsed = 0;
			mem.totalSurvivorUsed = 0;

			mem.lastOldUsed = 0;
			if (beans.hasCollectors) {
				gccounts.startOldCollections = beans.oldCollector.getCollectionCount();
				times.startOldCollectionsTime = beans.oldCollector.getCollectionTime();
			}
			mem.totalOldUsed = 0;

			// Start time
			times.startTime = System.nanoTime();

			// retrieve process CPU load from OperatingSystemMXBean.
			if (beans.operatingSystem instanceof OperatingSystemMXBean) {
				final OperatingSystemMXBean myOperatingSystem = (OperatingSystemMXBean) beans.operatingSystem;
				times.startProcessCPUTime = myOperatingSystem.getProcessCpuTime();
			}
			times.startJitcTime = beans.jitCompiler.getTotalCompilationTime();

			return true;
		}
	}

	/**
	 * We keep a counter every time start is called. The caller must also call stopStatistics the same number of times
	 * or the stop will not be honored. This prevents some classes from stopping the memory monitor while other classes
	 * may have it running.
	 * 
	 * @return True if this was the final call to stop (i.e. properly paired with the first start).
	 */
	public boolean stopStatistics() {
		synchronized (this) {
			// Returns true once the count reaches zero or below; an unpaired stop drives the count
			// negative, so a later start will not be seen as the first and will not reset.
			if (starts.decrementAndGet() > 0) {
				return false;
			}

			return true;
		}
	}

	// "Start" the poller
	public void startPolling() {
		poller.startPolling();
	}

	// "Stop" the poller
	public void stopPolling() {
		poller.stop();
	}

	// Convert to percentages.
	public static float percent(long x, long y) {
		// No guard on y: y == 0 gives Infinity or NaN rather than an exception, because the
		// arithmetic is in float.
		return x * 100.0f / y;
	}

	public static float kibiBytes(long bytes) {
		// 1024 bytes in a KiB
		return bytes / 1024.0f;
	}

	public static float mebiBytes(long bytes) {
		return kibiBytes(bytes) / 1024.0f;
	}

	public static float gibiBytes(long bytes) {
		return mebiBytes(bytes) / 1024.0f;
	}

	public static boolean isYoungGc(String name) {
		// Matched by exact collector name, so a collector with any other name leaves hasCollectors
		// false.
		return ImmutableSet.of("PS Scavenge", "ParNew", "G1 Young Generation").contains(name);
	}

	public static boolean isOldGc(String name) {
		return ImmutableSet.of("PS MarkSweep", "ConcurrentMarkSweep", "G1 Old Generation").contains(name);
	}

	public static boolean isNonHeapPool(MemoryPoolMXBean bean) {
		return MemoryType.NON_HEAP.equals(bean.getType());
	}
	public static boolean isNonHeapPool(String name) {
		return isCodeCachePool(name) || isPermGenPool(name);
	}
	public static boolean isHeapPool(MemoryPoolMXBean bean) {
		return MemoryType.HEAP.equals(bean.getType());
	}
	public static boolean isHeapPool(String name) {
		return isYoungPool(name) || isSurvivorPool(name) || isOldPool(name);
	}
	public static boolean isYoungPool(String name) {
		return ImmutableSet.of("PS Eden Space", "Par Eden Space", "G1 Eden").contains(name);
	}
	public static boolean isSurvivorPool(String name) {
		return ImmutableSet.of("PS Survivor Space", "Par Survivor Space", "G1 Survivor").contains(name);
	}
	public static boolean isOldPool(String name) {
		// Old, perm gen and code cache pools match case-insensitive substrings, so names like "PS
		// Old Gen" and "Tenured Gen" both qualify.
		name = name.toLowerCase();
		return name.contains("old gen") || name.contains("tenured gen");
	}
	public static boolean isPermGenPool(String name) {
		return name.toLowerCase().contains("perm gen");
	}
	public static boolean isCodeCachePool(String name) {
		return name.toLowerCase().contains("code cache");
	}
	public static boolean isMetaspacePool(String name) {
		return name.toLowerCase().contains("metaspace");
	}

	/**
	 * Dumps the elapsed time, JIT and GC info and the average CPU load since statistics started.
	 */
	public void dumpMuchInfo() {
		// Order matters: the elapsed time measured here is the denominator for the CPU load
		// computed below.
		long elapsedTime = dumpElapsedTime();
		dumpJitAndGcInfo();
		dumpCpuLoad(elapsedTime);
		MessageLogger.getInstance().writeInfo(this, "----------------------------------------\n");
	}

	public void dumpSystemInfo() {
		// Vendor, OS name and version, architecture.
		MessageLogger.getInstance().writeInfo(this, "Operative System: " + beans.operatingSystem.getName() + " "
				+ beans.operatingSystem.getVersion() + " " + beans.operatingSystem.getArch());
		String vmInfoString = System.getProperty("java.vm.vendor") + " " + System.getProperty("java.vm.name")
				+ " runtime " + System.getProperty("java.vm.version") + " "
				+ System.getProperty("java.runtime.version");
		MessageLogger.getInstance().writeInfo(this, "JVM : " + vmInfoString);
		MessageLogger.getInstance().writeInfo(this, "Processors: " + beans.operatingSystem.getAvailableProcessors());

		// System memory utilization
		if (beans.operatingSystem instanceof OperatingSystemMXBean) {
			final OperatingSystemMXBean myOperatingSystem = (OperatingSystemMXBean) beans.operatingSystem;
			long totalPhysicalBytes = myOperatingSystem.getTotalPhysicalMemorySize();
			long usedPhysicalBytes = totalPhysicalBytes - myOperatingSystem.getFreePhysicalMemorySize();
			String memoryInfoString = percent(usedPhysicalBytes, totalPhysicalBytes) + "% used of "
					+ +gibiBytes(totalPhysicalBytes) + " GiB";
			MessageLogger.getInstance().writeInfo(this, "System Memory: " + memoryInfoString);
		} else {
			MessageLogger.getInstance().writeInfo(this, "System Memory: N/A");
		}
	}

	public void dumpHeapInfo() {
		MemoryUsage heapUsage = beans.memoryBean.getHeapMemoryUsage();
		MessageLogger.getInstance().writeInfo(this, "Used Heap Size: " + mebiBytes(heapUsage.getUsed()) + " MiB");
		MessageLogger.getInstance().writeInfo(this, "Max Heap Size: " + mebiBytes(heapUsage.getMax()) + " MiB");
		MemoryUsage nonHeapUsage = beans.memoryBean.getNonHeapMemoryUsage();
		MessageLogger.getInstance().writeInfo(this, "Used NonHeap Size: " + mebiBytes(nonHeapUsage.getUsed()) + " MiB");
		MessageLogger.getInstance().writeInfo(this, "Max NonHeap Size: " + mebiBytes(nonHeapUsage.getMax()) + " MiB");

		if (beans.hasHeapMemoryPools) {
			// Young size is the heap max minus the old pool max, e.g. 1024 MiB heap with 768 MiB
			// old gives 256 MiB. If either max is -1 (undefined) the figure is meaningless.
			long youngGenMax = heapUsage.getMax() - beans.oldMemoryPool.getUsage().getMax();
			MessageLogger.getInstance().writeInfo(this, "Young Generation Heap Size: " + mebiBytes(youngGenMax) + " MiB");
		} else {
			MessageLogger.getInstance().writeInfo(this, "Young Generation Heap Size: N/A");
		}
	}
	
	public void dumpPermGenInfo() {
		dumpPoolInfo(beans.permGenMemoryPool);
		dumpPoolInfo(beans.codeCacheMemoryPool);		
	}
	
	/**
	 * Passing null is allowed and prints nothing, because perm gen and code cache pools may not
	 * exist.
	 */
	private void dumpPoolInfo(MemoryPoolMXBean pool){
		// The pool may be unavailable on this JVM.
		if (pool == null) {
			return;
		}
		MemoryUsage usage = pool.getUsage();
		MessageLogger.getInstance().writeInfo(this, pool.getName()+":");
		MessageLogger.getInstance().writeInfo(this, "  Used: " + mebiBytes(usage.getUsed()) + " MiB");
		MessageLogger.getInstance().writeInfo(this, "  Max: " + mebiBytes(usage.getMax()) + " MiB");
		
		// The collection threshold is preferred, matching the order used when setUsageThreshold
		// sets it.
		if (pool.isCollectionUsageThresholdSupported()) {
			MessageLogger.getInstance().writeInfo(this, "  Threshold (Collection): " + mebiBytes(pool.getCollectionUsageThreshold()) + " MiB");
		} else if (pool.isUsageThresholdSupported()) {
			MessageLogger.getInstance().writeInfo(this, "  Threshold: " + mebiBytes(pool.getUsageThreshold()) + " MiB");
		}
	}

	public void dumpCpuLoad(long elapsedTime) {
		// CPU Load
		if (beans.operatingSystem instanceof OperatingSystemMXBean) {
			final OperatingSystemMXBean myOperatingSystem = (OperatingSystemMXBean) beans.operatingSystem;
			final long processCPUTimeNs = myOperatingSystem.getProcessCpuTime() - times.startProcessCPUTime;

			// Process CPU time averaged over the observation interval.
			float AverageCpuLoad = processCPUTimeNs * 100f / elapsedTime;

			// Think multiple threads => multiple cpus.
			// Total possible load = the number of cpus times 100.

			final int totalPossibleCpuLoad = 100 * beans.operatingSystem.getAvailableProcessors();

			String cpuLoadString = AverageCpuLoad + "/" + totalPossibleCpuLoad;

			MessageLogger.getInstance().writeInfo(this, "Average CPU Load: " + cpuLoadString);
		} else {
			MessageLogger.getInstance().writeInfo(this, "Average CPU Load: N/A");
		}
	}

	public void dumpJitAndGcInfo() {
		// Total time spent in JIT compiling
		long msJit = beans.jitCompiler.getTotalCompilationTime() - times.startJitcTime;
		MessageLogger.getInstance().writeInfo(this, "\tTime in JIT compilation: " + msJit + " ms");

		if (beans.hasCollectors) {
			// Garbage Collection time in ms.
			final long msGc = beans.youngCollector.getCollectionTime() - times.startYoungCollectionsTime;
			// GC cycles
			final long nGc = beans.youngCollector.getCollectionCount() - gccounts.startYoungCollections;

			MessageLogger.getInstance().writeInfo(this,
					"\tTime in Young Generation GC: " + msGc + " ms" + " (" + nGc + " collections)");
			final long msGcOld = beans.oldCollector.getCollectionTime() - times.startOldCollectionsTime;
			final long nGcOld = beans.oldCollector.getCollectionCount() - gccounts.startOldCollections;

			MessageLogger.getInstance().writeInfo(this,
					"\tTime in Old Generation GC: " + msGcOld + " ms" + " (" + nGcOld + " collections)");
		} else {
			MessageLogger.getInstance().writeInfo(this, "\tTime in GC: N/A");
		}

		if (beans.hasHeapMemoryPools) {
			MessageLogger.getInstance().writeInfo(this,
					"Garbage Generated in Young Generation: " + mebiBytes(mem.totalYoungUsed) + " MiB");
			MessageLogger.getInstance().writeInfo(this,
					"Garbage Generated in Survivor Generation: " + mebiBytes(mem.totalSurvivorUsed) + " MiB");
			MessageLogger.getInstance().writeInfo(this,
					"Garbage Generated in Old Generation: " + mebiBytes(mem.totalOldUsed) + " MiB");
		} else {
			MessageLogger.getInstance().writeInfo(this, "Garbage Generated: N/A");
		}
	}

	// Returns the total time in ns.
	public long dumpElapsedTime() {
		final long elapsedTime = System.nanoTime() - times.startTime;
		MessageLogger.getInstance().writeInfo(this,
				"Elapsed time: " + TimeUnit.NANOSECONDS.toMillis(elapsedTime) + " ms");
		return elapsedTime;
	}

	/**
	 * Polls the heap memory pools every 20 seconds, accumulates their growth and dumps the memory info.
	 */
	private class MemPoller implements Runnable {
		private ScheduledExecutorService scheduler;
		private ScheduledFuture<?> memoryPoller;
		/**
		 * False until the first run after polling or statistics start, so that run records a
		 * baseline without adding the whole current usage to the totals.
		 */
		private boolean polling = false;

		public void startPolling() {
			// A new executor is created on every call; stop() only cancels and shuts down the most
			// recent one.
			scheduler = Executors.newSingleThreadScheduledExecutor();
			polling = false;
			// Fixed delay, first run immediately: the 20 s gap is measured from the end of each
			// run, so a slow dump pushes later samples back.
			memoryPoller = scheduler.scheduleWithFixedDelay(this, 0, 20, TimeUnit.SECONDS);
		}

		public void stop() {
			if (memoryPoller != null) {
				memoryPoller.cancel(false);
			}
			if (scheduler != null) {
				scheduler.shutdown();
			}
		}

		@Override
		public void run() {
			if (!beans.hasHeapMemoryPools) {
				return;
			}
			long nowYoung = beans.youngMemoryPool.getUsage().getUsed();
			long nowSurvivor = beans.survivorMemoryPool.getUsage().getUsed();
			long nowOld = beans.oldMemoryPool.getUsage().getUsed();
			if (!this.polling) {
				this.polling = true;
			} else {
				// Only growth is counted. A drop, usually a collection, adds nothing, so each
				// total is a lower bound of the bytes allocated between samples.
				if (mem.lastYoungUsed <= nowYoung) {
					mem.totalYoungUsed += nowYoung - mem.lastYoungUsed;
				}
				if (mem.lastSurvivorUsed <= nowSurvivor) {
					mem.totalSurvivorUsed += nowSurvivor - mem.lastSurvivorUsed;
				}
				if (mem.lastOldUsed <= nowOld) {
					mem.totalOldUsed += nowOld - mem.lastOldUsed;
				}
			}
			mem.lastYoungUsed = nowYoung;
			mem.lastSurvivorUsed = nowSurvivor;
			mem.lastOldUsed = nowOld;
			dumpMemoryPoolBeans();
			dumpHeapInfo();
			dumpPermGenInfo();
		}
	}

	class MemMonRuntimeAccessors {

		public long freeMemory() {
			return fRuntime.freeMemory();
		}

		public int freeMemoryKB() {
			// The int cast keeps only the low 32 bits of the KiB count, which can wrap for very
			// large heaps.
			return (int) (freeMemory() / 1024);
		}

		public long totalMemory() {
			return fRuntime.totalMemory();
		}

		public int totalMemoryKB() {
			return (int) (totalMemory() / 1024);
		}

		public long usedMemory() {
			return totalMemory() - freeMemory();
		}

		public int usedMemoryKB() {
			return (int) (usedMemory() / 1024);
		}
	}

	/**
	 * Handle Notifications: Starts listening for usage notifications as the memory runs out. Notifications are
	 * forwarded to the registered notification handlers.
	 */
	public class MemoryMonitorNotifications implements NotificationListener {
		/**
		 * Thresholds are fractions of the pool max, e.g. 0.85 of a 1000 MiB old gen gives about
		 * 850 MiB.
		 */
		private final static float PERMGEN_THRESHOLD = .85f;
		private final static float HEAP_THRESHOLD = .85f;

		/**
		 * Notification event handlers.
		 */
		private final Collection<MemoryNotificationEvent> fNotificationEvents = new ArrayList<>();

		/**
		 * Start listening for notifications.
		 */
		public void startNotifications() {
			listenForNotificationsFrom(beans.memoryBean);
			setHeapUsageThreshold(HEAP_THRESHOLD);
			if (beans.permGenMemoryPool == null) {
				MessageLogger.getInstance().writeWarning(MemoryMonitor.this,
						"Unable to monitor Perm Gen memory pool.  (Bean unavailable.)");
			} else {
				setUsageThreshold(beans.permGenMemoryPool, PERMGEN_THRESHOLD);
			}
		}

		public void addNotificationHandler(MemoryNotificationEvent event) {
			fNotificationEvents.add(event);
		}

		private void setHeapUsageThreshold(float threshold) {
			if (beans.oldMemoryPool == null) {
				MessageLogger.getInstance().writeWarning(MemoryMonitor.this,
						"Unable to monitor old gen heap memory pool.  (Bean unavailable.)");
			} else {
				setUsageThreshold(beans.oldMemoryPool, threshold);
			}
		}

		private void setUsageThreshold(MemoryPoolMXBean pool, float threshold) {
			if (pool == null) {
				throw new NullPointerException("Null pool for setUsageThreshold.  Caller should check this.");
			}
			// If the pool max is undefined (-1) the limit becomes 0 and is used as is.
			long limit = (long) (threshold * pool.getUsage().getMax());
			if (pool.isCollectionUsageThresholdSupported()) {
				pool.setCollectionUsageThreshold(limit);
			} else if (pool.isUsageThresholdSupported()) {
				pool.setUsageThreshold(limit);
			} else {
				MessageLogger.getInstance().writeWarning(this, pool.getName() + ": does not support usage thresholds.");
			}
		}

		private void listenForNotificationsFrom(MemoryMXBean mxBean) {
			if (!(mxBean instanceof NotificationEmitter)) {
				MessageLogger.getInstance().writeWarning(this,
						"Unable to start memory notifications for " + mxBean.toString() + ".");
				return;
			}
			NotificationEmitter emitter = (NotificationEmitter) mxBean;
			// No filter or handback, so every notification the memory bean emits reaches
			// handleNotification.
			emitter.addNotificationListener(this, null, null);
		}

		@Override
		public void handleNotification(Notification n, Object hb) {
			MemoryNotificationInfo info = getMemInfo(n);
			if (info == null) {
				return;
			}
			String memoryPoolName = info.getPoolName();
			// Handlers fire only once per pool name for the life of the JVM; the set is never
			// cleared, so crossing the threshold again is ignored.
			boolean alreadyHandled = fNotificationsEncountered.contains(memoryPoolName);
			if (alreadyHandled)
				return;
			fNotificationsEncountered.add(memoryPoolName);
			for (MemoryNotificationEvent event : fNotificationEvents) {
				event.processNotification(info);
			}
		}

		private MemoryNotificationInfo getMemInfo(Notification n) {

			// Memory threshold notifications carry CompositeData user data; anything else is
			// logged and dropped (asserts fail only when -ea is on).
			if (!(n.getUserData() instanceof CompositeData)) {
				assert false : "unexpected notification type";
				MessageLogger.getInstance().writeWarning(this, "Strange notification, not CompositeData: " + n);
				return null;
			}

			CompositeData cd = (CompositeData) n.getUserData();
			try {
				// from() throws IllegalArgumentException when the CompositeData does not describe
				// memory notification info.
				return MemoryNotificationInfo.from(cd);
			} catch (IllegalArgumentException e) {
				MessageLogger.getInstance().writeInfo(this, "Unknown notification.  Caught exception: " + n);
				return null;
			}
		}
	}

	/**
	 * Garbage collection counts recorded when statistics start.
	 */
	private class MemMonGcCounts {
		private long startYoungCollections;
		private long startOldCollections;
	}

	/**
	 * Time tracking:
	 */
	private class Times {
		private long startTime;
		private long startYoungCollectionsTime;
		private long startOldCollectionsTime;
		private long startProcessCPUTime;
		private long startJitcTime;
	}

	/**
	 * The usage of each kind of memory is tracked here. The lastXXXUsed items are maintained between the 20 second
	 * memory checks.
	 */
	private class Mem {
		private long lastYoungUsed;
		private long lastSurvivorUsed;
		private long lastOldUsed;
		private long totalYoungUsed;
		private long totalSurvivorUsed;
		private long totalOldUsed;
	}
}
