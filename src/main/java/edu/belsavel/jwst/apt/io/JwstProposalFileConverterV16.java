/*
 * Upgrades a proposal DOM document by giving solar-system target elements an explicit
 * EpochTimeScale attribute, plus a TTimeScale for comets, with the value chosen from each
 * element's xsi:type. The anonymous V16_COORDS_CONVERTER rewrites Level3, then Level2, then Level1
 * elements in place and returns the same document object. convert delegates to a static composite
 * built from that converter followed by a VersionConverter for "16".
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.NodeListIterator;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV16 implements DocumentConverter {

  // ================================================================= INNER CLASSES

  private static DocumentConverter V16_COORDS_CONVERTER = new DocumentConverter() {

    @Override
    public Document convert(Document document) {
      // The calls nest, so Level3 is converted first and Level1 last. Each pass mutates and
      // returns the same document, and the three passes touch different tag names, so their order
      // does not change the result.
      return convertLevel1(convertLevel2(convertLevel3(document)));
    }

    private Document convertLevel1(Document document) {
      // getElementsByTagName matches the full tag name, including any prefix, across the whole
      // document. The list is live, but it stays stable during the loop because only attributes
      // change.
      NodeList targets = document.getElementsByTagName("Level1");

      for (Node targetNode : new NodeListIterator(targets)) {

        // Only process nodes whose name is "Level1".
        Attr type = (Attr)targetNode.getAttributes().getNamedItem("xsi:type");
        // Every Level1 element must carry an attribute literally named xsi:type, because its value
        // is read without a null check. For example, Level1CometType gets EpochTimeScale="TDB" and
        // TTimeScale="TDB", Level1AsteroidType gets only EpochTimeScale="TDB", and any other type
        // is left untouched.
        if (type.getNodeValue().equals("Level1CometType")) {
          Attr newAttr1 = document.createAttribute("EpochTimeScale");
          newAttr1.setNodeValue("TDB");
          // setNamedItem replaces an existing attribute of the same name, so running the pass
          // twice still leaves one attribute with the same value.
          targetNode.getAttributes().setNamedItem(newAttr1);

          Attr newAttr2 = document.createAttribute("TTimeScale");
          newAttr2.setNodeValue("TDB");
          targetNode.getAttributes().setNamedItem(newAttr2);
        }
        if (type.getNodeValue().equals("Level1AsteroidType")) {
          Attr newAttr1 = document.createAttribute("EpochTimeScale");
          newAttr1.setNodeValue("TDB");
          targetNode.getAttributes().setNamedItem(newAttr1);
        }
      }
      return document;
    }
    
    private Document convertLevel2(Document document) {
      NodeList targets = document.getElementsByTagName("Level2");

      for (Node targetNode : new NodeListIterator(targets)) {

        // Only process nodes whose name is "Level2".
        Attr type = (Attr)targetNode.getAttributes().getNamedItem("xsi:type");
        // The PGraphic, PCentric and PositionAngle Level2 types get UTC and the Satellite type
        // gets TDB; any other Level2 type is left as it is.
        if (type.getNodeValue().equals("SolarSystemTargetPGraphicTypeLevel2") ||
            type.getNodeValue().equals("SolarSystemTargetPCentricTypeLevel2") || 
            type.getNodeValue().equals("SolarSystemTargetPositionAngleTypeLevel2")) {
          Attr newAttr1 = document.createAttribute("EpochTimeScale");
          newAttr1.setNodeValue("UTC");
          targetNode.getAttributes().setNamedItem(newAttr1);
        } else if (type.getNodeValue().equals("SolarSystemTargetSatelliteTypeLevel2")) {
          Attr newAttr1 = document.createAttribute("EpochTimeScale");
          newAttr1.setNodeValue("TDB");
          targetNode.getAttributes().setNamedItem(newAttr1);
        }
      }
      return document;
    }
    
    private Document convertLevel3(Document document) {
      NodeList targets = document.getElementsByTagName("Level3");

      for (Node targetNode : new NodeListIterator(targets)) {

        // Only process nodes whose name is "Level3".
        Attr type = (Attr)targetNode.getAttributes().getNamedItem("xsi:type");
        // The same rule as the Level2 pass, keyed on the Level3 type names.
        if (type.getNodeValue().equals("SolarSystemTargetPGraphicTypeLevel3") ||
            type.getNodeValue().equals("SolarSystemTargetPCentricTypeLevel3") || 
            type.getNodeValue().equals("SolarSystemTargetPositionAngleTypeLevel3")) {
          Attr newAttr1 = document.createAttribute("EpochTimeScale");
          newAttr1.setNodeValue("UTC");
          targetNode.getAttributes().setNamedItem(newAttr1);
        } else if (type.getNodeValue().equals("SolarSystemTargetSatelliteTypeLevel3")) {
          Attr newAttr1 = document.createAttribute("EpochTimeScale");
          newAttr1.setNodeValue("TDB");
          targetNode.getAttributes().setNamedItem(newAttr1);
        }
      }
      return document;
    }
    
    
  };

  // ============================================================ PRIVATE STATIC FIELDS
  
  private static DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
      .addConverter(V16_COORDS_CONVERTER)
      .addConverter(new VersionConverter("16"));

  // ================================================================= IMPLEMENTATION

  @Override
  public Document convert(Document document) {
    // All instances share this one static converter chain.
    return ACTUAL_CONVERTER.convert(document);
  }

}
