/*
 * Hand-run Swing harness for the sky-to-MSA coordinate conversion and the MSA panels. main creates
 * a frame and passes it to the constructor. The constructor calls testDistortion and adds a
 * listener that ends the process when the window closes. testDistortion samples a grid of sky
 * points over the MSA extent, prints each skyToMsa and msaToSky result, and writes the size of
 * each point's offset as a grayscale PNG. VisDistortionPanel draws the same offsets as SVG
 * rectangles. testVisPanels feeds random sources, a zero pointing and a linear detector mapping
 * into three MSA panels and saves each one as SVG on close.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.msa.MsaDetectorDistortionConverter;
import edu.belsavel.jwst.apt.model.msa.MsaExposureInformation;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaMapConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaMapMetaDataConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaPointingProvider;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationBuilder;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaDataBuilder;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.tina.view.SvgDocPanel;
import edu.belsavel.util.angle.Angle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BatikTest {

    /**
     * The MSA extent and grid steps are held in degrees, so 3.6 arcmin becomes 3.6 / 60 = 0.06
     * degrees and 3.4 arcmin becomes about 0.0567.
     */
    final private static double MSA_WIDTH = arcminToDegrees(3.6);
    final private static double MSA_HEIGHT = arcminToDegrees(3.4);
    /**
     * Both steps are one arcminute, so sampleSkyCoordinatesAboveMsa truncates 0.06 / 0.0167 to 3
     * columns and 0.0567 / 0.0167 to 3 rows.
     */
    final private static double DISPERSION_STEP = arcminToDegrees(1);
    final private static double SPATIAL_STEP = arcminToDegrees(1);


    /**
     * All the work happens inside the constructor; main only supplies the frame.
     */
    public static void main(final String[] args) {


        final JFrame frame = new JFrame("Batik");
        final BatikTest batikTest = new BatikTest(frame);

    }

    /**
     * Multiplies each axis by 3600 before building the source, so an input of 0.5 becomes 1800
     * arcsec.
     */
    private PlannerSource createSource(double lX, double lY) {
        return MsaSource.create(1,MsaCoords.arcsecs(lX*3600,lY*3600));
    }

    /**
     * Builds 100 sources centred on zero. Each axis draws an integer in [0, size) from the SVG
     * document size and subtracts half the size, so a width of 100 gives x in [-50, 50).
     * Random.nextInt throws IllegalArgumentException if the size cast to int is not positive.
     */
    private Collection<PlannerSource> generateSources() {
        final List<PlannerSource> sources = new Vector<>();
        java.util.Random rnd = new Random();
        for (int i = 0; i < 100; i++) {
            sources.add(createSource(rnd.nextInt((int) MsaPhysicalParameters.getInstance().getSvgDocumentSize().getX())
                                                        - MsaPhysicalParameters.getInstance().getSvgDocumentSize().getX()/2, rnd.nextInt((int) MsaPhysicalParameters.getInstance().getSvgDocumentSize().getY())
                                                                                                                                                     - MsaPhysicalParameters.getInstance().getSvgDocumentSize().getY()/2));
        }
        return sources;
    }

    /**
     * Adds one TARGET metadata entry for each planned source that lands on a shutter at the given
     * pointing. Each entry holds only that source, and a source whose shutter location is null
     * gets no entry.
     */
    private MsaShutterConfigurationMetaDataBuilder createMetaData(List<PlannerSource> lPlannedSources, MsaPointingProvider pointingProvider) {
        final MsaShutterConfigurationMetaDataBuilder result = new MsaMapMetaDataConfiguration();

        //create meta data
        for(PlannerSource s : lPlannedSources){
            MsaLocation lLoc = MsaLocation.getShutterLocation(pointingProvider.getPosition(), pointingProvider.getRoll(), s.getCoords());
            if(lLoc !=null )
                result.setShutterMetaData(lLoc, new MsaShutterMetaData(ImmutableList.of(s), MsaShutterMetaData.Reason.TARGET));
        }
        return result;
    }

    /**
     * Starts with every shutter closed and opens the shutter under each source that lands on the
     * MSA. lPlanned is an output parameter: each source that gets an open shutter is appended to
     * it, for the caller's target marking and metadata.
     */
    private MsaShutterConfigurationBuilder createShutters(Collection<PlannerSource> lSources, MsaPointingProvider pointingProvider, Collection<PlannerSource> lPlanned) {
        //prepare collection of shutters for the pointing and open the shutters
        final MsaShutterConfigurationBuilder result = new MsaMapConfiguration(MsaShutterConfiguration.ALL_CLOSED);

        for(PlannerSource s : lSources){
            MsaLocation lLoc = MsaLocation.getShutterLocation(pointingProvider.getPosition(), pointingProvider.getRoll(), s.getCoords());
            // A null location means the source is off the MSA, so it is neither opened nor added
            // to lPlanned.
            if(lLoc !=null ) {
                result.setShutter(lLoc, MsaShutterData.State.OPEN);
                lPlanned.add(s);
            }
        }
        return result;
    }

    /**
     * The distortion test runs inside the constructor, before the close listener is added.
     */
    public BatikTest(final JFrame frame) {
        testDistortion(frame);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent event) {
                System.exit(0);
            }
        });
    }

    private static double arcminToDegrees(final double arcmin) {
        return arcmin / 60;
    }

    /**
     * Multiplies by 3600 * 10 = 36000, so 0.06 degrees gives 2160. degreeToPoint, the panel scale
     * and the gray-level divisors all use this same factor.
     */
    private static double degreeToArcsec(final double degree) {
        return degree*3600*10;
    }

    /**
     * Angles above 180 are wrapped to their negative equivalent before scaling, so 359.9 becomes
     * -0.1 and then -3600. An angle of exactly 180 stays positive.
     */
    private static double degreeToPoint(final double degree) {
        if (degree > 180) return degreeToArcsec(degree - 360);
        else return degreeToArcsec(degree);
    }

    /**
     * Pixel (i, j) samples minDispersion + i * step and minSpatial + j * step, so the 3x3 grid
     * starts at the corner (-0.03, -0.0283) degrees. Each sample is scaled by degreeToPoint and
     * sent through skyToMsa. The length of the offset between sky and MSA sets the pixel's gray.
     * The image is written to a fixed path, and the method returns an empty list whatever it
     * sampled.
     */
    private Collection<MsaCoords> sampleSkyCoordinatesAboveMsa() {
        final double minDispersion = -MSA_WIDTH / 2;
        final double minSpatial = -MSA_HEIGHT / 2;
        final double maxDispersion = MSA_WIDTH / 2;
        final double maxSpatial = MSA_HEIGHT / 2;

        // These checks run only when the JVM has assertions enabled.
        assert(minDispersion < maxDispersion && DISPERSION_STEP > 0);
        assert(minSpatial < maxSpatial && SPATIAL_STEP > 0);


        final int widthPixels = (int) (MSA_WIDTH / DISPERSION_STEP);
        final int heightPixels = (int) (MSA_HEIGHT / SPATIAL_STEP);
        final BufferedImage img = new BufferedImage(widthPixels, heightPixels, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < widthPixels; i++ ) {
            for(int j = 0; j < heightPixels; j++){
                Point2D.Double skyPoint = new Point2D.Double(degreeToPoint(minDispersion + i * DISPERSION_STEP), degreeToPoint(minSpatial + j * SPATIAL_STEP));
                Point2D.Double msaPoint = MsaPhysicalParameters.MsaSkyConverter.skyToMsa (skyPoint);
                Point2D.Double distPoint = new Point2D.Double(skyPoint.x - msaPoint.x, skyPoint.y - msaPoint.y);
                // The Euclidean length of the offset, in the units produced by degreeToPoint.
                double dist = Math.sqrt(distPoint.x*distPoint.x + distPoint.y*distPoint.y);
                //TODO: set intensity using MIN/MAX colors and min/max values.
                System.out.println("xsky=" + skyPoint.x);
                System.out.println("ysky=" + skyPoint.y);
                // Prints a script snippet that calls sky_to_msa on the printed inputs, followed by
                // the Java result on a line that starts with ';'.
                System.out.println("sky_to_msa, xsky, ysky, xmsa, ymsa\n" +
                        "res = [xmsa,ymsa]\n" +
                        "print, res");
                System.out.println(";      " + msaPoint.x + "\t" + msaPoint.y);
                System.out.println("\n\n");

                // The round trip converts the MSA point back to sky, so the printed pair can be
                // compared with the original sky point.
                Point2D.Double skyPoint2 =  MsaPhysicalParameters.MsaSkyConverter.msaToSky(msaPoint);
                System.out.println("xmsa=" + msaPoint.x);
                System.out.println("ymsa=" + msaPoint.y);

                System.out.println("msa_to_sky, xmsa, ymsa, xsky, ysky\n" +
                        "res = [xsky,ysky]\n" +
                        "print, res");
                System.out.println(";      " + skyPoint2.x + "\t" + skyPoint2.y);
                System.out.println("\n\n");


                // The gray level is dist / degreeToArcsec(0.1) = dist / 3600, so a dist of 1800
                // gives 0.5. Color's float constructor throws IllegalArgumentException for values
                // above 1.0.
                float col = (float) (1.0 * (dist / degreeToArcsec(0.1)));

                img.setRGB(i, j, new Color(col, col, col).getRGB());
            }
        }


        final File fileToSaveTo = new File("/Users/devuser/Develop/APTCode/saved.png");
        // If the write fails, the stack trace is printed and the method still returns normally.
        try {
            ImageIO.write(img, "png", fileToSaveTo);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ImmutableList.of();

    }

    private void testDistortion(final JFrame frame) {
        final Collection<MsaCoords> lSkyPoints = sampleSkyCoordinatesAboveMsa();
        System.exit(0);
        // Builds the SVG view over the sampled points and adds it to the frame before the frame is
        // shown.
        final VisDistortionPanel vis = new VisDistortionPanel(lSkyPoints);
        frame.getContentPane().add(vis);
        frame.setSize(500, 500);

        // setVisible is queued to run on Swing's event dispatch thread.
        SwingUtilities.invokeLater(
                new Runnable() {
                    @Override
                    public void run() {
                        frame.setVisible(true);
                    }
                });
        // Closing the window saves this panel's SVG to a fixed path.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent event) {
                ((SvgDocPanel)vis).saveSvg("/Users/devuser/dev/aptcode/apt/map.svg");
            }
        });
    }

    /**
     * SVG view that draws one gray rectangle per sky point. Each rectangle is one grid step in
     * size and shaded by the offset between the point and its skyToMsa image.
     */
    private final class VisDistortionPanel extends SvgDocPanel {

        private final Collection<MsaCoords> lSkyPoints;

        /**
         * Creates an SVG circle in the SVG namespace, with each number written to seven decimals.
         * col is used for all three RGB channels.
         */
        private Element createCircle(Document doc, double x, double y, double r, int col) {
            Element result = doc.createElementNS("http://www.w3.org/2000/svg", "circle");
            result.setAttribute("cx", String.format("%.7f",x));
            result.setAttribute("cy", String.format("%.7f",y));
            result.setAttribute("r", String.format("%.7f",r));
            result.setAttribute("style", "fill:rgb(" + col + ", " + col + ", " + col + ")");
            return result;
        }

        /**
         * Works like createCircle, except that x and y are written by plain string concatenation
         * while width and height use seven decimals.
         */
        private Element createRectangle(Document doc, double x, double y, double w, double h, int col) {
            Element result = doc.createElementNS("http://www.w3.org/2000/svg", "rect");
            result.setAttribute("x", x+"");
            result.setAttribute("y", y+"");
            result.setAttribute("width", String.format("%.7f",w));
            result.setAttribute("height", String.format("%.7f",h));
            result.setAttribute("style", "fill:rgb(" + col + ", " + col + ", " + col + ")");
            return result;
        }


        private VisDistortionPanel(final Collection<MsaCoords> lSkyPoints) {
            setPreferredSize(new java.awt.Dimension(300, 300));
            this.lSkyPoints = lSkyPoints;
            fRefreshButton.setVisible(true);
            fCreateDoc.run();
        }

        /**
         * Nests a scale group inside a translate group, so the origin sits at the document centre
         * (500, 500) and scaling happens around it. The scale is 1000 / degreeToArcsec(0.06) * 0.9
         * = 1000 / 2160 * 0.9, about 0.4167, so the MSA width spans 90% of the document.
         */
        protected void populateSvgDocument(final Document lDoc) {

            final Element msgaCoords = createGroup(lDoc, lDoc.getDocumentElement(), "TranslateIt");
            final Element scaleGroup = createGroup(lDoc, msgaCoords, "ScaleIt");
            msgaCoords.setAttribute("transform", String.format("translate(%.7f,%.7f)", getDocumentWidth()/2, getDocumentHight()/2));
            final double scale = getDocumentWidth() / degreeToArcsec(MSA_WIDTH) * 0.9;
            scaleGroup.setAttribute("transform", String.format("scale(%.7f)", scale));

            for (MsaCoords c : lSkyPoints) {
                // ra and dec are divided by 3600 and treated as arcseconds before degreeToPoint
                // rescales them.
                Point2D.Double skyPoint = new Point2D.Double(degreeToPoint(c.ra()/3600), degreeToPoint(c.dec()/3600));
                final Point2D.Double msaPoint = MsaPhysicalParameters.MsaSkyConverter.skyToMsa (skyPoint);
                final Point2D.Double distPoint = new Point2D.Double(skyPoint.x - msaPoint.x, skyPoint.y - msaPoint.y);

                final double dist = Math.sqrt(distPoint.x*distPoint.x + distPoint.y*distPoint.y);
                final double scale_dist = dist / degreeToArcsec(0.1);


                // Gray level on a 0 to 256 scale, so a scale_dist of 0.5 gives 128. The int cast
                // truncates, and the value is not clamped.
                double col = 256.0 * scale_dist;

                scaleGroup.appendChild(createRectangle(lDoc, skyPoint.x, skyPoint.y, degreeToArcsec(DISPERSION_STEP), degreeToArcsec(SPATIAL_STEP), (int) col));
            }
        }

        /**
         * Both sizes are fixed at 1000 and feed the centring translate and the scale factor.
         */
        public double getDocumentWidth() {
            return 1000;
        }

        public double getDocumentHight() {
            return 1000;
        }
    }

    /**
     * Wires three MSA panels to one synthetic setup: random sources, a pointing at MsaCoords.ZERO
     * with zero roll, shutters opened under the sources that land on the MSA, and TARGET metadata
     * for those same sources.
     */
    private void testVisPanels(final JFrame frame) {
        MsaPhysicalParameters.setDebugInstance(new TestMsaPhysicalParameters());
        final MsaShuttersVisualizationPanel lShuttersPanel = new MsaShuttersVisualizationPanel(new TestMsaPhysicalParameters(), null);
        final Collection<PlannerSource> lSources = generateSources();
        final MsaPointingProvider lPointingProvider = new MsaPointingProvider() {
            @Override
            public Angle getRoll() {
                return Angle.degrees(0);
            }

            @Override
            public MsaCoords getPosition() {
                return MsaCoords.ZERO;
            }
        };
        lShuttersPanel.addCandidates(lSources, lPointingProvider.getPosition(), lPointingProvider.getRoll());
        // createShutters fills lPlanned, so it must run before markTargets and createMetaData read
        // it.
        Vector<PlannerSource> lPlanned = new Vector<>();
        lShuttersPanel.setShuttersBuilder(createShutters(lSources, lPointingProvider, lPlanned));
        lShuttersPanel.markTargets(lPlanned);


        final MsaCollapsedShutterViewPanel lCollapsedShutterPanel = new MsaCollapsedShutterViewPanel();
        final MsaShutterConfigurationMetaDataBuilder lShuttersMetaData = createMetaData(lPlanned, lPointingProvider);


        // Exposure view built on the same pointing and metadata. Its throughput is simply the
        // point's dispersion coordinate.
        final MsaExposureInformation shutters = new MsaExposureInformation() {
            @Override
            public Angle getRoll() {
                return lPointingProvider.getRoll();
            }

            @Override
            public MsaCoords getPosition() {
                return lPointingProvider.getPosition();
            }

            @Override
            public Double getThroughput(final MsaFramePoint msaFramePoint) {

                return msaFramePoint.getDispersion();
            }

            @Override
            public MsaShutterConfigurationMetaData getMetaData() {
                // This cast throws ClassCastException unless the builder from createMetaData also
                // implements MsaShutterConfigurationMetaData.
                return (MsaShutterConfigurationMetaData) lShuttersMetaData;
            }
        };
        lCollapsedShutterPanel.setShutters(shutters);
        final MsaDetectorPanel lDetectorPanel = new MsaDetectorPanel(new TestMsaPhysicalParameters(), null);

        final Box vbox = Box.createVerticalBox();
        vbox.add(lShuttersPanel);
        vbox.add(lDetectorPanel);
        vbox.add(lCollapsedShutterPanel);

        frame.getContentPane().add(vbox);
        // Linear mapping with detector x = 1.2028 * x - 0.1961 * y + 7.5 * v and detector y = y.
        // For example, point (1, 0) with v = 0 maps to (1.2028, 0). Wavelengths are bounded to [1,
        // 1.5].
        lDetectorPanel.setMetaData(lShuttersMetaData, new MsaDetectorDistortionConverter() {
            private final double[] dispX = new double[]{1.2028301886792452, -0.19607843137254902, 7.5};
            private final double[] spatialX = new double[]{0.0, 1.0, 0.0};


            @Override
            public double getMaxWavelength() {
                return 1.5;
            }

            @Override
            public double getMinWavelength() {
                return 1;
            }

            @Override
            public MsaFramePoint msaToDetector(final MsaFramePoint msaFramePoint, final double v) {
                return new MsaFramePoint(msaFramePoint.getX() * dispX[0] + msaFramePoint.getY() * dispX[1] + v * dispX[2],
                        msaFramePoint.getX() * spatialX[0] + msaFramePoint.getY() * spatialX[1] + v * spatialX[2]);
            }
        });
        // On close, each of the three panels saves its SVG to a fixed path.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent event) {
                lShuttersPanel.saveSvg("/Users/devuser/dev/aptode/apt/shutters.svg");
                lCollapsedShutterPanel.saveSvg("/Users/devuser/dev/aptcode/apt/metaData.svg");
                lDetectorPanel.saveSvg("/Users/devuser/dev/aptcode/apt/spectra.svg");
            }
        });

        frame.setSize(400, 800);

        frame.setVisible(true);
    }
}
