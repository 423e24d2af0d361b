/*
 * Records, while installed as the activity listener, which constraints touch which properties, and
 * renders the result as GML text. Each listener callback maps the constraint and the property to
 * nodes through ensureNode. ensureNode gives every distinct object (compared by reference) a node
 * with a fresh, increasing id. The callback then finds or creates the single undirected edge
 * between the two ids and bumps its access, change or queue count. toString hands the collected
 * nodes and edges to GraphFormatter, which sorts them, asks each registered PropertyAdapter for a
 * node's attributes, and writes the values through normalize.
 */
package edu.belsavel.CoSI.debug.graph;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiActivityListener;
import edu.belsavel.CoSI.CosiProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This finds the relationships between constraints and properties in a constraint system and
 * describes them in GML, a graph modeling language.
 * 
 * To present this data as a graph, use a GraphFormatter to convert the data to GML and then load
 * the GML into a graph tool.
 * 
 */
public class GmlGraphBuilder implements CosiGraphBuilder
{
	public static void checkNotNull(Object o)
	{
		if (o == null)
		{
			throw new NullPointerException();
		}
	}

	public static void checkNotNull(Object o, Object errorMessage)
	{
		if (o == null)
		{
			throw new NullPointerException(String.valueOf(errorMessage));
		}
	}

	// ---------------------------------------------------------------------------------

	private final AtomicInteger currentId = new AtomicInteger(0);

	/**
	 * Keyed by object identity, so two distinct models that are equal() still get separate nodes,
	 * and the models' own hashCode is never called.
	 */
	private final Map<Object, Integer> names = new IdentityHashMap<>();
	/**
	 * Maps a node id to its node; ids come from currentId, starting at 0 and rising by one per
	 * node.
	 */
	private final Map<Integer, Node> nodes = new HashMap<>();
	/**
	 * Holds one edge per unordered pair of node ids, so A-to-B and B-to-A events land on the same
	 * Edge.
	 */
	private final Map<EdgeId, Edge> edgeLocations = new HashMap<>();

	private final List<PropertyAdapter> adapters = new ArrayList<>();

	/**
	 * The built-in adapters are registered first, so adapters added later through
	 * addPropertyAdapter run after them and can overwrite their keys. COSI_PROPERTY_ADAPTER is an
	 * instance field, and it is already initialized when this body runs.
	 */
	public GmlGraphBuilder()
	{
		adapters.add(OBJECT_ADAPTER);
		adapters.add(COSI_PROPERTY_ADAPTER);
		adapters.add(CONSTRAINT_ADAPTER);
	}

	// CosiGraphBuilder

	@Override
	public void startCollectingData()
	{
		// Hands this builder to Cosi.setCosiListener so that later activity callbacks feed the
		// graph; stopCollectionData hands over NULL_LISTENER instead.
		Cosi.setCosiListener(this);
	}

	@Override
	public void stopCollectionData()
	{
		Cosi.setCosiListener(CosiActivityListener.NULL_LISTENER);
	}

	// CosiActivityListener

	// We're just building the graph, here.
	@Override
	public void initializationComplete(Object initializedObject)
	{}

	@Override
	public void newDelayedInitializationObject(Object delayedObject)
	{}

	@Override
	public void valueAccessed(CosiProperty cosiProperty, Constraint iAccessingConstraint)
	{
		// An access with no constraint behind it is ignored entirely, including the property's
		// access counter.
		if (iAccessingConstraint != null)
		{
			checkNotNull(cosiProperty);

			Node from = ensureNode(iAccessingConstraint);
			// The property's own access counter is bumped together with the edge count, and
			// COSI_PROPERTY_ADAPTER later reports it.
			Node to = ensureNode(cosiProperty).recordAccess();

			ensureConnection(from, to).incrementAccessCount();
		}
	}

	@Override
	public void constraintQueued(Constraint constraint, CosiProperty cosiProperty)
	{
		// Queuing only touches the edge count; no per-node counter is kept for queuings.
		if (cosiProperty != null)
		{
			checkNotNull(constraint);

			Node from = ensureNode(constraint);
			Node to = ensureNode(cosiProperty);

			ensureConnection(from, to).incrementQueueCount();
		}
	}

	@Override
	public void exceptionDuringPropagation(Constraint iConstraint, Exception iException)
	{
		// The stack trace is printed to standard error, and nothing is added to the graph.
		iException.printStackTrace();
	}

	@Override
	public void valueChanged(CosiProperty cosiProperty, Constraint iChangingConstraint)
	{
		if (iChangingConstraint != null)
		{
			checkNotNull(cosiProperty);

			Node from = ensureNode(iChangingConstraint);
			Node to = ensureNode(cosiProperty).recordChange();

			ensureConnection(from, to).incrementChangeCount();
		}
	}

	@Override
	public void propagating(Constraint currentConstraint)
	{}

	// ---------------------------------------------------------------------------------

	Edge ensureConnection(Node iNode1, Node iNode2)
	{
		// The ids are ordered first, so the EdgeId is the same whichever node is passed first.
		EdgeId location = pointForEdge(iNode1, iNode2);

		Edge edge = edgeLocations.get(location);
		if (edge == null)
		{
			edge = new Edge(location);
			edgeLocations.put(location, edge);
		}

		return edge;
	}

	public GmlGraphBuilder addPropertyAdapter(PropertyAdapter iStringifier)
	{
		adapters.add(iStringifier);
		return this;
	}

	// ---------------------------------------------------------------------------------

	@Override
	public String toString()
	{
		return new GraphFormatter(adapters).format(nodes.values(), edgeLocations.values());
	}

	/**
	 * The node is created on first sight, and after that the same id is returned for that object.
	 */
	Integer ensureName(CosiProperty iProperty)
	{
		if (names.get(iProperty) == null)
		{
			newNode(new PropertyNode(iProperty, nextNodeId()), iProperty);
		}

		return names.get(iProperty);
	}

	Integer ensureName(Constraint iConstraint)
	{
		if (names.get(iConstraint) == null)
		{
			newNode(new ConstraintNode(iConstraint, nextNodeId()), iConstraint);

		}

		return names.get(iConstraint);
	}

	private int nextNodeId()
	{
		return currentId.getAndIncrement();
	}

	void newNode(Node iNode, Object model)
	{
		names.put(model, iNode.getId());
		nodes.put(iNode.getId(), iNode);
	}

	PropertyNode ensureNode(CosiProperty prop)
	{
		return (PropertyNode) getNode(ensureName(prop));
	}

	ConstraintNode ensureNode(Constraint constraint)
	{
		return (ConstraintNode) getNode(ensureName(constraint));
	}

	Node getNode(Integer nodeName)
	{
		// The message names the missing id, for example "Should already have a node named: 4".
		checkNotNull(nodes.get(nodeName), "Should already have a node named: " + nodeName);

		return nodes.get(nodeName);
	}

	public static final class GraphFormatter
	{
		/**
		 * Nodes are written before edges, sorted by their id's, which are assigned in increasing
		 * order.
		 */
		private static final Comparator<Node> ORDER_NODES_BY_ID = new Comparator<Node>()
		{
			@Override
			public int compare(Node o1, Node o2)
			{
				return o1.getId() - o2.getId();
			}
		};

		/**
		 * Edges are sorted first by node1_id, then node2_id.
		 */
		private static final Comparator<Edge> ORDER_EDGES_BY_IDS = new Comparator<Edge>()
		{
			@Override
			public int compare(Edge o1, Edge o2)
			{
				if (o1.id.node1_id == o2.id.node1_id)
				{
					return o1.id.node2_id - o2.id.node2_id;
				}
				else
				{
					return o1.id.node1_id - o2.id.node1_id;
				}
			}
		};

		private final List<PropertyAdapter> adapters;

		public GraphFormatter(List<PropertyAdapter> iAdapters)
		{
			adapters = iAdapters;
		}

		String format(Collection<Node> iNodes, Collection<Edge> iEdges)
		{
			// The output is the header, then every node in id order, then every edge in id-pair
			// order, then the closing bracket.
			StringBuffer buffer = new StringBuffer("graph [\n  comment \"Generated for CoSI\"\n");

			List<Node> sortedNodes = new ArrayList<>(iNodes);
			Collections.sort(sortedNodes, ORDER_NODES_BY_ID);

			for (Node node : sortedNodes)
			{
				buffer.append(toString(node));
				buffer.append("\n");
			}

			List<Edge> sortedEdges = new ArrayList<>(iEdges);
			Collections.sort(sortedEdges, ORDER_EDGES_BY_IDS);

			for (Edge edge : sortedEdges)
			{
				buffer.append(toString(edge));
				buffer.append("\n");
			}

			buffer.append("]");
			return buffer.toString();
		}

		private Map<String, String> getProperties(Object iGetMyProperties)
		{
			Map<String, String> properties = new HashMap<>();

			// Process them in registration order, so that values from later adapters overwrite
			// those from earlier ones.
			for (PropertyAdapter adapter : adapters)
			{
				Map<String, String> additionalProperties = adapter.adapt(iGetMyProperties);
				if (additionalProperties != null)
				{
					properties.putAll(additionalProperties);
				}
			}

			return properties;
		}

		/**
		 * Produces a GML node definition.
		 * 
		 */
		String toString(Node iNode)
		{
			Map<String, String> props = getProperties(iNode.getModel());

			StringBuilder builder = new StringBuilder("node [\n  id " + iNode.id + "\n");

			List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(props.entrySet());
			// The properties come from a HashMap, so sorting the keys is what makes the attribute
			// order stable between runs.
			Collections.sort(entries, ENTRY_SORTER);

			for (Map.Entry<String, String> entry : entries)
			{
				builder.append("  ");
				// Keys are written as they are; only the values go through normalize.
				builder.append(entry.getKey() + " " + normalize(entry.getValue()) + "\n");
			}

			builder.append("  ]");
			return builder.toString();
		}

		/**
		 * Produces a GML edge definition.
		 * 
		 */
		String toString(Edge iEdge)
		{
			// The source is always the lower node id and the target the higher one, whichever node
			// is the constraint. For example, a constraint with id 3 that touched property 1 is
			// written as source 1, target 3.
			return new StringBuilder().append("edge [\n  source ").append(iEdge.id.node1_id).append("\n  target ").append(iEdge.id.node2_id).append("\n  label \"")
					.append(iEdge.computeLabel()).append("\"").append("\n  accessCount ").append(iEdge.accesses).append("\n  changeCount ")
					.append(iEdge.changes).append("\n  queueCount  ").append(iEdge.queuings).append("]").toString();
		}
	}

	private static final Comparator<Map.Entry<String, String>> ENTRY_SORTER = new Comparator<Map.Entry<String, String>>()
	{
		@Override
		public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2)
		{
			// Keys are compared case-insensitively, so a property node's attributes come out as
			// accessCount, changeCount, class, label, type.
			return String.CASE_INSENSITIVE_ORDER.compare(o1.getKey(), o2.getKey());
		}
	};

	/**
	 * Formats a value as a GML attribute value: numbers are returned as they are, anything else
	 * is quoted as a string. Null or empty values become an empty quoted string.
	 */
	public static String normalize(String iString)
	{
		// Some traced examples: 12 is returned as 12, a"b becomes "a'b", and "abc" (with quotes)
		// is turned into 'abc' and then back into "abc".
		if (iString == null || "".equals(iString))
		{
			return "\"\"";
		}

		// Replace double quotes inside the value with single quotes.
		iString = iString.replaceAll("\"", "'");

		// Fixup the end quotes of strings.
		if (iString.startsWith("'") && iString.endsWith("'"))
		{
			// Only the leading single quote is restored to a double quote here; the trailing one
			// is handled just below.
			iString = iString.replaceFirst("'", "\"");
			int lastIndex = iString.lastIndexOf('\'');
			if (lastIndex == iString.length() - 1)
			{
				iString = iString.substring(0, iString.length() - 1) + "\"";
			}
		}

		// Values that parse as a decimal or integer number stay unquoted.

		try
		{
			// A value that parses as a double is returned without quotes.
			Double.parseDouble(iString);
			return iString;
		}
		catch (NumberFormatException exception)
		{
			// Ignore. Try something else.
		}

		try
		{
			Integer.parseInt(iString);
			return iString;
		}
		catch (NumberFormatException exception)
		{
			// Ignore. Try falling back to string.
		}

		// Fall back to string.
		if (!iString.startsWith("\""))
		{
			iString = "\"" + iString;
		}

		if (!iString.endsWith("\""))
		{
			iString = iString + "\"";
		}

		return iString;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * A node in the graph for a given object.
	 * 
	 */
	static abstract class Node
	{
		/**
		 * The id is set once at construction and is used as the key in both nodes and names.
		 */
		private final Integer id;

		Node(int iId)
		{
			id = iId;
		}

		abstract Object getModel();

		public String toString()
		{
			return "node: id " + id + " model: " + getModel();
		}

		Integer getId()
		{
			return id;
		}
	}

	static class PropertyNode extends Node
	{
		private CosiProperty model;
		/**
		 * accessCount and changeCount count the valueAccessed and valueChanged events that came
		 * with a non-null constraint, and COSI_PROPERTY_ADAPTER reads them.
		 */
		private int accessCount = 0;
		private int changeCount = 0;

		PropertyNode(CosiProperty iModel, int iId)
		{
			super(iId);
			checkNotNull(iModel);
			model = iModel;
		}

		@Override
		CosiProperty getModel()
		{
			return model;
		}

		PropertyNode recordAccess()
		{
			accessCount += 1;
			return this;
		}

		PropertyNode recordChange()
		{
			changeCount += 1;
			return this;
		}
	}

	class ConstraintNode extends Node
	{
		private Constraint model;

		ConstraintNode(Constraint iModel, int iId)
		{
			super(iId);
			checkNotNull(iModel);
			model = iModel;
		}

		@Override
		Constraint getModel()
		{
			return model;
		}
	}

	// ---------------------------------------------------------------------------------

	private static EdgeId pointForEdge(Node iNode1, Node iNode2)
	{
		// If both nodes have the same id, the else branch yields the same pair.
		if (iNode1.getId() < iNode2.getId())
		{
			return new EdgeId(iNode1.getId(), iNode2.getId());
		}
		else
		{
			return new EdgeId(iNode2.getId(), iNode1.getId());
		}
	}

	private static class EdgeId
	{
		final int node1_id;
		final int node2_id; // node2_id >= node1_id

		public EdgeId(int iNode1Id, int iNode2Id)
		{
			node1_id = iNode1Id;
			node2_id = iNode2Id;
		}

		@Override
		public int hashCode()
		{
			// For example, the pair (1, 3) hashes to 1*37 + 3*13 = 76.
			return node1_id * 37 + node2_id * 13;
		}

		@Override
		public boolean equals(Object obj)
		{
			// The class check keeps subclasses from ever comparing equal to an EdgeId.
			if (obj == null || obj.getClass() != getClass())
			{
				return false;
			}

			EdgeId that = (EdgeId) obj;
			return that.node1_id == node1_id && that.node2_id == node2_id;
		}
	}

	static class Edge
	{
		final EdgeId id;
		int accesses = 0;
		int changes = 0;
		int queuings = 0;

		Edge(EdgeId iId)
		{
			id = iId;
		}

		void incrementAccessCount()
		{
			accesses += 1;
		}

		void incrementChangeCount()
		{
			changes += 1;
		}

		void incrementQueueCount()
		{
			queuings += 1;
		}

		/**
		 * For example, accesses=2, changes=0 and queuings=1 give "Accessed/Queued". The listener
		 * methods always bump one count right after ensureConnection, so the edges they create
		 * never reach the exception.
		 */
		private String computeLabel()
		{
			String label = "";
			String separator = "";

			if (accesses != 0)
			{
				label = "Accessed";
				separator = "/";
			}

			if (changes != 0)
			{
				label += separator + "Changed";
				separator = "/";
			}

			if (queuings != 0)
			{
				label += separator + "Queued";
			}

			if (label.equals(""))
			{
				throw new IllegalStateException(id.node1_id + " and " + id.node2_id + " were connected, but didn't interact! (bad lama)");
			}

			return label;
		}

		@Override
		public String toString()
		{
			return "edge " + computeLabel() + " from " + id.node1_id + " to " + id.node2_id;
		}
	}

	// ---------------------------------------------------------------------------------

	private static String getClassString(Object obj)
	{
		// An anonymous class has an empty simple name, so the superclass name is used instead, as
		// in "Anon:Foo".
		if (obj.getClass().isAnonymousClass())
		{
			return "Anon:" + obj.getClass().getSuperclass().getSimpleName();
		}
		return obj.getClass().getSimpleName();
	}

	// ---------------------------------------------------------------------------------

	public static final PropertyAdapter OBJECT_ADAPTER = new TypedPropertyAdapter<Object>(Object.class)
	{
		@Override
		protected void typedAdapt(Object toAdapt, Map<String, String> targetMap)
		{
			// Concatenating with "" uses the object's toString for the label.
			targetMap.put(PropertyAdapter.LABEL, "" + toAdapt);
			targetMap.put("class", getClassString(toAdapt));
		}
	};

	public final PropertyAdapter COSI_PROPERTY_ADAPTER = new TypedPropertyAdapter<CosiProperty>(CosiProperty.class)
	{
		@Override
		protected void typedAdapt(CosiProperty toAdapt, Map<String, String> targetMap)
		{
			targetMap.put("type", "Property");
			// ensureNode looks up the property's node, creating one if none exists yet, to read
			// its counters.
			targetMap.put("accessCount", "" + ensureNode(toAdapt).accessCount);
			targetMap.put("changeCount", "" + ensureNode(toAdapt).changeCount);
		}
	};

	public static final PropertyAdapter CONSTRAINT_ADAPTER = new TypedPropertyAdapter<Constraint>(Constraint.class)
	{
		@Override
		protected void typedAdapt(Constraint toAdapt, Map<String, String> targetMap)
		{
			// This overwrites the "type" key if an earlier adapter set it.
			targetMap.put("type", "Constraint");
		}
	};
}
