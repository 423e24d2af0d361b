/*
 * Adds time-scale attributes to solar-system target elements, then applies the version step for
 * "16". Level3, Level2 and Level1 elements are visited in that order, and each element is
 * classified by its xsi:type value. Matching types get EpochTimeScale, and the comet type also
 * gets TTimeScale. Each pass edits only its own level's elements, so the order of the passes does
 * not change the result, and types that are not listed are left alone.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.NodeListIterator;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV16 implements DocumentConverter {

    private static DocumentConverter V16_COORDS_CONVERTER = new DocumentConverter() {

        public Document convert(Document document) {
            Document tempDoc = convertLevel3(document);
            tempDoc = convertLevel2(tempDoc);
            tempDoc = convertLevel1(tempDoc);
            return tempDoc;
        }

        private Document convertLevel1(Document document) {
            NodeList nodes = document.getElementsByTagName("Level1");
            for (Node node : new NodeListIterator(nodes)) {
                // Every Level1 element must carry an attribute whose qualified name is literally
                // "xsi:type"; an element without it makes this line throw a NullPointerException.
                // The comet type gets both EpochTimeScale and TTimeScale set to TDB.
                if(node.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("Level1CometType")){
                    Node attrib = document.createAttribute("EpochTimeScale");
                    attrib.setNodeValue("TDB");
                    // setNamedItem replaces an existing attribute of the same name, so an
                    // EpochTimeScale that is already present is overwritten with TDB.
                    node.getAttributes().setNamedItem(attrib);

                    Node attrib2 = document.createAttribute("TTimeScale");
                    attrib2.setNodeValue("TDB");
                    node.getAttributes().setNamedItem(attrib2);
                }
                // The asteroid type gets only EpochTimeScale, set to TDB.
                if(node.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("Level1AsteroidType")){
                    Node attrib = document.createAttribute("EpochTimeScale");
                    attrib.setNodeValue("TDB");
                    node.getAttributes().setNamedItem(attrib);
                }
            }
            return document;
        }

        private Document convertLevel2(Document document) {
            NodeList nodes = document.getElementsByTagName("Level2");
            for (Node node : new NodeListIterator(nodes)) {
                // The three listed Level2 types get EpochTimeScale set to UTC. The continue moves
                // on to the next element, because the satellite check below cannot also match.
                if(node.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("SolarSystemTargetPGraphicTypeLevel2")
                        || node.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("SolarSystemTargetPCentricTypeLevel2")
                        || node.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("SolarSystemTargetPositionAngleTypeLevel2")
                ){
                    Node attrib = document.createAttribute("EpochTimeScale");
                    attrib.setNodeValue("UTC");
                    node.getAttributes().setNamedItem(attrib);
                    continue;
                }
                // The satellite type instead gets TDB; any other xsi:type value leaves the element
                // without an EpochTimeScale attribute from this pass.
                if(node.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("SolarSystemTargetSatelliteTypeLevel2")){
                    Node attrib = document.createAttribute("EpochTimeScale");
                    attrib.setNodeValue("TDB");
                    node.getAttributes().setNamedItem(attrib);
                }
            }
            return document;
        }

        private Document convertLevel3(Document document) {
            NodeList nodes = document.getElementsByTagName("Level3");
            for (Node node : new NodeListIterator(nodes)) {
                // Same rule as convertLevel2, applied to the Level3 type names: the three listed
                // types get UTC, the satellite type gets TDB, and every element needs an xsi:type
                // attribute.
                if(node.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("SolarSystemTargetPGraphicTypeLevel3")
                        || node.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("SolarSystemTargetPCentricTypeLevel3")
                        || node.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("SolarSystemTargetPositionAngleTypeLevel3")
                ){
                    Node attrib = document.createAttribute("EpochTimeScale");
                    attrib.setNodeValue("UTC");
                    node.getAttributes().setNamedItem(attrib);
                    continue;
                }
                if(node.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("SolarSystemTargetSatelliteTypeLevel3")){
                    Node attrib = document.createAttribute("EpochTimeScale");
                    attrib.setNodeValue("TDB");
                    node.getAttributes().setNamedItem(attrib);
                }
            }
            return document;
        }
    };

    private static DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
        .addConverter(V16_COORDS_CONVERTER)
        .addConverter(new VersionConverter("16"));

    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }
}
