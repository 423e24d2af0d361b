package edu.belsavel.tina.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.AbstractImageZoomInteractor;
import org.apache.batik.swing.gvt.AbstractPanInteractor;
import org.apache.batik.swing.gvt.AbstractResetTransformInteractor;
import org.apache.batik.swing.gvt.AbstractZoomInteractor;
import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import edu.belsavel.tina.controller.TinaFileChooser;

/**
 * Instances of this class provide the common SVG-document construction and rendering logic for SVG-based documents.
 * They also provide zooming and panning controls.
 */
public abstract class SvgDocPanel extends JPanel {

  /**
   * This {@link Runnable} is run by {@link #refresh()} in order to display freshly constructed SVG document.
   */
  protected final Runnable fCreateDoc = new Runnable() {
    // Runs later on Batik's update thread or at once on the caller's thread; see refresh() for
    // which.
    @Override
    public void run() {
      createSvgDoc();
    }
  };

  /**
   * The container for top-level controls.
   */
  protected JPanel fControls = new JPanel(new FlowLayout(FlowLayout.LEFT));

  /**
   * An opportunistic way to manually trigger document update.
   */
  protected final JButton fRefreshButton = new JButton(new AbstractAction("Reset View") {
    @Override
    public void actionPerformed(final ActionEvent ae) {
          SvgDocPanel.this.refresh();
    }
  });


  /**
   * Saves the displayed SVG document to a file the user picks.
   */
  protected final JButton fSaveButton = new JButton(new AbstractAction("Save SVG") {
    @Override
    public void actionPerformed(final ActionEvent ae) {
      if (TinaFileChooser.showSaveDialog(new javax.swing.filechooser.FileFilter[0], "Save SVG") == JFileChooser.APPROVE_OPTION) {
        saveSvg(TinaFileChooser.getSelectedFile().getPath());
      }
    }
  });

  /**
   * The document shown by the canvas; built by {@link #createSvgDoc}, then changed in place through
   * {@link #makeChange}.
   */
  protected Document svgDoc;

  /**
   * Whether the next completed rendering belongs to a newly set document and must fit it.
   */
  private volatile boolean fFitPending;

  /**
   * Status line above the canvas. The canvas listeners below rewrite it at each load, build and
   * render stage.
   */
  protected final JTextArea fStatusLabel = new JTextArea();
  /**
   * A canvas sufficiently complete to be populated and rendered.
   */
  protected final JSVGCanvas fSvgCanvas = new JSVGCanvas();

  /**
   * Zoom buttons; each zooms the canvas, then calls {@link #updateScalesAfterZoom}.
   */
  protected final JButton fZoomIn = new JButton(new ZoomInAction(this, fSvgCanvas, 2.0));
  protected final JButton fZoomOut = new JButton(new ZoomOutAction(this, fSvgCanvas, 0.5));

  /**
   * A panel that keeps track of the flow of control relative to the SVG canvas.
   */
  public SvgDocPanel() {
    // Layout: controls go SOUTH, the status line NORTH and the canvas CENTER.
    super(new BorderLayout());
    /*
     * Note that the status label is not completely reliable.  For example, it may not indicate whether the
     * document panel is waiting to execute "fCreateDoc".
     */
    fSvgCanvas.addSVGDocumentLoaderListener(new SVGDocumentLoaderAdapter() {
      @Override
      public void documentLoadingStarted(SVGDocumentLoaderEvent e) {
        fStatusLabel.setText("Document Loading...");
      }

      @Override
      public void documentLoadingCompleted(SVGDocumentLoaderEvent e) {
        fStatusLabel.setText("Document Loaded.");
      }
    });
    fSvgCanvas.addGVTTreeBuilderListener(new GVTTreeBuilderAdapter() {
      @Override
      public void gvtBuildStarted(GVTTreeBuilderEvent e) {
        fStatusLabel.setText("Build Started...");
      }

      @Override
      public void gvtBuildCompleted(GVTTreeBuilderEvent e) {
        fStatusLabel.setText("Build Done.");
      }
    });
    fSvgCanvas.addGVTTreeRendererListener(new GVTTreeRendererAdapter() {
      @Override
      public void gvtRenderingPrepare(GVTTreeRendererEvent e) {
        fStatusLabel.setText("Rendering Started...");
      }

      @Override
      public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
        // Only the first rendering of a new document fits it; a fit, pan or zoom renders again.
        fStatusLabel.setText("Ready");
        if (fFitPending) {
          fFitPending = false;
          onRenderingReady();
        }
      }
    });

    fControls.add(fRefreshButton);
    fZoomIn.setText("Zoom In");
    fZoomOut.setText("Zoom Out");
    fControls.add(fZoomIn);
    fControls.add(fZoomOut);
    fControls.add(fSaveButton);
    // Hidden by default; a subclass must make it visible to offer a manual reset.
    fRefreshButton.setVisible(false);
    add(BorderLayout.SOUTH, fControls);
    add(BorderLayout.NORTH, fStatusLabel);
    add(BorderLayout.CENTER, fSvgCanvas);
  }

  /**
   * Get the width of the drawn SVG document. This should not depend on the canvas or window size.
   * <br>
   * Ideal is: Width should be decouples as much as possible, or none at all, form the canvas width. Use scale or
   * resize methods.
   *
   * @return the document width
   */
  public abstract double getDocumentWidth();

  /**
   * Get the height of the drawn SVG document. This should not depend on the canvas or window size.
   * <br>
   * Ideal is: Height should be decouples as much as possible, or none at all, form the canvas height. Use scale or
   * resize methods.
   *
   * @return the document height
   */
  public double getDocumentHight() {
    // A subclass overrides either this or getDocumentHeight.
    return getDocumentHeight();
  }

  /**
   * @return the document height; see {@link #getDocumentHight}
   */
  public double getDocumentHeight() {
    return getDocumentHight();
  }

  /**
   * Refresh the displayed SVG object after any state changes. Invokes {@link #populateSvgDocument} as needed.
   */
  public void refresh() {
    makeChange(fCreateDoc);
  }

  /**
   * Run a change of the displayed document.
   *
   * @param iChange the change
   */
  protected void makeChange(Runnable iChange) {
    // A running update manager means the current document is live and may only be changed on
    // Batik's update thread, so the change is queued there. With no manager yet (first call) or a
    // stopped one, it runs directly.
    if (fSvgCanvas.getUpdateManager()!= null && fSvgCanvas.getUpdateManager().isRunning()) {
      fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(iChange);
    } else {
      iChange.run();
    }
  }

  /**
   * @param iNodes a DOM node list
   * @return its nodes, in order
   */
  public static List<Node> nodeListAsList(NodeList iNodes) {
    final List<Node> lNodes = new ArrayList<>(iNodes.getLength());
    for (int i = 0; i < iNodes.getLength(); i++) {
      lNodes.add(iNodes.item(i));
    }
    return lNodes;
  }

  /**
   * Fit the document into the window as {@link #fitIntoPanel(int, int, double, double)} does, then
   * magnify it by a zoom factor and, if asked, center it in the window.
   *
   * @param iZoom   the magnification applied to the fitting scale
   * @param iCenter whether to center the document in the window
   */
  protected void fitIntoPanel(int iWindowWidth, int iWindowHeight, double iDocumentWidth, double iDocumentHeight,
                              double iZoom, boolean iCenter) {
    final double lScale = iZoom * (iWindowWidth < iWindowHeight ? iWindowWidth / iDocumentWidth
        : iWindowHeight / iDocumentHeight);
    final AffineTransform lTransform = AffineTransform.getScaleInstance(lScale, lScale);
    if (iCenter) {
      lTransform.preConcatenate(AffineTransform.getTranslateInstance((iWindowWidth - lScale * iDocumentWidth) / 2,
          (iWindowHeight - lScale * iDocumentHeight) / 2));
    }
    fSvgCanvas.setRenderingTransform(lTransform);
    updateScalesAfterZoom();
  }

  /**
   * @return whether the zoom interactors are installed by {@link #updateInteractors}
   */
  protected boolean enableZoom() {
    return true;
  }

  /**
   * Resize the magnification of the image to fit it into the provided window dimensions.
   *
   * @param iWindowWidth    the width of the window.
   * @param iWindowHeight   the height of the window.
   * @param iDocumentWidth  the width of the image to be fitted into the window.
   * @param iDocumentHeight the height of the image to be fitted into the window.
   */
  private void fitIntoPanel(int iWindowWidth,
                            int iWindowHeight,
                            double iDocumentWidth,
                            double iDocumentHeight) {

    // setToScale below replaces the whole transform, so any translation from panning or zooming is
    // discarded.
    final AffineTransform lTransform = fSvgCanvas.getRenderingTransform();
    // The scale comes from the smaller window side, applied to both axes so the aspect ratio is
    // kept. Example: a 400x300 window and an 800-high document give 300/800 = 0.375. Only the
    // window's shape is compared, not the document's.
    if (iWindowWidth < iWindowHeight) {
      lTransform.setToScale(iWindowWidth / (double) iDocumentWidth,
          iWindowWidth / (double) iDocumentWidth);
    } else {
      lTransform.setToScale(iWindowHeight / iDocumentHeight,
          iWindowHeight / iDocumentHeight);
    }
    fSvgCanvas.setRenderingTransform(lTransform);
    // Lets subclasses react to the new transform.
    updateScales();
  }

  /**
   * Hook with an empty default. It runs after fitting and after every pan, zoom or reset release.
   */
  protected void updateScales() {
  }

  /**
   * Runs after the first completed rendering of each new document, so it is rescaled to fit the
   * canvas's current size.
   */
  protected void onRenderingReady() {
    fStatusLabel.setText("Ready");
    fitIntoPanel(fSvgCanvas.getSize().width, fSvgCanvas.getSize().height, getDocumentWidth(), getDocumentHight());
  }

  /**
   * Brings the scale-dependent state up to date after a pan, zoom or reset.
   */
  protected void updateScalesAfterZoom() {
    updateScales();
  }

  /**
   * Provide an XML-structured {@link Document} for transient SVG rendering. Use {@link Document#createElementNS} and
   * {@link #createGroup} to create descendants, but bear in mind that the descendant tree is not complete until this
   * method concludes.
   *
   * @param iDoc The {@link Document} initialized by {@link #createSvgDoc} to "http://www.w3.org/2000/svg".
   */
  protected void populateSvgDocument(Document iDoc) {
  }

  /**
   * Provide the body of {@link #svgDoc}; by default hands it to {@link #populateSvgDocument(Document)}.
   */
  public void populateSvgDocument() {
    populateSvgDocument(svgDoc);
  }


  /**
   * Create an SVG "g" descendant in the specified parent {@link Element}.
   *
   * @param iDoc    the {@link Document} containing both the new and parent {@link Element elements}.
   * @param iParent an {@link Element} with an unfinished descendant list.
   * @param iId     the SVG "id" attribute for the new {@link Element}.
   * @return the new {@link Element}.
   */
  protected Element createGroup(Document iDoc, Element iParent, String iId) {
    final String lNameSpace = SVGDOMImplementation.SVG_NAMESPACE_URI;
    Element lGroup = iDoc.createElementNS(lNameSpace, "g");
    // An empty id leaves the group without an "id" attribute; a null id throws.
    if (!iId.isEmpty()) {
      lGroup.setAttribute("id", iId);
    }
    // Unlike the other create methods, this one attaches the new element to its parent.
    iParent.appendChild(lGroup);
    return lGroup;
  }

  /**
   * Create an SVG "text" element with a left justified string at the specified location.
   *
   * @param iDoc      a new element will be associated with this document
   * @param iLocation the position to place the text
   * @param iText     the {@link String} to put in the output SVG
   * @param iStyle    the style of the text
   * @return a new "text" element
   */
  public Element createText(Document iDoc, Point2D.Double iLocation, String iText, String iStyle) {
    final String lNameSpace = SVGDOMImplementation.SVG_NAMESPACE_URI;
    // The returned element is not attached; the caller must append it.
    Element lText = iDoc.createElementNS(lNameSpace, "text");
    lText.setAttribute("x", iLocation.x + "");
    lText.setAttribute("y", iLocation.y + "");
    lText.setTextContent(iText);
    lText.setAttribute("style", iStyle);
    return lText;
  }


  /**
   * Create an SVG "line" element from the specified start and end points, and "style".
   *
   * @param iDoc   the element is associated with this document
   * @param iX1    the x coordinate of the start point
   * @param iY1    the y coordinate of the start point
   * @param iX2    the x coordinate of the end point
   * @param iY2    the y coordinate of the end point
   * @param iStyle the style of the line
   * @return a new "line" element
   */
  public Element createLine(Document iDoc, double iX1, double iY1, double iX2, double iY2, String iStyle) {
    final String lNameSpace = SVGDOMImplementation.SVG_NAMESPACE_URI;
    // Returned unattached, like createText.
    Element lLine = iDoc.createElementNS(lNameSpace, "line");
    lLine.setAttribute("x1", iX1 + "");
    lLine.setAttribute("y1", iY1 + "");
    lLine.setAttribute("x2", iX2 + "");
    lLine.setAttribute("y2", iY2 + "");
    lLine.setAttribute("style", iStyle);
    return lLine;
  }

  /**
   * Create an SVG "circle" element centered at the specified location.
   *
   * @param iDoc      a new element will be associated with this document
   * @param iLocation the center of the circle
   * @param iRadius   the radius of the circle
   * @param iStyle    the style of the circle
   * @return a new "circle" element
   */
  public Element createCircle(Document iDoc, Point2D.Double iLocation, double iRadius, String iStyle) {
    final String lNameSpace = SVGDOMImplementation.SVG_NAMESPACE_URI;
    // Returned unattached; the caller must append it.
    Element lCircle = iDoc.createElementNS(lNameSpace, "circle");
    lCircle.setAttribute("cx", iLocation.getX() + "");
    lCircle.setAttribute("cy", iLocation.getY() + "");
    lCircle.setAttribute("r", iRadius + "");
    lCircle.setAttribute("style", iStyle);
    return lCircle;
  }

  /**
   * Create an SVG "marker" that has a path component
   *
   * @param iDoc          a new element will be associated with this document
   * @param iId           the id of the marker, this should be unique within the document
   * @param iPath         a path string, formatted according to the SVG "path" text syntax
   * @param iStyle        the style of the element
   * @param iTransform    a transform to apply to the path element
   * @return a new "marker" element
   */
  public Element createMarker(Document iDoc, String iId, String iPath, String iStyle, String iTransform) {
    final String lNameSpace = SVGDOMImplementation.SVG_NAMESPACE_URI;
    // Returned unattached; the caller places it in the document, and other elements refer to it
    // through iId.
    Element lMarker = iDoc.createElementNS(lNameSpace, "marker");
    lMarker.setAttribute("id", iId);
    // "auto" turns the marker to follow the path direction. The 0,0 reference point puts the path
    // origin on the vertex. Visible overflow keeps the path from being clipped to the marker box.
    lMarker.setAttribute("orient", "auto");
    lMarker.setAttribute("refX", "0.0");
    lMarker.setAttribute("refY", "0.0");
    lMarker.setAttribute("style", "overflow:visible;");

    Element lPath = iDoc.createElementNS(lNameSpace, "path");
    lPath.setAttribute("d", iPath);
    lPath.setAttribute("style", iStyle);
    lPath.setAttribute("transform", iTransform);
    lMarker.appendChild(lPath);
    return lMarker;
  }

  /**
   * Construct a non-empty SVG document sufficient for {@link JSVGCanvas#setDocument}.
   */
  private void createSvgDoc() {
    final DOMImplementation lImpl = SVGDOMImplementation.getDOMImplementation();
    final String lNameSpace = SVGDOMImplementation.SVG_NAMESPACE_URI;

    // Create the document and its top level element.
    final String svg = "svg";
    // A brand-new document is built on every call and replaces the canvas's previous one.
    final Document lDoc = lImpl.createDocument(lNameSpace, svg, null);
    final Element lSvgRoot = lDoc.getDocumentElement();
    // Make the image the same size as the document.
    lSvgRoot.setAttribute("width", getDocumentWidth() + "");
    lSvgRoot.setAttribute("height", getDocumentHight() + "");
    // Delegate the construction of the body to the client.
    svgDoc = lDoc;
    populateSvgDocument();
    // Install the implementation into the GVT Tree.
    fSvgCanvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
    fFitPending = true;
    fSvgCanvas.setDocument(lDoc);
  }

  /**
   * Create and add event listener and attach to the SVG canvas
   */
  protected void updateInteractors() {
    // Old interactors go first, so repeated calls replace them instead of adding duplicates.
    removeInteractors();

    // pan
    fSvgCanvas.getInteractors().add(new AbstractPanInteractor() {
      // Pan: plain left-button drag, with neither Shift nor Ctrl held.
      public boolean startInteraction(InputEvent ie) {
        final int mods = ie.getModifiers();
        return ie.getID() == MouseEvent.MOUSE_PRESSED &&
            (mods & InputEvent.BUTTON1_MASK) != 0 &&
            (mods & InputEvent.SHIFT_MASK) == 0 &&
            (mods & InputEvent.CTRL_MASK) == 0;
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        // Scale-dependent state is refreshed only once the drag ends.
        super.mouseReleased(e);
        updateScalesAfterZoom();
      }
    });

    // reset transform
    fSvgCanvas.getInteractors().add(new AbstractResetTransformInteractor() {
      // Reset: a press with Meta, Shift and Ctrl all held. No particular button is checked.
      public boolean startInteraction(InputEvent ie) {
        final int mods = ie.getModifiers();
        return ie.getID() == MouseEvent.MOUSE_PRESSED &&
            (mods & InputEvent.META_MASK) != 0 &&
            (mods & InputEvent.SHIFT_MASK) != 0 &&
            (mods & InputEvent.CTRL_MASK) != 0;
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        updateScalesAfterZoom();
      }
    });

    if (!enableZoom()) {
      return;
    }
    // zoom
    fSvgCanvas.getInteractors().add(new AbstractZoomInteractor() {
      // Zoom: left-button drag with Ctrl and without Shift.
      public boolean startInteraction(InputEvent ie) {
        final int mods = ie.getModifiers();
        return ie.getID() == MouseEvent.MOUSE_PRESSED &&
            (mods & InputEvent.BUTTON1_MASK) != 0 &&
            (mods & InputEvent.SHIFT_MASK) == 0 &&
            (mods & InputEvent.CTRL_MASK) != 0;
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        updateScalesAfterZoom();
      }
    });

    // image zoom
    fSvgCanvas.getInteractors().add(new AbstractImageZoomInteractor() {
      // Image zoom: Meta without Shift or Ctrl. META_MASK has the same value as BUTTON3_MASK, so a
      // plain right-button press also matches.
      public boolean startInteraction(InputEvent ie) {
        final int mods = ie.getModifiers();
        return ie.getID() == MouseEvent.MOUSE_PRESSED &&
            (mods & InputEvent.META_MASK) != 0 &&
            (mods & InputEvent.SHIFT_MASK) == 0 &&
            (mods & InputEvent.CTRL_MASK) == 0;
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        updateScalesAfterZoom();
      }
    });

  }

  /**
   * Remove all children for the specified parent element.
   *
   * @param iParent the parent node.
   */
  protected void removeAllChildren(Element iParent) {
    final NodeList lNodes = iParent.getChildNodes();

    // The node list is live, so always remove the first remaining child.
    while (lNodes.getLength() > 0) {
      iParent.removeChild(lNodes.item(0));
    }
  }


  private void removeInteractors() {
    // The rotate interactor is turned off as well and is never re-added.
    fSvgCanvas.setEnableRotateInteractor(false);
    // Each loop removes only the first instance of its type, whether Batik's own or one added
    // above. The break ends iteration before the modified list is read again.
    for (Object i : fSvgCanvas.getInteractors()) {
      if (i instanceof AbstractImageZoomInteractor) {
        fSvgCanvas.getInteractors().remove(i);
        break;
      }
    }

    for (Object i : fSvgCanvas.getInteractors()) {
      if (i instanceof AbstractZoomInteractor) {
        fSvgCanvas.getInteractors().remove(i);
        break;
      }
    }

    for (Object i : fSvgCanvas.getInteractors()) {
      if (i instanceof AbstractResetTransformInteractor) {
        fSvgCanvas.getInteractors().remove(i);
        break;
      }
    }

    for (Object i : fSvgCanvas.getInteractors()) {
      if (i instanceof AbstractPanInteractor) {
        fSvgCanvas.getInteractors().remove(i);
        break;
      }
    }
  }

  /**
   * Save a copy of the current SVG of this image to the supplied filename
   *
   * @param iFileName the name of the output SVG file for this image
   */
  public void saveSvg(String iFileName) {
    // The current canvas document is serialized with indentation, echoed to standard output, then
    // written using the platform default charset. Failures are only printed; the caller gets no
    // signal.
    File lOutput = new File(iFileName);
    try {
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      StreamResult result = new StreamResult(new StringWriter());
      DOMSource source = new DOMSource(fSvgCanvas.getSVGDocument());
      transformer.transform(source, result);
      String xmlString = result.getWriter().toString();
      System.out.println(xmlString);

      OutputStream outputStream = new FileOutputStream(lOutput);
      outputStream.write(xmlString.getBytes());
      outputStream.flush();
      outputStream.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (TransformerConfigurationException e) {
      e.printStackTrace();
    } catch (TransformerFactoryConfigurationError e) {
      e.printStackTrace();
    } catch (TransformerException e) {
      e.printStackTrace();
    }
  }

}
