/*
 * Exercises LinkSetManager on a random graph. main builds 100 nodes and 100 links, with each link
 * joining two randomly chosen nodes, prints the links, groups the first ten links into link sets
 * and prints each set. Node and Link keep each other's membership lists in step through mutual
 * addLink and addNode calls. The typer puts every link under the single type 1, so grouping
 * depends only on shared nodes. The factory just wraps each group's edges for printing.
 */
package edu.belsavel.util.linksetmanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LinkManagerTestSuite
	{

	public static void main(String[] args)
		{
		LinkManagerTestSuite lLinkManagerTests = new LinkManagerTestSuite();
		lLinkManagerTests.testLinkSet(100, 100);
		}

	private boolean testLinkSet(int aNodeCount, int aLinkCount)
		{
		Node[] lNodes = new Node[aNodeCount];
		for (int i = 0; i < aNodeCount; i++) {lNodes[i] = new Node(i);}
		Link[] lLinks = new Link[aLinkCount];
		// The two nodes are drawn independently, so a link may pick the same node twice. It then
		// holds a single node, because the second addNode finds that node already present.
		for (int i = 0; i < aLinkCount; i++) {lLinks[i] = new Link(lNodes[rnd(aNodeCount)], lNodes[rnd(aNodeCount)], i);}
		for (Link lLink : lLinks) {System.out.println(lLink);}
		// subList(0, 10) requires at least ten links. The grouping walks each node's full link
		// list, so a set can contain links beyond the first ten.
		List<TestLinkSet> lLinkSets = LinkSetManager.intoLinkSets(Arrays.asList(lLinks).subList(0, 10), new TestLinkSetFactory(), new TestTyper());
		for (TestLinkSet lLinkSet : lLinkSets) {System.out.println(lLinkSet);}
		return true;
		}

	private int rnd(int aLimit)
		{
		// Math.random() lies in [0, 1), so the result runs from 0 to aLimit - 1, for example 0 to
		// 99 for 100.
		return (int)(Math.random() * ((double)aLimit));
		}

	private class TestLinkSet implements LinkSet<Link, Node, Integer>
		{

		private Collection<Link> lLinks;

		public TestLinkSet(Collection<Link> aLinks)
			{
			lLinks = aLinks;
			}

		@Override
		public Collection<Link> getEdges()
			{
			return null;
			}

		@Override
		public Integer getType()
			{
			return null;
			}

		@Override
		public Collection<Node> getVertexes()
			{
			return null;
			}

		@Override
		public String toString()
			{
			return "LinkSet(" + lLinks.toString() + ")";
			}

		}

	private class TestLinkSetFactory implements LinkSetFactory<Node, Link, Integer, TestLinkSet>
		{

		@Override
		public TestLinkSet manufactureLinkSet(Collection<Link> aEdges, Integer aType, LinkTyper<Node, Link, Integer> aTyper)
			{
			return new TestLinkSet(aEdges);
			}

		}

	private class TestTyper implements LinkTyper<Node, Link, Integer>
		{

		/**
		 * A single list shared by both methods: every link gets type 1, and 1 is the only possible
		 * type.
		 */
		private List<Integer> lTypes;

		{
		lTypes = new ArrayList<Integer>();
		lTypes.add(1);
		}

		@Override
		public List<Integer> getLinkSetTypes(Link aLink)
			{
			return lTypes;
			}

		@Override
		public List<Integer> getPossibleLinkSetTypes()
			{
			return lTypes;
			}

		}

	private class Node implements LinkableVertex<Link>
		{

		private List<Link> fLinks;
		int i;

		{
		fLinks = new ArrayList<Link>();
		}

		public Node(int aI)
			{
			i = aI;
			}

		public void addLink(Link aLink)
			{
			// Only link back when the link is new, to stop the mutual recursion with Link.addNode
			if (!fLinks.contains(aLink))
				{
				fLinks.add(aLink);
				aLink.addNode(this);
				}
			}

		public void removeLink(Link aLink)
			{
			fLinks.remove(aLink);
			aLink.removeNode(this);
			}

		public Collection<Link> getLinkedEdges()
			{
			return fLinks;
			}

		@Override
		public String toString()
			{
			return "Node" + i + "(" + fLinks + ")";
			}

		}

	private class Link implements LinkableEdge<Node>
		{

		private Set<Node> fNodes;

		int i;

		{
		fNodes =  new HashSet<Node>();
		}

		public Link(Node aNode1, Node aNode2, int aI)
			{
			addNode(aNode1);
			addNode(aNode2);
			i = aI;
			}

		public void addNode(Node aNode)
			{
			// Only link back when the node is new, to stop the mutual recursion with Node.addLink
			if (fNodes.add(aNode))
				{
				aNode.addLink(this);
				}
			}

		public void removeNode(Node aNode)
			{
			// A node that is not on the link is ignored. Removal is allowed only while more than
			// two nodes remain, so this method never takes a link below two nodes.
			if (fNodes.contains(aNode))
				{
				if (fNodes.size() > 2)
					{
					fNodes.remove(aNode);
					}
				else
					{
					throw new IllegalStateException("Removal would make a link with 1 Node.");
					}
				}
			}

		@Override
		public Collection<Node> getLinkedVertices()
			{
			return fNodes;
			}

		@Override
		public String toString()
			{
			return "Link" + i + "(" + fNodes + ")";
			}

		}

	}
