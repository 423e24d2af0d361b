/*
 * Adapts TdesInRowsReportCreator to included-element containers by supplying each container's
 * child elements as the rows to report. Callers share the instance from getInstance. newInstance
 * returns a fresh creator that carries a multimap of transforms keyed by TransformType, each of
 * which maps a TinaField and a string to a string.
 */
package edu.belsavel.apt.view.pdf;

import com.google.common.collect.Multimap;

import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.List;
import java.util.function.BiFunction;

public class IncludedElementReportCreator extends TdesInRowsReportCreator<IncludedElementContainer, TinaDocumentElement> {

	private final static IncludedElementReportCreator INSTANCE = new IncludedElementReportCreator();

	public static IncludedElementReportCreator getInstance() {
		return INSTANCE;
	}

	private IncludedElementReportCreator() {
		super();
	}

	@Override
	protected IncludedElementReportCreator newInstance(Multimap<TransformType, BiFunction<TinaField, String, String>> transformList) {
		return new IncludedElementReportCreator(transformList);
	}

	IncludedElementReportCreator(Multimap<TransformType, BiFunction<TinaField, String, String>> transformList) {
		super(transformList);
	}

	/**
	 * The base class receives the child list exactly as the container returns it, in the same
	 * order.
	 */
	@Override
	protected List<TinaDocumentElement> getElements(IncludedElementContainer container) {
		return container.getChildren();
	}
}
