/*
 * Reads one program's cycle, then walks prop_track links up and down from that program to gather
 * its group, and adds up curr_external_orbits for every group member whose cycle matches. The
 * constructor prepares four single-parameter statements on the supplied connection. Every lookup
 * rebinds one of them through runQuery, so all helpers share those statements. The summing call
 * closes them when it finishes, so getGroupOfPrograms and the other helpers only work before that
 * point.
 */
package edu.belsavel.apt.hst;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sums the current external orbits of a program and all its related (parent and child) programs
 * that belong to the same cycle.
 */
public class ProposalSizeQuery {

	private static final Logger logger = Logger.getLogger(ProposalSizeQuery.class.getName());

	/**
	 * Only the statements prepared on this connection are ever closed here, never the connection
	 * itself.
	 */
	private final Connection fAssistConnection;
	private final int fProgramNumber;
	
	private final PreparedStatement fParentQuery;
	private final PreparedStatement fChildrenQuery;
	private final PreparedStatement fCurrExtOrbitsQuery;
	private final PreparedStatement fCycleQuery;
	
	/**
	 * A null connection fails at once with NullPointerException, before any statement is prepared.
	 */
	public ProposalSizeQuery(Connection iConnection, int iProgramNumber) throws SQLException {
		if(iConnection == null)
			throw new NullPointerException();
		
		
		fAssistConnection = iConnection;
		fProgramNumber = iProgramNumber;
		
		// The parent query returns the prop_id of rows whose cont_id is the program, and the child
		// query does the reverse, so the same link is followed in both directions.
		fParentQuery = fAssistConnection.prepareStatement("select prop_id from prop_track where cont_id = ?");
		fChildrenQuery = fAssistConnection.prepareStatement("select cont_id from prop_track where prop_id = ?");
		fCurrExtOrbitsQuery = fAssistConnection.prepareStatement("select curr_external_orbits from prop_track where prop_id = ?");
		fCycleQuery = fAssistConnection.prepareStatement("select cycle from prop_track where prop_id = ?");
	}

	/**
	 * Returns -1 when the program itself has no cycle entry. Relatives in other cycles, or with no
	 * cycle (-1 never matches), are skipped. The statements are closed when it returns, so each
	 * query object answers once.
	 */
	int getOrbitsForProposalAndThisCycleRelatives() throws SQLException {
		int lProgramSize = 0;
		try {
			int lCycle = getCycle(fProgramNumber);
			// Check for bogus entries.
			if (lCycle == -1)
				return -1;
			
			// The group always contains the program itself, and its cycle always matches, so its
			// own orbits are always part of the sum.
			for (Integer lRelatedProgram : getGroupOfPrograms()) {
				if (lCycle == getCycle(lRelatedProgram)) {
					lProgramSize += getCurrExternalOrbits(lRelatedProgram);
				}
			} 
			return lProgramSize;
		}
		finally {
			fParentQuery.close();
			fChildrenQuery.close();
			fCurrExtOrbitsQuery.close();
			fCycleQuery.close();
		}
	}

	/**
	 * One row gives that cycle and no row gives -1. Several rows make extractSingleEntry throw
	 * SQLException, which aborts the whole sum.
	 */
	private int getCycle(int iProgNumber) throws SQLException {
		Collection<Integer> lCycleList = runQuery(fCycleQuery, iProgNumber, INTEGER);
		if (lCycleList.isEmpty())
			return -1;
		return extractSingleEntry(lCycleList, "Retrieving Cycle Number for " + iProgNumber);
	}

	/**
	 * Exactly one row is required. Zero or several rows raise SQLException, which is logged and
	 * then rethrown.
	 */
	int getCurrExternalOrbits(int iProgramNumber) throws SQLException {
		try {
			Collection<Integer> lCurrProgSizeList = runQuery(fCurrExtOrbitsQuery, iProgramNumber, INTEGER);
			return extractSingleEntry(lCurrProgSizeList, "Retrieving Current_Orbits for " + iProgramNumber);
		} catch (SQLException e) {
			logger.log(Level.SEVERE, "SQLException in getVisitsInProgram({0}) @getList: {1}.{2}", new Object[] {iProgramNumber, e.getClass().getSimpleName(), e.getMessage()});
			throw e;
		}
	}
	
	/**
	 * The message carries the caller's context, e.g. rows 3 and 4 give "Too Many Entries: [3, 4].
	 * Retrieving Cycle Number for 100".
	 */
	public int extractSingleEntry(Collection<Integer> iExtractFrom, String msg) throws SQLException {
		if(iExtractFrom.isEmpty())
			throw new SQLException("No Entries. Expected one. " + msg);
		if(iExtractFrom.size()>1)
			throw new SQLException("Too Many Entries: " + iExtractFrom + ". " + msg);
		return iExtractFrom.iterator().next();
	}

	// Collects the program and, transitively, all its parents and children.
	Iterable<Integer> getGroupOfPrograms() throws SQLException {
		
		// lProgramGroup holds programs already expanded and lUnExpandedGroups those still waiting.
		// Because the queue is a set, a program found twice before it is expanded is queued only
		// once.
		Set<Integer> lProgramGroup = new HashSet<>();
		Set<Integer> lUnExpandedGroups = new HashSet<>();
		lUnExpandedGroups.add(fProgramNumber);
		
		while (!lUnExpandedGroups.isEmpty()) {
			
			// Picks an arbitrary element, which is fine because the result is sorted at the end.
			Iterator<Integer> lRemovalHelper = lUnExpandedGroups.iterator();
			Integer lToExpand = lRemovalHelper.next();
			lRemovalHelper.remove();
			
			List<Integer> lRelatedPrograms = new ArrayList<Integer>();
			try {
				lRelatedPrograms.addAll(getParentProgram(lToExpand));
			} catch (SQLException e) {
				logger.log(Level.SEVERE, "SQLException in getParentProgram({0}) @getList: {1}.{2}", new Object[] {lToExpand, e.getClass().getSimpleName(), e.getMessage()});
				throw e;
			}
			try {
				lRelatedPrograms.addAll(getChildrenPrograms(lToExpand));
			} catch (SQLException e) {
				logger.log(Level.SEVERE, "SQLException in getChildrenPrograms({0}) @getList: {1}.{2}", new Object[] {lToExpand, e.getClass().getSimpleName(), e.getMessage()});
				throw e;
			}
			
			for (Integer lToDistribute : lRelatedPrograms) {
				// Links of 0 or -1 are dropped. Since getInt reads SQL NULL as 0, rows with a null
				// link end here too.
				if (!lProgramGroup.contains(lToDistribute) && lToDistribute != 0 && lToDistribute != -1) {
					lUnExpandedGroups.add(lToDistribute);
				}
			}
			// The program joins the group only after its relatives are queued. A program that
			// lists itself is therefore queued once more, and on that second expansion this check
			// stops it.
			lProgramGroup.add(lToExpand);
		}

		// Example: if program 100 has parent 50, and 50 has children 100 and 101, the loop expands
		// 100, then 50, then 101, and returns [50, 100, 101].
		return toSortedCollection(lProgramGroup);
	}
	
	<T extends Comparable<? super T>> Collection<T> toSortedCollection(Collection<T> iToSort) {
		// Sorts a copy in ascending natural order and leaves the input set unchanged.
		List<T> lSortedList = new ArrayList<T>();
		lSortedList.addAll(iToSort);
		Collections.sort(lSortedList);
		return lSortedList; 
	}

	Collection<Integer> getChildrenPrograms(int iToExpand) throws SQLException {
		return runQuery(fChildrenQuery, iToExpand, INTEGER);
	}

	Collection<Integer> getParentProgram(int iToExpand) throws SQLException {
		return runQuery(fParentQuery, iToExpand, INTEGER);
	}

	/**
	 * Turns the current row into a value. INTEGER is the only implementation here.
	 */
	private static interface Type<T> {
		T get(ResultSet iSet) throws SQLException;
	}
	/**Runs the statement with a single int argument and converts each row with the given type.*/
	private <T> Collection<T> runQuery(PreparedStatement iStatement, int iFirstArgument, Type<T> iType) throws SQLException {
		List<T> lResult = new ArrayList<T>();
		// Rebinding parameter 1 lets one prepared statement serve every program it is asked about.
		iStatement.setInt(1, iFirstArgument);
		ResultSet lStartResultSet = null;
		try {
			lStartResultSet = iStatement.executeQuery();
			// When there are no rows, isBeforeFirst is false and an empty list is returned, not
			// null.
			if(lStartResultSet.isBeforeFirst()) {
				while (lStartResultSet.next()) {
					lResult.add(iType.get(lStartResultSet));
				}
			}
		}
		finally {
			// Only the result set is closed, so the statement stays usable for the next program.
			if (lStartResultSet != null)
				lStartResultSet.close();
		}	
		return lResult;
	}
	
	private static final Type<Integer> INTEGER = new Type<Integer>() {
		@Override
		public Integer get(ResultSet iSet) throws SQLException {
			// Reads column 1 as an int, so SQL NULL becomes 0.
			return iSet.getInt(1);
		}
	};
	
}
