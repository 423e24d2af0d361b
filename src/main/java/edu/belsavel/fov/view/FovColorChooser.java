/*
 * Opens a dialog for editing the FovColors palette, with a column of radio buttons (one per
 * FovColors value except the four scan-line ones), each with a swatch of its pending color, beside
 * a JColorChooser. Choosing a radio button loads its color into the chooser, and chooser changes
 * are written back to that button through stateChanged. Pending colors live only on the buttons
 * until OK or Apply copies them into FovColors and runs the supplied action; Cancel just hides the
 * dialog. The constructor builds and shows the dialog at once.
 */
package edu.belsavel.fov.view;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FovColorChooser implements ChangeListener {

  /* Fields */

  Action fApplyAction;

  JColorChooser fChooser;

  /**
   * Button whose swatch receives chooser changes; getSelectionPanel sets it to the first button
   * and RadioListener replaces it, and it must be set before stateChanged runs.
   */
  SelectableColorButton fSelectedButton;

  JOptionPane lPane;

  JDialog fDialog;

  /**
   * Maps each shown FovColors value to its button; the four scan-line values have no entry, so get
   * returns null for them.
   */
  HashMap<FovColors, SelectableColorButton> fFovMap = new HashMap<>();

  /**
   * Constructs a new <code>FovColorChooser</code> wit the specified <code>Action</code> that is
   * performed on the Swing EventQueue when the OK or Apply button is pressed.
   */
  public FovColorChooser(Action pApplyAction) {
    fApplyAction = pApplyAction;

    // The dialog has

    // 1. A list of fov colors and choose one of them to manage/modify
    // 2. A single color chooser to choose a color for the current fov color selection.
    // 3. OK and Cancel buttons to apply changes or just close the gui.

    fDialog = new TinaDialog("Display/Modify Aladin Color Map");

    // Create the color chooser to display on the right side of the dialog.
    fChooser = new JColorChooser();

    // The chooser must exist before this call, because getSelectionPanel sets its color from the
    // first button and getMessagePanel registers this object on its selection model.
    final JPanel dialogPanel = (JPanel) getDialogContent();

    fDialog.add(dialogPanel);
    fDialog.pack();
    // The dialog is shown from the constructor, so each new instance opens its own dialog.
    fDialog.setVisible(true);
  }

  private JPanel getDialogContent() {
    final JPanel fDialogPanel = new JPanel();
    fDialogPanel.setLayout(new BorderLayout());
    final JPanel messageArea = getMessagePanel();
    // Added with no constraint, so the color list takes BorderLayout's center, with the chooser to
    // the east and the buttons to the south.
    fDialogPanel.add(messageArea);

    final JPanel buttonPanel = new JPanel();
    final JButton buttons[] = getOptionButtons();

    JButton button;
    for (int i = 0; i < buttons.length; i++) {
      button = buttons[i];
      buttonPanel.add(button);
      // OK, Apply and Cancel each get an analytics listener in the color chooser category, as
      // Restore Defaults does below.
      AnalyticsAction.addListner(button, AnalyticsTracker.Category.ALADIN_COLOR_CHOOSER);
    }
    buttonPanel.setBorder(BorderFactory.createLineBorder(Color.black));
    fDialogPanel.add(fChooser, BorderLayout.EAST);
    fDialogPanel.add(buttonPanel, BorderLayout.SOUTH);
    return fDialogPanel;
  }

  private JPanel getMessagePanel() {

    final JPanel messageArea = new JPanel();

    messageArea.setLayout(new BoxLayout(messageArea, BoxLayout.Y_AXIS));

    // add the color selection buttons

    messageArea
        .add(getSelectionPanel());

    final JButton restoreDefaultsButton = new JButton("Restore Defaults");
    AnalyticsAction.addListner(restoreDefaultsButton, AnalyticsTracker.Category.ALADIN_COLOR_CHOOSER);

    restoreDefaultsButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent pActionEvent) {
        AladinToolMessage.debugMsg("Restore Defaults action");
        // Set all buttons to their defaults; some colors have no button.
        FovColors colors;
        // Only the pending button colors are reset; FovColors itself changes only on Apply or OK.
        // Scan-line values have no button and are skipped, and the chooser keeps showing the
        // selected button's old color.
        for (final FovColors element : FovColors.values()) {
          colors = element;
          final SelectableColorButton colorButton = fFovMap.get(colors);
          if (colorButton != null) {
            colorButton.setDisplayColor(colors.getDefaultColor());
          }
        }
      }
    });

    final JPanel restorePanel = new JPanel();
    restorePanel.add(restoreDefaultsButton);
    messageArea.add(restorePanel);

    // Registered after getSelectionPanel has already set the chooser color, so that initial set
    // does not fire stateChanged.
    fChooser.getSelectionModel().addChangeListener(this);

    return messageArea;
  }

  /**
   * Copies each shown button's color into its FovColors value, then runs the supplied action with
   * the same event. The four scan-line values are skipped because fFovMap has no button for them.
   */
  private void apply(ActionEvent pEvent) {

    for (final FovColors colors : FovColors.values()) {
      if (colors == FovColors.FIRST_SCAN_LINE_START || colors == FovColors.FIRST_SCAN_LINE_END
        || colors == FovColors.LAST_SCAN_LINE_START || colors == FovColors.LAST_SCAN_LINE_END) {
        continue;
      }

      colors.setColor(fFovMap.get(colors).getDisplayColor());
    }
    fApplyAction.actionPerformed(pEvent);

  }

  private JButton[] getOptionButtons() {
    final JButton okButton = new JButton("OK");
    okButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent pActionEvent) {
        AladinToolMessage.debugMsg("OK action");
        apply(pActionEvent);
        // OK applies first and then hides the dialog without disposing it.
        fDialog.setVisible(false);
      }
    });
    final JButton applyButton = new JButton("Apply");
    applyButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent pActionEvent) {
        AladinToolMessage.debugMsg("Apply action");
        apply(pActionEvent);
      }
    });

    final JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent pActionEvent) {
        AladinToolMessage.debugMsg("Cancel action");
        fDialog.setVisible(false);
      }
    });

    final JButton[] buttonArray = {
      okButton, applyButton, cancelButton
    };
    return buttonArray;
  }

  private JPanel getSelectionPanel() {
    final JPanel selectionPanel = new JPanel();

    // One column with as many rows as buttons; the ButtonGroup keeps a single button selected.
    selectionPanel.setLayout(new GridLayout(0, 1));
    // Listen for changes in the selection
    final ButtonGroup colorButtonGroup = new ButtonGroup();
    boolean first = true;
    fFovMap.clear();
    for (final FovColors color : FovColors.values()) {
      if (color == FovColors.FIRST_SCAN_LINE_START || color == FovColors.FIRST_SCAN_LINE_END
        || color == FovColors.LAST_SCAN_LINE_START || color == FovColors.LAST_SCAN_LINE_END) {
        continue;
      }
      final SelectableColorButton btn = new SelectableColorButton(color);
      fFovMap.put(color, btn);
      btn.addActionListener(new RadioListener(btn));
      colorButtonGroup.add(btn);
      selectionPanel.add(btn);
      // The first button shown becomes the selected one and its color is loaded into the chooser.
      if (first) {
        first = false;
        fSelectedButton = btn;
        fSelectedButton.setSelected(true);
        fChooser.setColor(fSelectedButton.getDisplayColor());
      }
    }
    AladinToolMessage.debugMsg("Selected button is " + fSelectedButton);
    return selectionPanel;

  }

  @Override
  public void stateChanged(ChangeEvent pChangeEvent) {
    // Also fires when RadioListener calls setColor with a different color, writing that same color
    // back to the newly selected button.
    fSelectedButton.setDisplayColor(fChooser.getColor());
  }

  /**
   * Stand-alone test window: main runs it on the event thread, each click opens a new chooser, and
   * sTestAction prints the event to standard error.
   */
  private static void createAndShowGUI_TestingOnly() {
    // Make sure we have nice window decorations.
    JFrame.setDefaultLookAndFeelDecorated(true);

    // Create and set up the window.
    final JFrame frame = new JFrame("FovColorChooser");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    // Add content to the window.
    final JPanel topPanel = new JPanel();
    final JButton optionsButton = new JButton("Show Chooser");
    optionsButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent pActionEvent) {
        new FovColorChooser(sTestAction);
      }
    });
    topPanel.add(optionsButton);
    topPanel.setOpaque(true);
    frame.setContentPane(topPanel);

    // Display the window.
    frame.pack();
    frame.setVisible(true);
  }

  static Action sTestAction = new AbstractAction() {

    @Override
    public void actionPerformed(ActionEvent pE) {
      System.err.println("Test action: " + pE);
    }
  };

  public static void main(String[] pArgs) {
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        createAndShowGUI_TestingOnly();
      }
    });
  }

  class RadioListener implements ActionListener {

    SelectableColorButton fButton;

    public RadioListener(SelectableColorButton pButton) {
      fButton = pButton;
    }

    @Override
    public void actionPerformed(ActionEvent pActionEvent) {
      // fSelectedButton is updated before setColor, because setColor fires stateChanged, and in
      // the other order the previous button would get this button's color.
      fSelectedButton = fButton;
      fChooser.setColor(fButton.getDisplayColor());
      AladinToolMessage.debugMsg("Selected button is " + fSelectedButton);
    }
  }

  class SelectableColorButton extends JRadioButton {

    FovColors fFovColors;

    Color fDisplayColor;

    ColorSwatchIcon fSwatch = new ColorSwatchIcon();

    public SelectableColorButton(FovColors pFovColors) {
      fFovColors = pFovColors;
      // The pending color starts as the current FovColors color.
      setDisplayColor(fFovColors.getColor());
      setIcon(fSwatch);
      setText(fFovColors.getName());
    }

    public void resetDefault() {
      setDisplayColor(fFovColors.getDefaultColor());
    }

    public void setDisplayColor(Color pColor) {
      fDisplayColor = pColor;
      fSwatch.setColor(fDisplayColor);
      // Repaints so the swatch shows the new color at once.
      repaint();
    }

    public Color getDisplayColor() {
      return fDisplayColor;
    }

  }

  /**
   * Paints a 50 by 30 filled rectangle in its color, white until setColor is called.
   */
  class ColorSwatchIcon implements Icon {

    Color fColor = Color.white;

    public ColorSwatchIcon() {

    }

    public void setColor(Color pColor) {
      fColor = pColor;
    }

    @Override
    public void paintIcon(Component pComponent, Graphics pGraphics, int pX, int pY) {
      Graphics2D g2 = (Graphics2D) pGraphics;
      g2.setPaint(fColor);
      // drawRect covers one more pixel right and down than fillRect, so the swatch paints 51 by 31
      // pixels in one color.
      g2.drawRect(pX, pY, getIconWidth(), getIconHeight());
      g2.fillRect(pX, pY, getIconWidth(), getIconHeight());
    }

    @Override
    public int getIconWidth() {
      return 50;
    }

    @Override
    public int getIconHeight() {
      return 30;
    }

  }

}
