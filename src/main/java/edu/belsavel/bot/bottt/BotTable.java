/*
 * Loads a bright-object ETC results table from XML into a tree of JDOM element subclasses, then
 * finds or adds entries in it. The constructor reads the file, first as a resource and then as a
 * plain path. BrightObjectInstrumentTable rebuilds each BrightObjectDetectorTable child as a
 * DetectorTableElement, which wraps its ResponseTable children; each of those holds one
 * WebETC_Request, optional ReferenceParameters and Response elements. A lookup goes from the
 * query's detector name to a detector table, then to the response table whose attributes and
 * request arguments match, then to a Response by spectral type. Each wrapper keeps a Java list
 * beside its JDOM children, so additions must go through the wrapper methods that update both, and
 * two matches at any lookup level throw instead of one being picked.
 */
package edu.belsavel.bot.bottt;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Class for keeping a running list of all ETC_WEB queries and their responses for the current session
 */

public class BotTable {
	/**
	 * Reads an XML document, without validation.
	 */
	public static Document loadJdomFromXml(InputStream in) throws JDOMException, IOException {
		SAXBuilder saxBuilder = new SAXBuilder();
		return saxBuilder.build(in);
	}

	/**
	 * Wrapper around the parsed root; every detector lookup walks its detector table list.
	 */
	final BrightObjectInstrumentTable fMyRoot;

	public final String fInstrument;

	/**
	 * a class for creating xml that represents a history of ETC queries and
	 * responses.
	 * @param defaultTableFileName the file to start from.
	 * @param resourceClass the class the file is looked up relative to
	 */
	BotTable(String defaultTableFileName, String instrument, Class<?> resourceClass) {
		// The name is resolved relative to resourceClass, or from the classpath root if it starts
		// with "/"; when that finds nothing, the name is opened as a file path relative to the
		// working directory.
		InputStream defaultTableStream = resourceClass.getResourceAsStream(defaultTableFileName);
		if (defaultTableStream == null) {
			try {
				defaultTableStream = new FileInputStream(defaultTableFileName);
			} catch (FileNotFoundException e) {
				System.err.println("Couldn't find file named \"" + defaultTableFileName + "\" while creating TableWriter.");
				// Exits the JVM rather than throwing, so no caller ever holds a table built
				// without a file.
				System.exit(1);
			}
		}
		Element defaultRootElement = null;
		try {
			defaultRootElement = loadJdomFromXml(defaultTableStream).
					getRootElement();
		} catch (JDOMException exc) {
			System.err.println("Problem parsing \"" + defaultTableFileName + "\" check xml syntax.");
			exc.printStackTrace();
			System.exit(1);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
		// Every failure path above has exited, so the root is non-null here. The wrapper stamps
		// DateCreated and replaces detector tables inside the parsed document itself, which is why
		// getDocument returns that same document.
		fMyRoot = new BrightObjectInstrumentTable(defaultRootElement);
		fInstrument = instrument;
	}

	/**
	 * Unlike the ensure method for response tables, this never creates anything: a detector
	 * missing from the file is treated as an error.
	 */
	DetectorTableElement ensureDetectorTable(WebEtcQuery query) {
		DetectorTableElement elm = getCurrentDetectorTable(query);
		if (elm == null) {
			throw new IllegalStateException("All Detector Tables should be loaded from file.");
		}
		return elm;
	}

	DetectorTableElement getCurrentDetectorTable(WebEtcQuery query) {
		// The detector name is the last "/"-separated segment of ETC_CONFIG, so "a/b/c" gives "c"
		// and a value with no "/" is used whole.
		final String[] config = query.ETC_CONFIG.getValue().split("/");
		final String detector = config[config.length - 1];
		DetectorTableElement tableElement = null;
		for (DetectorTableElement elem : fMyRoot.getDetectorTableElements()) {
			if (detector.equals(elem.getNameAttributeValue())) {
				// Only tables with no catalog attribute or with catalog GSC2 qualify, so
				// same-named tables for other catalogs are skipped and are not counted as
				// duplicates.
				if ((elem.getAttribute("catalog") == null) || elem.getAttribute("catalog").getValue().equals("GSC2")) {
					if (tableElement == null) {
						tableElement = elem;
					} else {
						throw new IllegalStateException("There are two detector tables for " + detector
								+ ". This shouldn't happen!");
					}
				}
			}
		}
		// Null when no qualifying table exists.
		return tableElement;
	}

	Document getDocument() {
		return fMyRoot.getDocument();
	}

	@Override
	public String toString() {
		return fMyRoot.toString();
	}

	/**
	 * Builds one line per element as indent, name, attributes in parentheses and normalized text
	 * in brackets, then recurses with two more spaces; a root with name=X and one bare child
	 * prints "root(name=X)[]" then "  child()[]".
	 */
	private static String print(String x, Element e) {
		StringBuffer result =
				new StringBuffer(x + e.getName() + "(" + getAttributesAsString(e) + ")" + "[" + e.getTextNormalize() + "]" + '\n');
		for (Element child : (List<Element>) e.getChildren()) {
			if (child != null) {
				result.append(print(x + "  ", child));
			}
		}
		return result.toString();
	}

	/**
	 * Joins attributes as name=value with commas between them; the separator starts empty so none
	 * precedes the first, and an element with no attributes gives "".
	 */
	private static String getAttributesAsString(Element e) {
		StringBuffer result = new StringBuffer("");
		String separator = "";
		for (Attribute attribute : (List<Attribute>) e.getAttributes()) {
			result.append(separator);
			result.append(attribute.getName());
			result.append("=");
			result.append(attribute.getValue());
			separator = ",";
		}
		return result.toString();
	}


	/**
	 * Element whose children are each keyed by tag name and carry their value in a value
	 * attribute.
	 */
	static final class EtcReferenceParameters extends Element {

		public static final String MY_NAME = "ReferenceParameters";
		private static final Comparator<Element> COMPARE_BY_NAME =
				new Comparator<Element>() {

					public int compare(Element o1, Element o2) {
						return (o1.getName().compareTo(o2.getName()));
					}
				};

		/**
		 * Children are cloned so they can be attached here while the source keeps its own copies;
		 * the source's attributes are not copied.
		 */
		public EtcReferenceParameters(Element valueContainingClone) {
			super(MY_NAME);
			final String thisName = valueContainingClone.getName();
			if (!MY_NAME.equals(thisName)) {
				throw new IllegalArgumentException("Can't make a EtcReferenceParameters with name: " + thisName);
			}
			for (Element parameter : (List<Element>) valueContainingClone.getChildren()) {
				addContent((Element) parameter.clone());
			}
		}

		protected EtcReferenceParameters(WebEtcQuery query) {
			super(MY_NAME);
			// The query's reference elements are added as they are, not cloned.
			for (Element parameter : query.getReferenceParameters()) {
				addContent(parameter);
			}
		}

		/**
		 * A missing child, a missing value attribute and an empty value all return null, so
		 * callers cannot tell them apart.
		 */
		public String getParameterValue(String name) {
			Element element = getChild(name);
			if (element == null) {
				return null;
			} else {
				String value = element.getAttributeValue("value");
				if ((value == null) || value.equals("")) {
					return null;
				} else {
					return value;
				}
			}
		}

		/**
		 * Replaces by removing the first child with that name and appending a new one, so the
		 * parameter moves to the end of the child list.
		 */
		public void setParameterValue(String name, String value) {
			removeChild(name);
			Element result = new Element(name);
			result.setAttribute("value", value);
			addContent(result);
		}

		@Override
		public String toString() {
			return print("", this);
		}
	}


	/**
	 * Request element with one child per query argument, whose text is that argument's value.
	 */
	static final class EtcQueryElement extends Element {

		public static final String MY_NAME = "WebETC_Request";
		private static final Comparator<Element> COMPARE_BY_NAME =
				new Comparator<Element>() {

					public int compare(Element o1, Element o2) {
						return (o1.getName().compareTo(o2.getName()));
					}
				};

		public EtcQueryElement(Element valueContainingClone) {
			super(MY_NAME);
			final String thisName = valueContainingClone.getName();
			if (!MY_NAME.equals(thisName)) {
				throw new IllegalArgumentException("Can't make a EtcResponseTableElement with name: " +
						thisName);
			}
			setAttributes(valueContainingClone.getAttributes());
			for (Element arg : (List<Element>) valueContainingClone.getChildren()) {
				// Children are cloned so the loaded element stays intact in its source tree.
				addContent((Element) arg.clone());
			}
		}

		protected EtcQueryElement(WebEtcQuery query) {
			super(MY_NAME);
			// Unset arguments are left out entirely, which makes an unset argument and one absent
			// from the query look the same to isDifferent.
			for (EtcQueryArgument queryArg : query.getQueryElementArguments()) {
				if (queryArg.isSet()) {
					Element e = new Element(queryArg.getName());
					e.setText(queryArg.getValue());
					addContent(e);
				}
			}
		}

		/**
		 * Compares the children as name and text pairs regardless of order, ignoring attributes.
		 * Sorting happens on copies so the live child order is untouched; {b=2, a=1} and {a=1,
		 * b=2} count as equal. The sort is stable, so two same-named children keep document order
		 * and must appear in the same order on both sides.
		 */
		protected boolean isDifferent(EtcQueryElement that) {
			List<Element> thatChildren =
					new ArrayList(that.getChildren());
			List<Element> thisChildren =
					new ArrayList(this.getChildren());
			Collections.sort(thatChildren, COMPARE_BY_NAME);
			Collections.sort(thisChildren, COMPARE_BY_NAME);
			// Checking sizes first keeps the index loop below inside both lists.
			if (thatChildren.size() != thisChildren.size()) {
				return true;
			}
			for (int i = 0; i < thatChildren.size(); i++) {
				if (!thatChildren.get(i).getName().equals(thisChildren.get(i).getName())) {
					return true;
				}
				if (!thatChildren.get(i).getText().equals(thisChildren.get(i).getText())) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String toString() {
			return print("", this);
		}
	}


	/**
	 * The three fields mirror children of this element; they must stay in step with the children
	 * because lookups read the fields, not the XML.
	 */
	static final class EtcResponseTableElement extends Element {

		public static final String MY_NAME = "ResponseTable";
		EtcQueryElement fQueryElement = null;
		List<Element> fResponseElements = new ArrayList<Element>(12);
		EtcReferenceParameters fReferenceParams = null;

		public EtcResponseTableElement(Element valueContainingClone) {
			super(MY_NAME);
			final String thisName = valueContainingClone.getName();
			if (!MY_NAME.equals(thisName)) {
				throw new IllegalArgumentException("Can't make a EtcResponseTableElement with name: " +
						thisName);
			}
			// Attributes are cloned because a JDOM attribute belongs to only one element.
			for (Attribute attr : (List<Attribute>) valueContainingClone.getAttributes()) {
				this.setAttribute((Attribute) attr.clone());
			}
			for (Element kid : (List<Element>) valueContainingClone.getChildren()) {
				// Children are sorted by tag; any tag other than the three known ones throws, so a
				// file with unexpected content fails to load.
				if (kid.getName().equals(EtcQueryElement.MY_NAME)) {
					if (fQueryElement == null) {
						setQueryElement(new EtcQueryElement(kid));
					} else {
						throw new IllegalArgumentException("Can't translate an element with two QueryElements." + print("", valueContainingClone));
					}
				} else if ("Response".equals(kid.getName())) {
					// Responses are collected and appended after the loop, so on load they always
					// follow the request and reference parameters whatever their position in the
					// file.
					fResponseElements.add((Element) kid.clone());
				} else if ("ReferenceParameters".equals(kid.getName())) {
					if (fReferenceParams != null) {
						throw new IllegalArgumentException("Encounted two Ref Params on load.");
					}
					fReferenceParams = new EtcReferenceParameters(kid);
					this.addContent(fReferenceParams);
				} else {
					throw new IllegalArgumentException("ResponseTable can't have " + kid.getName() + " as a child.");
				}
			}
			this.addContent(fResponseElements);
		}

		/**
		 * New table for a query: a responseType attribute plus the query's response table
		 * attributes, the request built by the caller, and reference parameters taken from the
		 * query.
		 */
		public EtcResponseTableElement(String responseType, EtcQueryElement queryElement, WebEtcQuery query) {
			super(MY_NAME);
			this.setAttribute("responseType", responseType);
			for (Attribute responseAttr : query.getResponseTableAttributes()) {
				setAttribute(responseAttr);
			}
			this.setQueryElement(queryElement);
			fReferenceParams = new EtcReferenceParameters(query);
			this.addContent(fReferenceParams);
		}

		/**
		 * A table matches only if its attributes are exactly the query's response-table
		 * attributes plus responseType, with equal values and no extras. Its stored query must
		 * also equal the query built from the query's argument values.
		 */
		public boolean matchesThisQuery(String responseType, WebEtcQuery query) {
			Collection responseAttributes = query.getResponseTableAttributes();
			Attribute rTypeAttr = new Attribute("responseType", responseType);
			responseAttributes.add(rTypeAttr);
			// Comparing counts first means any extra attribute on the table fails the match; with
			// two query attributes plus responseType, a table carrying four attributes never
			// matches.
			if (responseAttributes.size() != getAttributes().size()) {
				return false;
			}
			for (Iterator elements = responseAttributes.iterator(); elements.hasNext();) {
				Attribute currentAttrRef = (Attribute) elements.next();
				Attribute currentAttr = getAttribute(currentAttrRef.getName());
				if (currentAttr == null) {
					return false;
				}
				if (!currentAttr.getValue().equals(currentAttrRef.getValue())) {
					return false;
				}
			}

			// Attributes are checked first, so the request element is rebuilt from the query and
			// compared only for tables that already pass.
			return !fQueryElement.isDifferent(new EtcQueryElement(query));
		}

		/**
		 * A table holds exactly one request; both constructors set it once, and a second call
		 * throws.
		 */
		private void setQueryElement(EtcQueryElement query) {
			if (fQueryElement != null) {
				throw new IllegalStateException("Tried to set query element when it's alreadt set.");
			}
			fQueryElement = query;
			addContent(query);
		}

		/**
		 * Re-adding an identical value is a no-op. A different value for a spectral type already
		 * present throws, so one table never holds two results per type. The stored spectralType
		 * is always read from the query's stellar type.
		 */
		public void addResponse(String spectralType, String responseValue, WebEtcQuery query) {
			Element resp = getResponse(spectralType);
			if (resp != null) {
				String currentResponse = resp.getAttribute("value").getValue();
				if (!currentResponse.equals(responseValue)) {
					throw new IllegalArgumentException("[Tried to put " + responseValue + " into table but " + currentResponse + " was already there]");
				} else {
					Logger.print("[already in table]");
					return;
				}
			}
			Element response = new Element("Response");
			response.setAttribute("spectralType", query.ETC_STELLAR_TYPE.name());
			response.setAttribute("value", responseValue);
			// The response goes into both the list, which getResponse searches, and the XML
			// children.
			fResponseElements.add(response);
			this.addContent(response);
		}

		/**
		 * Scans every response rather than stopping at the first, so a duplicate spectral type
		 * throws; null means none is present.
		 */
		public Element getResponse(String spectralType) {
			Element result = null;
			for (Element response : fResponseElements) {
				if (response.getAttribute("spectralType").getValue().equals(spectralType)) {
					if (result == null) {
						result = response;
					} else {
						throw new IllegalStateException("Encountered two Responses with spectralType: " + spectralType);
					}
				}
			}
			return result;
		}

		public EtcQueryElement getQueryElement() {
			return fQueryElement;
		}

		@Override
		public String toString() {
			return print("", this);
		}

		public EtcReferenceParameters getParameters() {
			return fReferenceParams;
		}
	}


	/**
	 * Detector table whose response tables are kept both as children and in
	 * fResponseTableElements.
	 */
	static final class DetectorTableElement extends Element {

		final List<EtcResponseTableElement> fResponseTableElements =
				new ArrayList();
		private final String fDetector;
		public static final String MY_NAME = "BrightObjectDetectorTable";

		public DetectorTableElement(Element attributeDonator) {
			// Java requires the delegating call first, so the name attribute is read before the
			// tag name is checked.
			this(attributeDonator.getAttribute("name").getValue());
			final String thisName = attributeDonator.getName();
			if (!MY_NAME.equals(thisName)) {
				throw new IllegalArgumentException("Can't make a DetectorTableElement with name: " +
						thisName);
			}
			for (Attribute attr : (List<Attribute>) attributeDonator.getAttributes()) {
				setAttribute((Attribute) attr.clone());
			}
			// Other children are cloned in place in their original order; response tables are
			// wrapped and appended after them, so they end up last.
			List<Element> responseTableElements = new ArrayList();
			for (Element kid : (List<Element>) attributeDonator.getChildren()) {
				if (kid.getName().equals(EtcResponseTableElement.MY_NAME)) {
					responseTableElements.add(kid);
				} else {
					addContent((Element) kid.clone());
				}
			}
			for (Element tableElement : responseTableElements) {
				this.fResponseTableElements.add(new EtcResponseTableElement(tableElement));
			}
			for (EtcResponseTableElement element : this.fResponseTableElements) {
				addContent(element);
			}
		}

		public DetectorTableElement(WebEtcQuery query) {
			// Takes the second "/"-separated segment of ETC_CONFIG, so "A/B" gives "B" and a value
			// without "/" throws ArrayIndexOutOfBoundsException.
			this(query.ETC_CONFIG.getValue().split("/")[1]);
		}

		public DetectorTableElement(String detector) {
			super(MY_NAME);
			if (detector == null) {
				throw new NullPointerException("Detector name can't be null.");
			}
			this.setAttribute("name", detector);
			fDetector = detector;
		}

		/**
		 * Creates the table when no match exists and registers it in both the list and the
		 * children, so the same query finds it on the next call.
		 */
		EtcResponseTableElement ensureResponseTable(String responseType, WebEtcQuery query) {
			EtcResponseTableElement respTable = getResponseTable(responseType, query);
			if (respTable == null) {
				EtcQueryElement qElement = new EtcQueryElement(query);
				respTable = new EtcResponseTableElement(responseType, qElement, query);
				fResponseTableElements.add(respTable);
				addContent(respTable);
			}
			return respTable;
		}

		EtcResponseTableElement getResponseTable(String responseType, WebEtcQuery query) {
			EtcResponseTableElement result = null;
			// Every table is tested, so two matching tables throw instead of the first being
			// returned.
			for (EtcResponseTableElement table : fResponseTableElements) {
				if (table.matchesThisQuery(responseType, query)) {
					if (result == null) {
						result = table;
					} else {
						throw new IllegalArgumentException("Encountered two elements " +
								"under this Detector that match!");
					}
				}
			}
			return result;
		}

		/**
		 * Returns the name fixed at construction, not the live attribute, so later changes to the
		 * name attribute are not seen here.
		 */
		public final String getNameAttributeValue() {
			return fDetector;
		}

		@Override
		public String toString() {
			return print("", this);
		}
	}


	/**
	 * Wraps the root element rather than extending it, so the loaded document keeps its own root
	 * object.
	 */
	static final class BrightObjectInstrumentTable {

		final Element fMyRoot;
		private static final String MY_NAME = "BrightObjectInstrumentTable";
		private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd MMM yyyy HH:mm");
		private final List<DetectorTableElement> fElements = new ArrayList();

		/**
		 * Builds an empty root with no date stamp and no document.
		 */
		public BrightObjectInstrumentTable() {
			fMyRoot = new Element(MY_NAME);
		}

		public BrightObjectInstrumentTable(Element root) {
			if (!MY_NAME.equals(root.getName())) {
				throw new IllegalArgumentException("Can't make a BrightObjectInstrumentTable with name: " +
						root.getName());
			}
			fMyRoot = root;
			// Overwrites any earlier DateCreated on every load with day, month abbreviation, year
			// and 24-hour time.
			fMyRoot.setAttribute("DateCreated",
					DATE_FORMATTER.format(new Date(System.currentTimeMillis())));
			// Tables are collected first because removing them inside the first loop would change
			// the live child list while it is being iterated.
			List<Element> detectorTables = new ArrayList();
			for (Element child : (List<Element>) fMyRoot.getChildren()) {
				if (child.getName().equals(DetectorTableElement.MY_NAME)) {
					detectorTables.add(child);
				}
			}
			for (Element table : detectorTables) {
				// Each original is replaced by its wrapper appended at the end, so detector tables
				// move after the root's other children.
				fMyRoot.removeContent(table);
				addContent(new DetectorTableElement(table));
			}
		}

		public Document getDocument() {
			// Null for a root made by the no-argument constructor, since that root is not attached
			// to a document.
			return fMyRoot.getDocument();
		}

		public Element getRoot() {
			return fMyRoot;
		}

		/**
		 * The only add path that keeps the lookup list and the XML children in step.
		 */
		public void addContent(DetectorTableElement e) {
			fElements.add(e);
			fMyRoot.addContent(e);
		}

		/**
		 * Returns the live list itself; adding to it directly would not add anything to the XML.
		 */
		public List<DetectorTableElement> getDetectorTableElements() {
			return fElements;
		}

		@Override
		public String toString() {
			return print("", fMyRoot);
		}
	}
}
