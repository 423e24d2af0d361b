/*
 * Tracks, for each diagnosable, the keys under which diagnostics created by this source are
 * currently stored, so they can all be removed at once. The diagnosable's map support reports each
 * add and remove through diagnosticAdded and diagnosticRemoved, which keep the per-diagnosable
 * records in step, and a record is dropped when its last key goes. clearAllDiagnostics asks each
 * diagnosable to remove its keys, and those removals come back through diagnosticRemoved to empty
 * the records.
 */
package edu.belsavel.util.diagnostics;

import edu.belsavel.util.datastructures.IdentityHashSet;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Use a single instance of this class to store the diagnostics which it creates
 * (or was created by)
 * 
 * 
 */
public class DiagnosticSourceImpl implements DiagnosticSource {
	private final String fName;

	private final Map<Diagnosable, DiagnosableRecord> fDiagsThatICreated;

	public DiagnosticSourceImpl(String name) {
		// Diagnosables are matched by identity rather than equals, so two equal objects keep
		// separate records; the synchronized wrapper still needs manual locking for iteration.
		fDiagsThatICreated = Collections
				.synchronizedMap(new IdentityHashMap<Diagnosable, DiagnosableRecord>());
		fName = name;

	}

	@Override
	public String getDiagnosticSourceName() {
		return fName;
	}

	public boolean isEmpty() {
		// Locks the synchronized map because iterating its key set is not covered by the wrapper's
		// per-call locking.
		synchronized (fDiagsThatICreated) {
			Iterator<Diagnosable> iter = fDiagsThatICreated.keySet().iterator();
			while (iter.hasNext()) {
				Diagnosable diagnosable = iter.next();
				if (!fDiagsThatICreated.get(diagnosable).isEmpty())
					return false;
			}
			return true;
		}
	}

	@Override
	public void diagnosticAdded(Object key, Diagnostic diag) {

		assert diag.getSource() == this;

		synchronized (fDiagsThatICreated) {
			DiagnosableRecord record = ensureRecordForDiagnosable(diag
					.getDiagnosable());
			record.add(key);
		}
	}

	@Override
	public DiagnosticConstraintTextSource getIdentifier() {
		return null;
	}

	private DiagnosableRecord ensureRecordForDiagnosable(
			Diagnosable diagnosable) {
		synchronized (fDiagsThatICreated) {
			if (null == fDiagsThatICreated.get(diagnosable)) {
				fDiagsThatICreated.put(diagnosable, new DiagnosableRecord(
						diagnosable));
			}

			return fDiagsThatICreated.get(diagnosable);
		}
	}

	@Override
	public void diagnosticRemoved(Object key, Diagnostic diag) {
		assert diag.getSource() == this;

		synchronized (fDiagsThatICreated) {
			DiagnosableRecord record = fDiagsThatICreated.get(diag
					.getDiagnosable());
			record.remove(key);

			if (record.isEmpty()) {
				fDiagsThatICreated.remove(diag.getDiagnosable());

			}
		}
	}

	/**
	 * Removes every diagnostic this source created from the diagnosables it was added to.
	 */
	public void clearAllDiagnostics() {
		synchronized (fDiagsThatICreated) {
			// Snapshot the diagnosables, since each removal calls back into diagnosticRemoved,
			// which deletes records from the map being walked; the lock is reentrant, so those
			// callbacks on this thread do not block.
			Diagnosable[] diagsToWipe = fDiagsThatICreated.keySet().toArray(
					new Diagnosable[0]);

			for (Diagnosable diag : diagsToWipe) {
				DiagnosableRecord record = ensureRecordForDiagnosable(diag);
				record.clear();
			}
			assert (fDiagsThatICreated.isEmpty());

			fDiagsThatICreated.clear();
		}

	}

	@Override
	public String toString() {
		return "DiagnosticSource: " + this.fName;
	}

	private static class DiagnosableRecord {
		private final Diagnosable diag;
		private final Set<Object> keysForDiag;

		public DiagnosableRecord(Diagnosable theDiag) {
			keysForDiag = new IdentityHashSet<Object>();

			this.diag = theDiag;
		}

		public void clear() {
			// Copies the keys first because each removeDiagnostic call reaches diagnosticRemoved,
			// which removes that key from this same set.
			Object[] keys = keysForDiag.toArray();

			for (Object key : keys) {
				diag.removeDiagnostic(key);
			}

			assert (keysForDiag.isEmpty());
		}

		/**
		 * @return true if this record can be removed (no keys left which need
		 *         to be work);
		 */
		public boolean remove(Object key) {
			assert (keysForDiag.contains(key));
			keysForDiag.remove(key);
			return keysForDiag.isEmpty();
		}

		public void add(Object key) {
			keysForDiag.add(key);
		}

		public boolean isEmpty() {
			return keysForDiag.isEmpty();
		}

		@Override
		public String toString() {
			return "DiagnosticSourceRecord Record for " + diag + " keys ("
					+ keysForDiag + ")";
		}
	}
}
