/*
 * Groups the edges of a graph into link sets. Edges are deduplicated and bucketed under each type
 * the typer gives them. Each bucket is then grown along shared vertices to every reachable edge of
 * the same type, and the grown set is split into connected groups, each wrapped by the factory. An
 * edge with several types can end up in several link sets.
 */
package edu.belsavel.util.linksetmanager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A mediator for taking a group of Links and forming LinkSets from them.
 * 
 * 
 * @param <V> the vertex type of the Links being gathered into LinkSets.
 * @param <E> the edge type of the Links being gathered into LinkSets.
 * @param <T> the type
 * @param <S> the actual type of LinkSets being produced.
 */
public class LinkSetManager <V extends LinkableVertex<E>, E extends LinkableEdge<V>, T, S extends LinkSet<E, V, T>>
	{

	/**
	 * Output order follows the HashMap key order and is unspecified. A type with no edges yields
	 * no sets.
	 */
	public static <V extends LinkableVertex<E>, E extends LinkableEdge<V>, T, S extends LinkSet<E, V, T>> List<S> intoLinkSets(Collection<E> aLinks,
			LinkSetFactory<V, E, T, S> aLinkSetFactory, LinkTyper<V, E, T> aTyper)
		{
		Set<E> lLinks = new HashSet<E>();
		lLinks.addAll(aLinks);
		Map<T, Collection<E>> lLinksByType = separateIntoSetsByType(lLinks, aTyper);
		List<S> lLinkSets = new ArrayList<S>();
		for (T lType : lLinksByType.keySet())
			{
			for (Collection<E> lSeparateLinkSet : separateIntoLinkSets(growEdgeList(lLinksByType.get(lType), aTyper, lType)))
				{
				lLinkSets.add(aLinkSetFactory.manufactureLinkSet(lSeparateLinkSet, lType, aTyper));
				}
			}
		return lLinkSets;
		}

	private static <V extends LinkableVertex<E>, E extends LinkableEdge<V>, T> Map<T, Collection<E>> separateIntoSetsByType(Collection<E> aLinks, LinkTyper<V, E, T> aTyper)
		{
		Map<T, Collection<E>> lSeparation = new HashMap<T, Collection<E>>();
		// Every possible type gets a bucket, even an empty one. getLinkSetTypes must return only
		// these types, because an unlisted type has no bucket to add to.
		for (T lType : aTyper.getPossibleLinkSetTypes())
			{
			lSeparation.put(lType, new ArrayList<E>());
			}
		for (E lEdge : aLinks)
			{
			for (T lType : aTyper.getLinkSetTypes(lEdge)) 
				{
				lSeparation.get(lType).add(lEdge);
				}
			}
		return lSeparation;
		}
	
	/**
	 * Splits edges into groups connected through shared vertices: edges A(1,2), B(2,3) and C(4,5)
	 * give {A, B} and {C}. Each group starts from the first remaining edge and pulls in any
	 * remaining edge that shares a vertex with one already taken.
	 */
	private static <V extends LinkableVertex, E extends LinkableEdge, T> Collection<Collection<E>> separateIntoLinkSets(Collection<E> aLinks)
		{
		List<E> lLinksCopy = new LinkedList<E>();
		lLinksCopy.addAll(aLinks);
		Collection<Collection<E>> lLinkSets = new ArrayList<Collection<E>>();
		while (!lLinksCopy.isEmpty())
			{
			Collection<E> lLinkSet = new ArrayList<E>();
			List<E> lTodo = new ArrayList<E>();
			lTodo.add(lLinksCopy.remove(0));
			while (!lTodo.isEmpty())
				{
				E lCandidateLink = lTodo.remove(0);
				lLinkSet.add(lCandidateLink);
				for (Object lCandidateVertex : lCandidateLink.getLinkedVertices())
					{
					for (E lOtherLink : lLinksCopy)
						{
						if (lOtherLink.getLinkedVertices().contains(lCandidateVertex) &&
							!lTodo.contains(lOtherLink))
								{
								lTodo.add(lOtherLink);
								}	
						}
					// Queued edges leave the pool at once, so no edge is queued twice or starts a
					// second group.
					lLinksCopy.removeAll(lTodo);
					}
				}
			lLinkSets.add(lLinkSet);
			lLinksCopy.removeAll(lLinkSet);
			}
		return lLinkSets;
		}
	
	/**
	 * Grows breadth-first from the given edges through each vertex's edge list, keeping only edges
	 * that carry aType. Edges outside aEdges can therefore be added.
	 */
	private static <V extends LinkableVertex<E>, E extends LinkableEdge<V>, T> Collection<E> growEdgeList(Collection<E> aEdges, LinkTyper<V, E, T> aTyper, T aType)
		{
		List<E> lCandidates = new LinkedList<E>();
		lCandidates.addAll(aEdges);
		Set<E> lLinkSet = new HashSet<E>();
		while(!lCandidates.isEmpty())
			{
			E lLink = lCandidates.remove(0);
			if (!lLinkSet.contains(lLink))
				{
				lLinkSet.add(lLink);
				for (V lVertexOnLink : lLink.getLinkedVertices())
					{
					for (E lLinkOnVertex : lVertexOnLink.getLinkedEdges())
						{
						if (aTyper.getLinkSetTypes(lLinkOnVertex).contains(aType) &&
							!lCandidates.contains(lLinkOnVertex) &&
							!lLinkSet.contains(lLinkOnVertex))
							{
							lCandidates.add(lLinkOnVertex);
							}
						}
					}
				}
			}
		return lLinkSet;
		}
	
	}
