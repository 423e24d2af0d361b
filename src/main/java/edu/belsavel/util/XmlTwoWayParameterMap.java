/*
 * Reads and writes a two-sided parameter mapping as XML. Parsing takes the first two SideName
 * children as side names and gives each side an empty ParameterMap, attribute map and
 * default-value map, all keyed by side name. Each MapEntry is then stored under whichever side
 * first yields a key and at least one value. Once every entry is read, any unmatched values
 * reported by getUnmatchedValues abort the load. The static write emits the same element layout
 * from any adapter, marking each key's default value with default="yes".
 */
package edu.belsavel.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class XmlTwoWayParameterMap extends TwoWayParameterMapAdapter {
	public XmlTwoWayParameterMap(InputStream inputStream)
	throws IllegalArgumentException, JDOMException, IOException {
		parse(createBuilder().build(inputStream));
	}

	public XmlTwoWayParameterMap(String filename)
	throws IllegalArgumentException, JDOMException, IOException {
		parse(createBuilder().build(new File(filename)));
	}

	/**
	 * Registers both sides with empty maps and no entries, giving the same starting state that
	 * parse builds from SideName elements.
	 */
	public XmlTwoWayParameterMap(String sideName1, String sideName2) {
		getSideNames()[0] = sideName1;
		getSideNames()[1] = sideName2;
		for(int i = 0; i < 2; i++) {
			getMaps().put(getSideNames()[i], new ParameterMap());
			getAttributes().put(getSideNames()[i], new HashMap());
			getDefaultValues().put(getSideNames()[i], new HashMap());
		}
	}

	private static SAXBuilder createBuilder() {
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities or external DTDs from the parsed document
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}

	private final void parse(Document doc) throws IllegalArgumentException {
		Element root = doc.getRootElement();

		// Only the first two SideName children are used and later ones are ignored. With fewer
		// than two, l.get throws IndexOutOfBoundsException.
		List l = root.getChildren("SideName");
		for(int i = 0; i < 2; i++) {
			getSideNames()[i] = ((Element) l.get(i)).getText();
			getMaps().put(getSideNames()[i], new ParameterMap());
			getAttributes().put(getSideNames()[i], new HashMap());
			getDefaultValues().put(getSideNames()[i], new HashMap());
		}

		l = root.getChildren("MapEntry");
		for(int i = 0; i < l.size(); i++) {
			Element me = (Element) l.get(i);

			// Side 0 is tried as the key side before side 1, and the break stops the search after
			// the first accepted side. An entry holding key elements for both sides is therefore
			// stored only once.
			for(int j = 0; j < 2; j++) {
				if(parseMapEntry(me, getSideNames()[j], getSideNames()[1 - j],
						getMap(getSideNames()[j]))) {
					break;
				}
			}
		}

		// A non-null result means some values have no matching entry. It surfaces as
		// IllegalArgumentException, so the constructor fails instead of returning a partial map.
		Map umvs = getUnmatchedValues(this);
		if(umvs != null) {
			throw new IllegalArgumentException("Values unmatched: " + umvs);
		}
	}

	/**
	 * Returns true only when the key element has at least one child and the other side's Values
	 * element yields at least one non-empty value map. Once the key is non-empty, that Values
	 * element must be present.
	 */
	private final boolean parseMapEntry(Element me, String key, String value,
			ParameterMap pmap) {
		boolean result = false;
		
		if(me.getChildren(makeKeyElementTag(key)).size() > 0) {
			Element keyElement = me.getChild(makeKeyElementTag(key));
			HashMap k = makeMapFromElement(keyElement);
			if(k.size() > 0) {
				List vms = me.getChild(makeValuesElementTagName(value))
						.getChildren(makeValueParametersElementTagName(value));
				Vector vs = new Vector();
				for(int i = 0; i < vms.size(); i++) {
					Element valueElement = (Element) vms.get(i);
					HashMap v = makeMapFromElement(valueElement);
					if(v.size() > 0) {
						// The value at index 0 becomes the default only if its map is non-empty. A
						// later value marked default="yes" replaces it, so with values A, then B
						// marked yes, the default ends as B.
						if(i == 0) {
							((Map) getDefaultValues().get(key)).put(k, v);
						}
						else {
							String defaultVal = valueElement.getAttributeValue("default");
							if((defaultVal != null) && defaultVal.equals("yes")) {
								((Map) getDefaultValues().get(key)).put(k, v);
							}
						}  		
						vs.add(v);
					}
				}
				
				if(vs.size() > 0) {
					pmap.put(k, vs);
					
					// The key element's XML attributes are kept per key as name to value, so write
					// can emit them again.
					List atlist = keyElement.getAttributes();
					Map attlist = new HashMap();
					for(int i = 0; i < atlist.size(); i++) {
						Attribute a = (Attribute) atlist.get(i);
						attlist.put(a.getName(), a.getValue());
					}
					((Map) getAttributes().get(key)).put(k, attlist);
					
					result = true;
				}
			}
		}

		return result;
	}

	private final static String makeValueParametersElementTagName(String valueSideName) {
		return valueSideName + "ValueParameters";
	}

	private final static String makeValuesElementTagName(String valueSideName) {
		return valueSideName + "Values";
	}

	/**
	 * Maps each child's tag name to its text, so a repeated name keeps the last text. A childless
	 * element gives an empty map, which callers skip.
	 */
	private final static HashMap makeMapFromElement(Element mapElement) {
		List children = mapElement.getChildren();
		HashMap result = new HashMap();
		for(int i = 0; i < children.size(); i++) {
			Element e = (Element) children.get(i);
			result.put(e.getName(), e.getText());
		}
		return result;
	}

	private final static String makeKeyElementTag(String keySideName) {
		return keySideName + "KeyParameters";
	}

	/**
	 * Side names are written unescaped, so characters such as < or & in them give XML that parse
	 * cannot read back.
	 */
	public final static void write(TwoWayParameterMapAdapter tpm, String filename)
			throws IOException {
		PrintWriter pw = new PrintWriter(new FileWriter(filename));
		pw.println("<" + makeMapNameTag(tpm) + ">");
		for(int i = 0; i < 2; i++) {
			pw.println("\t<SideName>" + tpm.getSideNames()[i] + "</SideName>");
		}
		// Every key of each side becomes its own MapEntry with that side as the key side, the
		// layout parse expects.
		for(int i = 0; i < 2; i++) {
			String keySide = tpm.getSideNames()[i];
			String valueSide = tpm.getSideNames()[1 - i];
			Iterator it = tpm.getSideKeys(keySide).iterator();
			while(it.hasNext()) {
				pw.println("\t<MapEntry>");
				
				HashMap key = (HashMap) it.next();
				
				pw.print("\t\t<" + makeKeyElementTag(keySide));
				
				Map attlist = (Map) ((Map) tpm.getAttributes().get(keySide)).get(key);
				if(attlist != null) {
					Iterator atit = attlist.keySet().iterator();
					while(atit.hasNext()) {
						Object att = atit.next();
						Object attval = attlist.get(att);
						pw.print(" " + att + "=\"" + escapeXml(attval) + "\"");
					}
				}
				pw.println(">");
				
				writeParameters(key, "\t\t\t", pw);
				pw.println("\t\t</" + makeKeyElementTag(keySide) + ">");

				pw.println("\t\t<" + makeValuesElementTagName(valueSide) + ">");

				Iterator it2 = tpm.getAllValues(key, keySide).iterator();

				// A written value equal to this default gets default="yes", which parse turns back
				// into the stored default.
				HashMap dv = tpm.getDefaultValue(key, keySide);
				System.out.println(dv);
				
				while(it2.hasNext()) {
					HashMap value = (HashMap) it2.next();
					pw.print("\t\t\t<" + makeValueParametersElementTagName(valueSide));
System.out.println(value);					
					if(value.equals(dv)) {
						pw.print(" default=\"yes\"");
					}
					pw.println(">");
					
					writeParameters(value, "\t\t\t\t", pw);
					pw.println("\t\t\t</" + makeValueParametersElementTagName(valueSide) + ">");
				}
				pw.println("\t\t</" + makeValuesElementTagName(valueSide) + ">");
				pw.println("\t</MapEntry>");
			}
		}
		pw.println("</" + makeMapNameTag(tpm) + ">");
		pw.close();
	}

	/**
	 * For sides "A" and "B" the root tag is "ABMap". Parse reads children by name and does not
	 * check the root tag.
	 */
	private final static String makeMapNameTag(TwoWayParameterMap tpm) {
		return tpm.getSideNames()[0] + tpm.getSideNames()[1] + "Map";
	}

	/**
	 * Elements follow HashMap iteration order, which is unspecified. Parse collects them by name,
	 * so their order does not matter.
	 */
	private final static void writeParameters(HashMap parms, String indent, PrintWriter pw) {
		Iterator it = parms.keySet().iterator();
		while(it.hasNext()) {
			Object label = it.next();
			Object value = parms.get(label);
			pw.println(indent + "<" + label + ">" + escapeXml(value) + "</" + label + ">");
		}
	}

	/**
	 * Ampersands are replaced first so the entities added by the later replaces are not escaped
	 * again: "a<b&c" becomes "a&lt;b&amp;c".
	 */
	private static String escapeXml(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}
}
