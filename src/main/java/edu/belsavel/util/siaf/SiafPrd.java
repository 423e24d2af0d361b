/*
 * Reads XML documents into one shared SiafEntries collection: each element named SiafEntry
 * anywhere in a document becomes one PrdSiafEntry, whose fields are filled from the text of its
 * child elements, matched by tag name regardless of case. Both constructors pass streams one at a
 * time to readEntries, which parses them with the inherited readXml, so entries from several
 * documents pile up in fEntries in the order the streams are read. Vertex values for each entry
 * are gathered in maps during the child scan. mapToArray turns them into arrays only after all of
 * that entry's children have been seen.
 */
package edu.belsavel.util.siaf;

import com.google.common.base.Preconditions;

import edu.belsavel.util.XmlReadSupport;
import edu.belsavel.util.angle.Angle;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SiafPrd extends XmlReadSupport {
	/**
	 * Every readEntries call during construction appends to this collection. getEntries returns
	 * this same instance, so callers see the entries from all documents together.
	 */
	private final SiafEntries fEntries = new SiafEntries();

	/**
	 * Each name is loaded as a resource relative to iClass. Class.getResourceAsStream returns null
	 * for a missing resource, which readEntries turns into a NullPointerException whose message
	 * carries the name, stopping construction at that file.
	 */
	public SiafPrd(Iterable<String> iXmlNames, Class iClass) {
		for (String lXmlName : iXmlNames){
			readEntries(iClass.getResourceAsStream(lXmlName), lXmlName);
		}
	}

	/**
	 * Each key is a stream and its value is the name used in error messages. Streams are read in
	 * the map's key iteration order, which is unspecified for a HashMap, so entry order follows
	 * it. A null name fails the first check in readEntries.
	 */
	public SiafPrd(Map<InputStream,String> iXmls) {
		for (InputStream lXml : iXmls.keySet()){
			readEntries(lXml, iXmls.get(lXml));
		}
	}

	
	public SiafEntries getEntries(){
		return fEntries;
	}
	
	/**
	 * Appends and never replaces: each SiafEntry element yields one new entry even if it has no
	 * recognized children, in which case the entry keeps the defaults PrdSiafEntry gives it and
	 * gets empty vertex arrays.
	 */
	private void readEntries(InputStream iXml, String iXmlName){
		// The name is checked first because the message of the stream check includes it.
		Preconditions.checkNotNull(iXmlName, "Xml name should be given");
		Preconditions.checkNotNull(iXml, "Input stream should exist for " + iXmlName);
		Element lXml = readXml(iXml, iXmlName);
		
		
		// getElementsByTagName searches all descendants in document order, so SiafEntry elements
		// at any depth are collected, not only direct children of the root.
		NodeList nl = lXml.getElementsByTagName("SiafEntry");
		
		for (int i = 0; i < nl.getLength(); i++) {
			Node lNode;
			// This is enforced only when assertions are enabled. With them off, an empty SiafEntry
			// just yields an entry with no fields set.
			assert nl.item(i).hasChildNodes();
			NodeList lValueNodes = nl.item(i).getChildNodes();

			PrdSiafEntry lSiafEntry = new PrdSiafEntry();
			// Vertex coordinates are keyed by the number in their tag name, so the tags can arrive
			// in any order and still be placed by index afterward.
			Map<Integer, Double> XVerts = new HashMap<Integer, Double>();
			Map<Integer, Double> YVerts = new HashMap<Integer, Double>();

			// traverse child nodes
			for (int j = 0; j < lValueNodes.getLength(); j++){
				lNode = lValueNodes.item(j);

				// Text nodes, such as the whitespace between elements, have no children and are
				// skipped here. Empty elements are skipped too, so their fields are left
				// untouched.
				if (lNode.hasChildNodes()){
					// here we have some value
					String lNodeName = lNode.getNodeName();
					// Only the first child's value is used. When that child is an element rather
					// than text, getNodeValue gives null and the node is ignored by the check
					// below.
					String lNodeValue = lNode.getFirstChild().getNodeValue();

					if (lNodeValue != null){
						// Tags match case-insensitively. A tag not named in this chain falls
						// through every branch and is ignored without error. If a tag repeats
						// within one entry, the later value overwrites the earlier one.
						if ("InstrName".equalsIgnoreCase(lNodeName)){
							lSiafEntry.InstrName = lNodeValue;
						}else if ("InstrName".equalsIgnoreCase(lNodeName)){
							lSiafEntry.InstrName = lNodeValue;
						}else if ("AperName".equalsIgnoreCase(lNodeName)){
							lSiafEntry.AperName = lNodeValue;
						}else if ("UseAfterDate".equalsIgnoreCase(lNodeName)){
							try {
								// The text must be in XML Schema lexical form for
								// newXMLGregorianCalendar. The catch covers
								// DatatypeConfigurationException, which newInstance raises when no
								// DatatypeFactory implementation is available.
								lSiafEntry.UseDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(lNodeValue).toGregorianCalendar();
							} catch (DatatypeConfigurationException e) {
								throw new UnsupportedOperationException("UseAfterDate is not properly formatted: " + lNodeValue, e);
							}
						}else if ("AperType".equalsIgnoreCase(lNodeName)){
							// Surrounding whitespace is trimmed so that padded text still matches
							// a constant. A name that matches no constant, compared
							// case-sensitively, throws IllegalArgumentException and aborts the
							// whole read.
							lSiafEntry.AperType = SiafEntry.SiafType.valueOf(lNodeValue.trim());
						}else if ("AperShape".equalsIgnoreCase(lNodeName)){
							// This text is passed untrimmed, so it must equal a SiafShape constant
							// name exactly, or valueOf throws IllegalArgumentException.
							lSiafEntry.AperShape = SiafEntry.SiafShape.valueOf(lNodeValue);
						}else if ("DetName".equalsIgnoreCase(lNodeName)){
							lSiafEntry.DetName = lNodeValue;
						}else if ("XdetSize".equalsIgnoreCase(lNodeName)){
							// Integer.valueOf accepts only a plain integer with no surrounding
							// whitespace. Text like "2048.0" throws NumberFormatException, which
							// escapes the read.
							lSiafEntry.XDetSize = Integer.valueOf(lNodeValue);
						} else if ("YdetSize".equalsIgnoreCase(lNodeName)){
							lSiafEntry.YDetSize = Integer.valueOf(lNodeValue);
						} else if ("XdetRef".equalsIgnoreCase(lNodeName)){
							lSiafEntry.XDetRef = Integer.valueOf(lNodeValue);
						} else if ("YdetRef".equalsIgnoreCase(lNodeName)){
							lSiafEntry.YDetRef = Integer.valueOf(lNodeValue);
						}else if ("XsciSize".equalsIgnoreCase(lNodeName)){
							lSiafEntry.XSciSize = Integer.valueOf(lNodeValue);
						} else if ("YsciSize".equalsIgnoreCase(lNodeName)){
							lSiafEntry.YSciSize = Integer.valueOf(lNodeValue);
						} else if ("XsciRef".equalsIgnoreCase(lNodeName)){
							lSiafEntry.XSciRef = Integer.valueOf(lNodeValue);
						} else if ("YsciRef".equalsIgnoreCase(lNodeName)){
							lSiafEntry.YSciRef = Integer.valueOf(lNodeValue);
						} else if ("XsciScale".equalsIgnoreCase(lNodeName)){
							// Double.valueOf tolerates leading and trailing whitespace and accepts
							// exponent forms such as "1.5E-2".
							lSiafEntry.XSciScale = Double.valueOf(lNodeValue);
						} else if ("YsciScale".equalsIgnoreCase(lNodeName)){
							lSiafEntry.YSciScale = Double.valueOf(lNodeValue);
						} else if ("DetSciYAngle".equalsIgnoreCase(lNodeName)){
							// The number is taken in degrees through Angle.degrees, as for the
							// other angle tags. Only V2Ref and V3Ref below use arcseconds.
							lSiafEntry.DetSciYAng = Angle.degrees(Double.valueOf(lNodeValue));
						} else if ("DetSciParity".equalsIgnoreCase(lNodeName)){
							lSiafEntry.DetSciParity = Integer.valueOf(lNodeValue);
						} else if ("V3SciXAng".equalsIgnoreCase(lNodeName)){
							lSiafEntry.V3SciXAng = Angle.degrees(Double.valueOf(lNodeValue));
						} else if ("V3SciYAng".equalsIgnoreCase(lNodeName)){
							lSiafEntry.V3SciYAng = Angle.degrees(Double.valueOf(lNodeValue));
						} else if ("Sci2IdlDeg".equalsIgnoreCase(lNodeName)){
							// The degree is stored, but the coefficient tags below are accepted up
							// to index 4 whatever its value. The range check on the next line runs
							// only with assertions enabled.
							lSiafEntry.Sci2IdlDegree = Integer.valueOf(lNodeValue);
							assert lSiafEntry.Sci2IdlDegree == 2 || lSiafEntry.Sci2IdlDegree == 3 || lSiafEntry.Sci2IdlDegree == 4;
						}

						// set 2D array for Sci2IdlX
						else if ("Sci2IdlX10".equalsIgnoreCase(lNodeName)){
							// The last two digits of a coefficient tag give the two indices:
							// Sci2IdlX31 calls setSci2IdlX(3, 1, value). Only first indices 1 to
							// 4, with second indices 0 up to the first, are recognized, which is
							// 14 tags per array. Any other pair is ignored.
							lSiafEntry.setSci2IdlX(1, 0, Double.valueOf(lNodeValue));
						} else if ("Sci2IdlX11".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlX(1, 1, Double.valueOf(lNodeValue));
						} 

						else if ("Sci2IdlX20".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlX(2, 0, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlX21".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlX(2, 1, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlX22".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlX(2, 2, Double.valueOf(lNodeValue));
						}

						else if ("Sci2IdlX30".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlX(3, 0, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlX31".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlX(3, 1, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlX32".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlX(3, 2, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlX33".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlX(3, 3, Double.valueOf(lNodeValue));
						}

						else if ("Sci2IdlX40".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlX(4, 0, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlX41".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlX(4, 1, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlX42".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlX(4, 2, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlX43".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlX(4, 3, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlX44".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlX(4, 4, Double.valueOf(lNodeValue));
						}

						// set 2D array for Sci2IdlY
						else if ("Sci2IdlY10".equalsIgnoreCase(lNodeName)){
							// This uses the same index scheme and range as Sci2IdlX, written
							// through setSci2IdlY.
							lSiafEntry.setSci2IdlY(1, 0, Double.valueOf(lNodeValue));
						} else if ("Sci2IdlY11".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlY(1, 1, Double.valueOf(lNodeValue));
						} 

						else if ("Sci2IdlY20".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlY(2, 0, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlY21".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlY(2, 1, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlY22".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlY(2, 2, Double.valueOf(lNodeValue));
						}

						else if ("Sci2IdlY30".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlY(3, 0, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlY31".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlY(3, 1, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlY32".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlY(3, 2, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlY33".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlY(3, 3, Double.valueOf(lNodeValue));
						}

						else if ("Sci2IdlY40".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlY(4, 0, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlY41".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlY(4, 1, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlY42".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlY(4, 2, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlY43".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlY(4, 3, Double.valueOf(lNodeValue));
						}else if ("Sci2IdlY44".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setSci2IdlY(4, 4, Double.valueOf(lNodeValue));
						}

						// 2D array for Idl2SciX
						else if ("Idl2SciX10".equalsIgnoreCase(lNodeName)){
							// The Idl2Sci coefficients follow the same two-digit index pattern and
							// the same 14 recognized pairs as the Sci2Idl ones.
							lSiafEntry.setIdl2SciX(1, 0, Double.valueOf(lNodeValue));
						} else if ("Idl2SciX11".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciX(1, 1, Double.valueOf(lNodeValue));
						}

						else if ("Idl2SciX20".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciX(2, 0, Double.valueOf(lNodeValue));
						} else if ("Idl2SciX21".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciX(2, 1, Double.valueOf(lNodeValue));
						} else if ("Idl2SciX22".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciX(2, 2, Double.valueOf(lNodeValue));
						}

						else if ("Idl2SciX30".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciX(3, 0, Double.valueOf(lNodeValue));
						} else if ("Idl2SciX31".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciX(3, 1, Double.valueOf(lNodeValue));
						} else if ("Idl2SciX32".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciX(3, 2, Double.valueOf(lNodeValue));
						} else if ("Idl2SciX33".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciX(3, 3, Double.valueOf(lNodeValue));
						}

						else if ("Idl2SciX40".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciX(4, 0, Double.valueOf(lNodeValue));
						} else if ("Idl2SciX41".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciX(4, 1, Double.valueOf(lNodeValue));
						} else if ("Idl2SciX42".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciX(4, 2, Double.valueOf(lNodeValue));
						} else if ("Idl2SciX43".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciX(4, 3, Double.valueOf(lNodeValue));
						} else if ("Idl2SciX44".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciX(4, 4, Double.valueOf(lNodeValue));
						}

						// 2D array for Idl2SciY
						else if ("Idl2SciY10".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciY(1, 0, Double.valueOf(lNodeValue));
						} else if ("Idl2SciY11".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciY(1, 1, Double.valueOf(lNodeValue));
						}

						else if ("Idl2SciY20".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciY(2, 0, Double.valueOf(lNodeValue));
						} else if ("Idl2SciY21".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciY(2, 1, Double.valueOf(lNodeValue));
						} else if ("Idl2SciY22".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciY(2, 2, Double.valueOf(lNodeValue));
						}

						else if ("Idl2SciY30".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciY(3, 0, Double.valueOf(lNodeValue));
						} else if ("Idl2SciY31".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciY(3, 1, Double.valueOf(lNodeValue));
						} else if ("Idl2SciY32".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciY(3, 2, Double.valueOf(lNodeValue));
						} else if ("Idl2SciY33".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciY(3, 3, Double.valueOf(lNodeValue));
						}

						else if ("Idl2SciY40".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciY(4, 0, Double.valueOf(lNodeValue));
						} else if ("Idl2SciY41".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciY(4, 1, Double.valueOf(lNodeValue));
						} else if ("Idl2SciY42".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciY(4, 2, Double.valueOf(lNodeValue));
						} else if ("Idl2SciY43".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciY(4, 3, Double.valueOf(lNodeValue));
						} else if ("Idl2SciY44".equalsIgnoreCase(lNodeName)){
							lSiafEntry.setIdl2SciY(4, 4, Double.valueOf(lNodeValue));
						}

						// temporary store coordinate vertices
						else if ("XidlVert1".equalsIgnoreCase(lNodeName)){
							// The digit after XidlVert is the map key: XidlVert3 with text 2.5
							// stores 3 -> 2.5, which mapToArray later copies into array slot 2.
							XVerts.put(1, Double.valueOf(lNodeValue));
						} else if ("XidlVert2".equalsIgnoreCase(lNodeName)){
							XVerts.put(2, Double.valueOf(lNodeValue));
						} else if ("XidlVert3".equalsIgnoreCase(lNodeName)){
							XVerts.put(3, Double.valueOf(lNodeValue));
						} else if ("XidlVert4".equalsIgnoreCase(lNodeName)){
							XVerts.put(4, Double.valueOf(lNodeValue));
						} else if ("YidlVert1".equalsIgnoreCase(lNodeName)){
							YVerts.put(1, Double.valueOf(lNodeValue));
						} else if ("YidlVert2".equalsIgnoreCase(lNodeName)){
							YVerts.put(2, Double.valueOf(lNodeValue));
						} else if ("YidlVert3".equalsIgnoreCase(lNodeName)){
							YVerts.put(3, Double.valueOf(lNodeValue));
						} else if ("YidlVert4".equalsIgnoreCase(lNodeName)){
							YVerts.put(4, Double.valueOf(lNodeValue));
						} else if ("V2Ref".equalsIgnoreCase(lNodeName)){
							// V2Ref and V3Ref are read in arcseconds via Angle.arcsecs, unlike the
							// degree-based angles.
							lSiafEntry.V2Ref = Angle.arcsecs(Double.valueOf(lNodeValue));
						} else if ("V3Ref".equalsIgnoreCase(lNodeName)){
							lSiafEntry.V3Ref = Angle.arcsecs(Double.valueOf(lNodeValue));
						} else if ("V3IdlYAng".equalsIgnoreCase(lNodeName)){
							lSiafEntry.V3IdlYAng = Angle.degrees(Double.valueOf(lNodeValue));
						} else if ("VidlParity".equalsIgnoreCase(lNodeName)){
							lSiafEntry.VIdlParity = Integer.valueOf(lNodeValue);
						}
						else if ("Comment".equalsIgnoreCase(lNodeName)){
							// Only the first text child is kept, so a comment interrupted by
							// nested markup keeps just its leading text.
							lSiafEntry.Comment = lNodeValue;
						}
					}
				}
			}
			
			// The conversion happens only after every child is scanned, so vertex tags may appear
			// in any order. An entry without vertex tags gets zero-length arrays.
			lSiafEntry.XIdlVert = mapToArray(XVerts);
			lSiafEntry.YIdlVert = mapToArray(YVerts);
			
			// store the entry read from this node
			fEntries.add(lSiafEntry);
		}
	}

	/**
	 * Slot k of the result holds the value for key k+1, so keys must run from 1 to size with no
	 * gap. {1=0.5, 2=1.5} gives [0.5, 1.5]. With keys {1, 2, 4}, size is 3, get(3) returns null,
	 * and unboxing it throws NullPointerException. An empty map gives an empty array.
	 */
	public double[] mapToArray(Map<Integer,Double> iMap){
		double[] ret = new double[iMap.size()];
		for (int i = 0; i < iMap.size(); i++){
			ret[i] = iMap.get(i+1);
		}
		return ret;
	}

}
