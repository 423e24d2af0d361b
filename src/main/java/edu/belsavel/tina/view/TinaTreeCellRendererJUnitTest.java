/*
 * Tests the tree cell renderer's static diagnostic helpers, and how a TinaDocumentTreeModel
 * reports and counts hidden and inactive elements. Each test gets a fresh set of fields: a
 * document holding one parent element, and a tree model rooted at the document's tree node. setUp
 * attaches the model and a counting listener, then adds three children: one inactive, one visible
 * and active, and one active but hidden from the hierarchical editor. Every test body runs through
 * AptSwingUtilities.invokeAndWaitWithAssertionsEnabled. Event counts are cumulative from the first
 * child added in setUp, so each expected number includes the setUp totals.
 */
package edu.belsavel.tina.view;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConcreteAbstractTinaDocumentElementJUnitTest;
import edu.belsavel.tina.model.ConcreteAbstractTinaDocumentJUnitTest;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.TinaDocumentTreeModel;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.util.DnDJTree.DnDJTree;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.util.diagnostics.DiagnosticViewsJUnitTest;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.swing.AptSwingUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import junit.framework.TestCase;

public class TinaTreeCellRendererJUnitTest extends TestCase {

	/**
	 * Expected result for an element with nothing to render; assertEqualsSorted copies it before
	 * sorting, so its being unmodifiable does no harm.
	 */
	private static List<Diagnostic> NO_DIAGS = Collections.unmodifiableList( new ArrayList<Diagnostic>() );

	/**
	 * Gives a fixed order so that two lists with the same diagnostics in a different order compare
	 * equal after sorting. It orders by Severity's natural order first, then by toString.
	 */
	private static final Comparator<Diagnostic> DIAG_COMPARATOR = new Comparator<Diagnostic>() {

		public int compare( Diagnostic obj1, Diagnostic obj2 ) {
			int result = obj1.getSeverity().compareTo( obj2.getSeverity() );
			if ( result == 0 ) {
				// Only reached when severities tie. Two diagnostics with equal severity and equal
				// text compare as 0, and sorting leaves them side by side.
				return obj1.toString().compareTo( obj2.toString() );
			} else {
				return result;
			}
		}
	};

	/**
	 * Every diagnostic built here has the same source class and the same text for a given
	 * severity. The tooltip test shows such diagnostics under the name "Form".
	 */
	private static Diagnostic makeDiag( Severity aSeverity ) {
		return new Diagnostic( DiagnosticViewsJUnitTest.class, null, aSeverity, "Test Diag with Severity: " + aSeverity, "" );
	}

	/**
	 * The anonymous source's name appears twice in the tooltip HTML: once before the dash and once
	 * in parentheses after the severity label.
	 */
	private static Diagnostic makeDiagWithSource( Severity aSeverity, final String aName ) {
		final DiagnosticSource sourceToUse = new DiagnosticSource() {

			public String getDiagnosticSourceName() {
				return aName;
			}
		};
		return new Diagnostic( sourceToUse, null, aSeverity, "Test Diag with Severity: " + aSeverity, "" );
	}

	private static AbstractTinaDocumentElement make( String aLabel ) {
		return ConcreteAbstractTinaDocumentElementJUnitTest.makeInstance( aLabel );
	}

	/**
	 * The severity is passed twice, once among the identifying arguments and once as the
	 * diagnostic's severity. The tests call this with true to add a diagnostic and with false to
	 * clear the same one, as the assertions after each pair show. The returned Diagnostic is used
	 * as the expected value in getDiagsToRender checks.
	 */
	private static Diagnostic ensureDiag( Severity aSeverity, Diagnosable aDiagnosable, boolean forcePresent ) {
		return DiagnosticManager.ensureDiagnostic( aDiagnosable, aSeverity, TinaTreeCellRendererJUnitTest.class,
													aSeverity, aSeverity + " on " + aDiagnosable, "", forcePresent );
	}

	/**
	 * Sorts copies of both lists, so callers may pass unmodifiable lists such as NO_DIAGS. A null
	 * on either side is compared as it is.
	 */
	private static void assertEqualsSorted( String message, List<Diagnostic> expected, List<Diagnostic> actual ) {
		if ( expected != null ) {
			expected = new ArrayList<Diagnostic>( expected );
			Collections.sort( expected, DIAG_COMPARATOR );
		}

		if ( actual != null ) {
			actual = new ArrayList<Diagnostic>( actual );
			Collections.sort( actual, DIAG_COMPARATOR );
		}
		assertEquals( message, expected, actual );
	}

	/**
	 * JUnit 3 creates one TestCase instance per test method, so these initializers rebuild the
	 * whole fixture for every test.
	 */
	AbstractTinaDocumentElement fElementToTest = make( "Parent of all" );

	/**
	 * Added in setUp with false as the second argument. Its tree node then has no parent, and it
	 * never shows in the model's child counts.
	 */
	AbstractTinaDocumentElement fInactiveChild = make( "inactive Child" );
	AbstractTinaDocumentElement fVisibleActiveChild = make( "visible active child" );

	/**
	 * Added as active in setUp and then hidden, so its tree node stays under the parent's node but
	 * is counted only when hidden elements are shown.
	 */
	AbstractTinaDocumentElement fHiddenActiveChild = make( "hidden active child" );

	TinaDocument fDocument = ConcreteAbstractTinaDocumentJUnitTest.getDocument( "Fuzzy Pink Rabbit" );

	/**
	 * The cast assumes the element's tree node is a TinaDocumentTreeNode; the child-count tests
	 * call its getChildCount(boolean) overload.
	 */
	TinaDocumentTreeNode fTestingTreeNode = (TinaDocumentTreeNode) fElementToTest.getTreeNode();

	/**
	 * Rooted at the document's node, so the parent element sits one level below the root.
	 */
	TinaDocumentTreeModel fTreeModel = new TinaDocumentTreeModel(fDocument.getTreeNode());

	/**
	 * Attached in setUp before any child is added; every count asserted later runs from zero at
	 * that point.
	 */
	InstrumentedTreeModelListener fListener = new InstrumentedTreeModelListener();

	/**
	 * The tree only needs to hold the model in these tests; none of them reads from it directly.
	 */
	DnDJTree fDocumentTree = new DnDJTree();

	/**
	 * Despite its name, this holds the nodeChanged count after the inactive child is added: 2
	 * changes and no inserts.
	 */
	private final int setupInsertCount = 2;

	/**
	 * The nodeChanged total once setUp finishes: 2 + 3 + 3 + 1 = 9. testInitialState checks this
	 * figure as a literal.
	 */
	private final int setupChangeCount = 9;

	@Override
	protected void setUp() throws Exception {
		// Attach the tree model and listener before adding the children, so every event is counted.
		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {
				// Puts the parent element into the document first, so its tree node has a place
				// under the document's node before the model is set on either of them.
				fDocument.add(fElementToTest, true) ;
				((TinaDocumentTreeNode) fDocument.getTreeNode()).setTreeModel(fTreeModel) ;
				// The listener must be registered before the first child add, or the setUp asserts
				// and every later expected count would be off.
				fTreeModel.addTreeModelListener( fListener );
				fTestingTreeNode.setTreeModel( fTreeModel );
				fDocumentTree.setModel( fTreeModel );
				// In JTree, a row height of zero or less makes the renderer size each row itself.
				fDocumentTree.setRowHeight( -1 );
				fDocumentTree.setRootVisible( false );
				fDocumentTree.setShowsRootHandles( true );
				fDocumentTree.setExpandsSelectedPaths( true );

				// An inactive add fires only change events: 2 changes, no insert. A tree node that
				// is not attached gives the model nothing to insert.
				fElementToTest.add( fInactiveChild, false );
				assertEquals( setupInsertCount, fListener.nodeChanged );
				assertEquals( 0, fListener.nodeInserted );
				assertEquals( 0, fListener.nodeRemoved );

				// An active, visible add fires one insert and 3 changes, bringing nodeChanged to 2
				// + 3 = 5.
				fElementToTest.add( fVisibleActiveChild, true );
				assertEquals( 3 + setupInsertCount, fListener.nodeChanged );
				assertEquals( 1, fListener.nodeInserted );
				assertEquals( 0, fListener.nodeRemoved );

				// This child is still visible when added, so it also fires an insert (2 in total)
				// and 3 more changes (8).
				fElementToTest.add( fHiddenActiveChild, true );
				assertEquals( setupChangeCount - 1, fListener.nodeChanged );
				assertEquals( 2, fListener.nodeInserted );
				assertEquals( 0, fListener.nodeRemoved );

				// Hiding it afterwards costs only one change event (9). No remove event fires,
				// even though the model stops counting it.
				fHiddenActiveChild.setVisibleInHeirarchicalEditor( false );
				assertEquals( setupChangeCount, fListener.nodeChanged );
				assertEquals( 2, fListener.nodeInserted );
				assertEquals( 0, fListener.nodeRemoved );
			}
		});
	}

	public void testInitialState() throws Exception {
		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {
				// getChildren(0) counts every child element, inactive and hidden included, unlike
				// the tree node counts further down.
				assertEquals( "Start with 3 children", 3, fElementToTest.getChildren( 0 ).size() );
				assertEquals( "No Diagnostics to start", 0, fElementToTest.getDiagnostics().size() );

				assertEquals( "Correct Parenting", fElementToTest, fInactiveChild.getParent() );
				assertEquals( "Correct Parenting", fElementToTest, fVisibleActiveChild.getParent() );
				assertEquals( "Correct Parenting", fElementToTest, fHiddenActiveChild.getParent() );

				assertFalse( fTreeModel.getShowHiddenElements() );

				// With hidden elements not shown, only the visible active child counts. So the
				// hidden child's index is -1, even though its tree node is parented.
				assertEquals( 1, fTestingTreeNode.getChildCount() );
				assertEquals( 1, fTreeModel.getChildCount( fTestingTreeNode ) );
				assertEquals( 0, fTreeModel.getIndexOfChild( fElementToTest.getTreeNode(), fVisibleActiveChild.getTreeNode() ) );
				assertEquals( -1, fTreeModel.getIndexOfChild( fElementToTest.getTreeNode(), fHiddenActiveChild.getTreeNode() ) );
				assertEquals( -1, fTreeModel.getIndexOfChild( fElementToTest.getTreeNode(), fInactiveChild.getTreeNode() ) );

				assertNotNull( "The Tree Node has been attached to it's model", fTestingTreeNode.getTreeModel() );
				// The inactive child is absent at the tree node level, not just filtered by the
				// model.
				assertNull( fInactiveChild.getTreeNode().getParent() );
				assertEquals( fTestingTreeNode, fVisibleActiveChild.getTreeNode().getParent() );
				assertEquals( fTestingTreeNode, fHiddenActiveChild.getTreeNode().getParent() );

				assertEquals( 0, fListener.nodeRemoved );
				assertEquals( 2, fListener.nodeInserted );
				// These are the setUp totals: 2 inserts and 9 changes. setShowHiddenElements was
				// never called, so structureChanged is still 0.
				assertEquals( 9, fListener.nodeChanged );
				assertEquals( 0, fListener.structureChanged );
			}
		});
	}

	public void testChildHasDiagnostics() throws Exception {
		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {
				// The helper returns true only for diagnostics reached through a visible, active
				// child. Diagnostics on the inactive child and on the hidden child leave it false.
				assertFalse( TinaTreeCellRenderer.doesVisibleChildHaveDiagnostics( fElementToTest ) );

				// Phase 1, add diagnostics on the direct children
				ensureDiag( Severity.ERROR, fInactiveChild, true );
				assertFalse( TinaTreeCellRenderer.doesVisibleChildHaveDiagnostics( fElementToTest ) );

				ensureDiag( Severity.ERROR, fVisibleActiveChild, true );
				assertTrue( TinaTreeCellRenderer.doesVisibleChildHaveDiagnostics( fElementToTest ) );

				// Clearing the only diagnostic on the visible child sets the result back to false,
				// so the helper reads current state each time.
				ensureDiag( Severity.ERROR, fVisibleActiveChild, false );
				assertFalse( TinaTreeCellRenderer.doesVisibleChildHaveDiagnostics( fElementToTest ) );

				// A hidden child's diagnostic does not count here, although getDiagsToRender does
				// show it on the parent.
				ensureDiag( Severity.ERROR, fHiddenActiveChild, true );
				assertFalse( TinaTreeCellRenderer.doesVisibleChildHaveDiagnostics( fElementToTest ) );

				ensureDiag( Severity.ERROR, fHiddenActiveChild, false );
				assertFalse( TinaTreeCellRenderer.doesVisibleChildHaveDiagnostics( fElementToTest ) );

				// Phase 2, add multi-level diagnostics

				AbstractTinaDocumentElement lDeeperChild = make( "Deeper Child" );
				// Hangs a grandchild under the visible child to show that the check reaches below
				// direct children.
				fVisibleActiveChild.add( lDeeperChild, true );

				assertFalse( TinaTreeCellRenderer.doesVisibleChildHaveDiagnostics( fElementToTest ) );
				// A WARNING two levels down is enough to make the result true, so the check is not
				// limited to ERROR.
				ensureDiag( Severity.WARNING, lDeeperChild, true );
				assertTrue( TinaTreeCellRenderer.doesVisibleChildHaveDiagnostics( fElementToTest ) );

				ensureDiag( Severity.WARNING, lDeeperChild, false );
				assertFalse( TinaTreeCellRenderer.doesVisibleChildHaveDiagnostics( fElementToTest ) );

			}
		});
	}

	public void testConvertDiagnosticsToToolTip() throws Exception {
		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {
				// A null list and an empty list both give the empty string, not an empty list
				// element.
				assertEquals( "Null Collection gives no tooltip", "", TinaTreeCellRenderer.convertDiagnosticsToToolTip( null ) );
				List<Diagnostic> lDiags = new ArrayList<Diagnostic>();
				assertEquals( "Empty Collection gives no tooltip", "", TinaTreeCellRenderer.convertDiagnosticsToToolTip( lDiags ) );

				lDiags.add( makeDiag( Severity.WARNING ) );
				String expectedHTML = "<ul>" + "<li>Form - <FONT color=Red>Warning (Form): Test Diag with Severity: 2</FONT>" + "</ul>";
				assertEquals( "HTML for above list is correct", expectedHTML, TinaTreeCellRenderer.convertDiagnosticsToToolTip( lDiags ) );

				// A DIFFERENCE diagnostic adds nothing to the tooltip; the expected HTML does not
				// change.
				lDiags.add( makeDiag( Severity.DIFFERENCE ) );
				assertEquals( "HTML for above list is correct", expectedHTML, TinaTreeCellRenderer.convertDiagnosticsToToolTip( lDiags ) );

				lDiags.add( makeDiag( Severity.ERROR ) );
				// Entries follow the list's order, not severity order: the Warning added first
				// stays ahead of the later Error.
				expectedHTML = "<ul>"
					+ "<li>Form - <FONT color=Red>Warning (Form): Test Diag with Severity: 2</FONT>"
					+ "<li>Form - <FONT color=Red>Error (Form): Test Diag with Severity: 3</FONT>" + "</ul>";
				assertEquals( "HTML for above list is correct", expectedHTML, TinaTreeCellRenderer.convertDiagnosticsToToolTip( lDiags ) );

				// A diagnostic from a named source prints that name in place of "Form".
				lDiags.add( makeDiagWithSource( Severity.INFORMATION, "Informative Source" ) );
				expectedHTML = "<ul>"
					+ "<li>Form - <FONT color=Red>Warning (Form): Test Diag with Severity: 2</FONT>"
					+ "<li>Form - <FONT color=Red>Error (Form): Test Diag with Severity: 3</FONT>"
					+ "<li>Informative Source - <FONT color=Red>Informational (Informative Source): Test Diag with Severity: 1</FONT>"
					+ "</ul>";
				assertEquals( "HTML for above list is correct", expectedHTML, TinaTreeCellRenderer.convertDiagnosticsToToolTip( lDiags ) );

				// A second, identical ERROR diagnostic gets its own entry; the method does not
				// drop duplicates.
				lDiags.add( makeDiag( Severity.ERROR ) );
				expectedHTML = "<ul>"
					+ "<li>Form - <FONT color=Red>Warning (Form): Test Diag with Severity: 2</FONT>"
					+ "<li>Form - <FONT color=Red>Error (Form): Test Diag with Severity: 3</FONT>"
					+ "<li>Informative Source - <FONT color=Red>Informational (Informative Source): Test Diag with Severity: 1</FONT>"
					+ "<li>Form - <FONT color=Red>Error (Form): Test Diag with Severity: 3</FONT>" + "</ul>";
				assertEquals( "HTML for above list is correct", expectedHTML, TinaTreeCellRenderer.convertDiagnosticsToToolTip( lDiags ) );
			}
		});
	}

	public void testDiagsToRender() throws Exception {
		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {
				// getDiagsToRender returns an element's own diagnostics plus those on its active
				// children that are hidden. Diagnostics on inactive or visible children stay with
				// those children. Results are compared sorted because their order is not fixed.
				assertEqualsSorted( "Don't start with diags", NO_DIAGS, TinaTreeCellRenderer.getDiagsToRender( fElementToTest ) );
				assertEqualsSorted( "Don't start with diags", NO_DIAGS, TinaTreeCellRenderer.getDiagsToRender( fInactiveChild ) );
				assertEqualsSorted( "Don't start with diags", NO_DIAGS, TinaTreeCellRenderer.getDiagsToRender( fVisibleActiveChild ) );
				assertEqualsSorted( "Don't start with diags", NO_DIAGS, TinaTreeCellRenderer.getDiagsToRender( fHiddenActiveChild ) );

				// Add a diag on the inactive child; the parent shouldn't render it.
				Diagnostic expectedDiag = ensureDiag( Severity.ERROR, fInactiveChild, true );
				List<Diagnostic> expectedDiags = new ArrayList<Diagnostic>();
				expectedDiags.add( expectedDiag );
				assertEqualsSorted( "Parent doesn't show diags on Invisible Children", NO_DIAGS,
									TinaTreeCellRenderer.getDiagsToRender( fElementToTest ) );
				assertEqualsSorted( "Invisible Child has diags", expectedDiags, TinaTreeCellRenderer.getDiagsToRender( fInactiveChild ) );
				assertEqualsSorted( "VisibleActive has no diags", NO_DIAGS, TinaTreeCellRenderer.getDiagsToRender( fVisibleActiveChild ) );
				assertEqualsSorted( "HiddenActive has no diags", NO_DIAGS, TinaTreeCellRenderer.getDiagsToRender( fHiddenActiveChild ) );

				// Add a diag on the parent
				expectedDiag = ensureDiag( Severity.ERROR, fElementToTest, true );
				List<Diagnostic> expectedParentDiags = new ArrayList<Diagnostic>();
				expectedParentDiags.add( expectedDiag );
				assertEqualsSorted( "Invisible Child has diags", expectedDiags, TinaTreeCellRenderer.getDiagsToRender( fInactiveChild ) );
				assertEqualsSorted( "Parent Has Diag", expectedParentDiags, TinaTreeCellRenderer.getDiagsToRender( fElementToTest ) );
				assertEqualsSorted( "VisibleActive has no diags", NO_DIAGS, TinaTreeCellRenderer.getDiagsToRender( fVisibleActiveChild ) );
				assertEqualsSorted( "HiddenActive has no diags", NO_DIAGS, TinaTreeCellRenderer.getDiagsToRender( fHiddenActiveChild ) );

				// Clear the parent diag
				ensureDiag( Severity.ERROR, fElementToTest, false );
				expectedParentDiags.clear();

				assertEqualsSorted( "Diag on parent goes away", expectedParentDiags, TinaTreeCellRenderer.getDiagsToRender( fElementToTest ) );
				assertEqualsSorted( "Invisible Child has diags", expectedDiags, TinaTreeCellRenderer.getDiagsToRender( fInactiveChild ) );
				assertEqualsSorted( "VisibleActive has no diags", NO_DIAGS, TinaTreeCellRenderer.getDiagsToRender( fVisibleActiveChild ) );
				assertEqualsSorted( "HiddenActive has no diags", NO_DIAGS, TinaTreeCellRenderer.getDiagsToRender( fHiddenActiveChild ) );

				// Add a diag directly on our visible active children
				expectedDiag = ensureDiag( Severity.ERROR, fVisibleActiveChild, true );
				List<Diagnostic> expectedChildDiags = new ArrayList<Diagnostic>();
				expectedChildDiags.add( expectedDiag );
				assertEqualsSorted( "Parent doesn't show diags on visible active children", expectedParentDiags,
									TinaTreeCellRenderer.getDiagsToRender( fElementToTest ) );
				assertEqualsSorted( "Invisible Child has diags", expectedDiags, TinaTreeCellRenderer.getDiagsToRender( fInactiveChild ) );
				assertEqualsSorted( "VisibleActive has no diags", expectedChildDiags,
									TinaTreeCellRenderer.getDiagsToRender( fVisibleActiveChild ) );
				assertEqualsSorted( "HiddenActive has no diags", NO_DIAGS, TinaTreeCellRenderer.getDiagsToRender( fHiddenActiveChild ) );

				// Clear the diag on the visible active child
				ensureDiag( Severity.ERROR, fVisibleActiveChild, false );
				expectedChildDiags.clear();
				assertEqualsSorted( "Diag on child goes away", expectedParentDiags, TinaTreeCellRenderer.getDiagsToRender( fElementToTest ) );
				assertEqualsSorted( "Invisible Child has diags", expectedDiags, TinaTreeCellRenderer.getDiagsToRender( fInactiveChild ) );
				assertEqualsSorted( "VisibleActive lost its diag", expectedChildDiags,
									TinaTreeCellRenderer.getDiagsToRender( fVisibleActiveChild ) );
				assertEqualsSorted( "HiddenActive has no diags", NO_DIAGS, TinaTreeCellRenderer.getDiagsToRender( fHiddenActiveChild ) );

				// Add a diag directly on our hidden active children
				expectedDiag = ensureDiag( Severity.ERROR, fHiddenActiveChild, true );
				expectedParentDiags.add( expectedDiag );
				List<Diagnostic> expectedHiddenDiags = new ArrayList<Diagnostic>();
				expectedHiddenDiags.add( expectedDiag );
				assertEqualsSorted( "Parent renders diag on HiddenActive", expectedParentDiags,
									TinaTreeCellRenderer.getDiagsToRender( fElementToTest ) );
				assertEqualsSorted( "Invisible Child has diags", expectedDiags, TinaTreeCellRenderer.getDiagsToRender( fInactiveChild ) );
				assertEqualsSorted( "VisibleActive lost its diag", expectedChildDiags,
									TinaTreeCellRenderer.getDiagsToRender( fVisibleActiveChild ) );
				assertEqualsSorted( "HiddenActive got a diag", expectedHiddenDiags,
									TinaTreeCellRenderer.getDiagsToRender( fHiddenActiveChild ) );

				// Clear the diag on the hidden active child
				ensureDiag( Severity.ERROR, fHiddenActiveChild, false );
				expectedParentDiags.clear();
				expectedHiddenDiags.clear();
				assertEqualsSorted( "Parent renders diag on HiddenActive", expectedParentDiags,
									TinaTreeCellRenderer.getDiagsToRender( fElementToTest ) );
				assertEqualsSorted( "Invisible Child has diags", expectedDiags, TinaTreeCellRenderer.getDiagsToRender( fInactiveChild ) );
				assertEqualsSorted( "VisibleActive lost its diag", expectedChildDiags,
									TinaTreeCellRenderer.getDiagsToRender( fVisibleActiveChild ) );
				assertEqualsSorted( "HiddenActive got a diag", expectedHiddenDiags,
									TinaTreeCellRenderer.getDiagsToRender( fHiddenActiveChild ) );
			}
		});
	}

	public void testChangeToShowHiddenElements() throws Exception {
		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {
				// Showing hidden elements brings the hidden active child into both counts, 2 in
				// total. The inactive child stays out. Turning the flag off brings them back to 1.
				fTreeModel.setShowHiddenElements( true );
				assertTrue( fTreeModel.getShowHiddenElements() );

				System.out.println( "Getting Child Count Directly" );
				assertEquals( "Direct Access Yields the right number", 2, fTestingTreeNode.getChildCount() );
				System.out.println( "Getting Child Count Indirectly" );
				assertEquals( "Tree Model knows how many kids there are", 2, fTreeModel.getChildCount( fTestingTreeNode ) );

				fTreeModel.setShowHiddenElements( false );
				assertFalse( fTreeModel.getShowHiddenElements() );

				System.out.println( "Getting Child Count Directly" );
				assertEquals( "Direct Access Yields the right number", 1, fTestingTreeNode.getChildCount() );
				System.out.println( "Getting Child Count Indirectly" );
				assertEquals( "Tree Model knows how many kids there are", 1, fTreeModel.getChildCount( fTestingTreeNode ) );
			}
		});
	}

	/**
	 * It returns the element it added, so the next two tests can use this as a setup step and
	 * extend its counts.
	 */
	public TinaDocumentElement testAddInactiveWhileHiddenElementsHidden() throws Exception {
		final AbstractTinaDocumentElement lToAdd = make( "I'm inactive and will be added." );

		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {
				// Matches the first add in setUp: 2 more changes (9 to 11) and no insert. With
				// hidden elements not shown, no structure change fires.
				fElementToTest.add( lToAdd, false );
				assertEquals( 0, fListener.nodeRemoved );
				assertEquals( 2, fListener.nodeInserted );
				assertEquals( 11, fListener.nodeChanged );
				assertEquals( 0, fListener.structureChanged );

				// getChildCount(false) counts only what is shown. getChildCount(true) also counts
				// the hidden child, but the inactive element adds to neither.
				assertEquals( 1, fTestingTreeNode.getChildCount( false ) );
				assertEquals( 2, fTestingTreeNode.getChildCount( true ) );
			}
		});
		return lToAdd;
	}

	public TinaDocumentElement testActivateElement() throws Exception {
		final TinaDocumentElement lToAdd = testAddInactiveWhileHiddenElementsHidden();

		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {
				// setVisible is called through the TinaDocumentTreeElement type returned by the
				// helper test. The expected counts here are totals, not changes from 11.
				lToAdd.setVisible( true );
				assertEquals( 3, fListener.nodeInserted );
				assertEquals( 9, fListener.nodeChanged );
			}
		});

		return lToAdd;
	}

	public void testRemoveInactiveWhileHiddenElementsHidden() throws Exception {
		final TinaDocumentElement lAdded = testAddInactiveWhileHiddenElementsHidden();

		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {

				// Removing an inactive element fires no remove event; it adds 2 changes (11 to
				// 13).
				fElementToTest.remove( lAdded );

				assertEquals( 0, fListener.nodeRemoved );
				assertEquals( 2, fListener.nodeInserted );
				assertEquals( 13, fListener.nodeChanged );
				assertEquals( 0, fListener.structureChanged );

				assertEquals( 1, fTestingTreeNode.getChildCount( false ) );
				assertEquals( 2, fTestingTreeNode.getChildCount( true ) );
			}
		});
	}

	public AbstractTinaDocumentElement testAddHiddenWhileHiddenElementsHiding() throws Exception {

		final AbstractTinaDocumentElement lToAdd = make( "I'm hidden and will be added." );

		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {
				lToAdd.setVisibleInHeirarchicalEditor( false );
				// It is hidden before it is added, so the add fires no insert. It adds 3 changes
				// (9 to 12), and it is counted only with getChildCount(true).
				fElementToTest.add( lToAdd, true );
				assertEquals( 0, fListener.nodeRemoved );
				assertEquals( 2, fListener.nodeInserted );
				assertEquals( 12, fListener.nodeChanged );
				assertEquals( 0, fListener.structureChanged );

				assertEquals( 1, fTestingTreeNode.getChildCount( false ) );
				assertEquals( 3, fTestingTreeNode.getChildCount( true ) );

			}
		});
		return lToAdd;
	}

	public void testShowElement() throws Exception {
		final AbstractTinaDocumentElement lToAdd = testAddHiddenWhileHiddenElementsHiding();

		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {
				// Making it visible in the hierarchical editor adds 3 changes (12 to 15) and no
				// insert event.
				lToAdd.setVisibleInHeirarchicalEditor( true );
				assertEquals( 15, fListener.nodeChanged );
				assertEquals( 2, fListener.nodeInserted );
			}
		});
	}

	public void testRemoveHiddenWhileHiddenElementsHidden() throws Exception {
		final AbstractTinaDocumentElement lAdded = testAddHiddenWhileHiddenElementsHiding();

		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {

				// Removing the hidden element fires no remove event, since the model was not
				// showing it. It adds 2 changes (12 to 14).
				fElementToTest.remove( lAdded );

				assertEquals( 0, fListener.nodeRemoved );
				assertEquals( 2, fListener.nodeInserted );
				assertEquals( 14, fListener.nodeChanged );
				assertEquals( 0, fListener.structureChanged );

				assertEquals( 1, fTestingTreeNode.getChildCount( false ) );
				assertEquals( 2, fTestingTreeNode.getChildCount( true ) );
			}
		});
	}

	public AbstractTinaDocumentElement testAddActiveWhileHiddenElementsHiding() throws Exception {
		final AbstractTinaDocumentElement lToAdd = make( "I'm active and will be added." );

		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {
				// A visible active add behaves as in setUp: one more insert (3) and 3 more changes
				// (12). Both counts go up by one.
				fElementToTest.add( lToAdd, true );
				assertEquals( 0, fListener.nodeRemoved );
				assertEquals( 3, fListener.nodeInserted );
				assertEquals( 12, fListener.nodeChanged );
				assertEquals( 0, fListener.structureChanged );

				assertEquals( 2, fTestingTreeNode.getChildCount( false ) );
				assertEquals( 3, fTestingTreeNode.getChildCount( true ) );
			}
		});
		return lToAdd;
	}

	public void testRemoveActiveWhileHiddenElementsHidden() throws Exception {
		final AbstractTinaDocumentElement lAdded = testAddActiveWhileHiddenElementsHiding();

		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {

				fElementToTest.remove( lAdded );

				// Only removing an element the model was showing fires a remove event: 1 remove
				// and 2 changes (12 to 14).
				assertEquals( 1, fListener.nodeRemoved );
				assertEquals( 3, fListener.nodeInserted );
				assertEquals( 14, fListener.nodeChanged );
				assertEquals( 0, fListener.structureChanged );

				assertEquals( 1, fTestingTreeNode.getChildCount( false ) );
				assertEquals( 2, fTestingTreeNode.getChildCount( true ) );
			}
		});
	}

	public AbstractTinaDocumentElement testAddInactiveWhileHiddenElementsShowing() throws Exception {
		final AbstractTinaDocumentElement lToAdd = make( "I'm inactive and will be added." );

		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {
				// Turning on hidden elements fires exactly one structureChanged before the add.
				// The add itself still fires no insert for an inactive element.
				fTreeModel.setShowHiddenElements( true );
				fElementToTest.add( lToAdd, false );
				assertEquals( 0, fListener.nodeRemoved );
				assertEquals( 2, fListener.nodeInserted );
				assertEquals( 11, fListener.nodeChanged );
				// This structure change comes from setShowHiddenElements alone; no add in these
				// tests fires one.
				assertEquals( 1, fListener.structureChanged );

				assertEquals( 1, fTestingTreeNode.getChildCount( false ) );
				assertEquals( 2, fTestingTreeNode.getChildCount( true ) );
			}
		});
		return lToAdd;
	}

	public void testRemoveInactiveWhileHiddenElementsShowing() throws Exception {
		final AbstractTinaDocumentElement lAdded = testAddInactiveWhileHiddenElementsShowing();

		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {

				fElementToTest.remove( lAdded );

				assertEquals( 0, fListener.nodeRemoved );
				assertEquals( 2, fListener.nodeInserted );
				assertEquals( 13, fListener.nodeChanged );
				assertEquals( 1, fListener.structureChanged );

				assertEquals( 1, fTestingTreeNode.getChildCount( false ) );
				assertEquals( 2, fTestingTreeNode.getChildCount( true ) );
			}
		});
	}

	public AbstractTinaDocumentElement testAddHiddenWhileHiddenElementsShowing() throws Exception {

		final AbstractTinaDocumentElement lToAdd = make( "I'm hidden and will be added." );

		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {
				// The flag is set before the element is hidden and added. So the hidden element is
				// shown and gets an insert event (3), unlike the hiding case.
				fTreeModel.setShowHiddenElements( true );
				lToAdd.setVisibleInHeirarchicalEditor( false );
				fElementToTest.add( lToAdd, true );
				assertEquals( 0, fListener.nodeRemoved );
				assertEquals( 3, fListener.nodeInserted );
				assertEquals( 12, fListener.nodeChanged );
				assertEquals( 1, fListener.structureChanged );

				assertEquals( 1, fTestingTreeNode.getChildCount( false ) );
				assertEquals( 3, fTestingTreeNode.getChildCount( true ) );

			}
		});
		return lToAdd;
	}

	public void testRemoveHiddenWhileHiddenElementsShowing() throws Exception {
		final AbstractTinaDocumentElement lAdded = testAddHiddenWhileHiddenElementsShowing();

		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {

				fElementToTest.remove( lAdded );

				// It was shown, so removing it fires one remove event, along with 2 changes (12 to
				// 14).
				assertEquals( 1, fListener.nodeRemoved );
				assertEquals( 3, fListener.nodeInserted );
				assertEquals( 14, fListener.nodeChanged );
				assertEquals( 1, fListener.structureChanged );

				assertEquals( 1, fTestingTreeNode.getChildCount( false ) );
				assertEquals( 2, fTestingTreeNode.getChildCount( true ) );
			}
		});
	}

	public AbstractTinaDocumentElement testAddActiveWhileHiddenElementsShowing() throws Exception {
		final AbstractTinaDocumentElement lToAdd = make( "I'm active and will be added." );

		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {
				// With hidden elements shown, a visible active add gives the same insert and
				// change counts as the hiding case. The only difference is the one
				// structureChanged from the flag.
				fTreeModel.setShowHiddenElements( true );
				fElementToTest.add( lToAdd, true );
				assertEquals( 0, fListener.nodeRemoved );
				assertEquals( 3, fListener.nodeInserted );
				assertEquals( 12, fListener.nodeChanged );
				assertEquals( 1, fListener.structureChanged );

				assertEquals( 2, fTestingTreeNode.getChildCount( false ) );
				assertEquals( 3, fTestingTreeNode.getChildCount( true ) );
			}
		});
		return lToAdd;
	}

	public void testRemoveActiveWhileHiddenElementsShowing() throws Exception {
		final AbstractTinaDocumentElement lAdded = testAddActiveWhileHiddenElementsShowing();

		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {

				fElementToTest.remove( lAdded );

				// Same counts as the hiding case, plus the one structureChanged fired when hidden
				// elements were turned on.
				assertEquals( 1, fListener.nodeRemoved );
				assertEquals( 3, fListener.nodeInserted );
				assertEquals( 14, fListener.nodeChanged );
				assertEquals( 1, fListener.structureChanged );

				assertEquals( 1, fTestingTreeNode.getChildCount( false ) );
				assertEquals( 2, fTestingTreeNode.getChildCount( true ) );
			}
		});
	}

	/**
	 * It makes no asserts: it passes if toggling the flag raises nothing while a hidden grandchild
	 * sits under a hidden child.
	 */
	public void testDepth2HiddenElements() throws Exception {
		AptSwingUtilities.invokeAndWaitWithAssertionsEnabled( new Runnable() {

			public void run() {
				AbstractTinaDocumentElement depth2Hidden = make( "hidden depth 2" );

				fHiddenActiveChild.add( depth2Hidden, true );
				depth2Hidden.setVisibleInHeirarchicalEditor( false );

				fTreeModel.setShowHiddenElements(true);
				// Switching back off must walk past the nested hidden node as well as the direct
				// hidden child.
				fTreeModel.setShowHiddenElements(false);

			}
		});
	}

	/**
	 * Simple trivial counter class, counting 'calls' to change
	 * 
	 */
	private static class InstrumentedTreeModelListener implements TreeModelListener {

		/**
		 * The tests read these package-visible counters directly. No method resets them, so each
		 * count runs from the moment setUp registers the listener.
		 */
		int nodeChanged = 0;
		int nodeInserted = 0;
		int nodeRemoved = 0;
		int structureChanged = 0;

		/*
		 * Trivial, just record the fact that we were called.
		 * 
		 * @see
		 * javax.swing.event.TreeModelListener#treeNodesChanged(javax.swing.event
		 * .TreeModelEvent)
		 */
		public void treeNodesChanged( TreeModelEvent aE ) {
			nodeChanged++;
		}

		public void treeNodesInserted( TreeModelEvent aE ) {
			nodeInserted++;
		}

		public void treeNodesRemoved( TreeModelEvent aE ) {
			nodeRemoved++;
		}

		public void treeStructureChanged( TreeModelEvent aE ) {
			structureChanged++;
		}
	}
}
