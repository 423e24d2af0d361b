/*
 * Builds a button that holds a list of actions and runs the chosen one. A click in the right-hand
 * arrow area opens a popup of all its actions; picking an item runs that action and, through
 * fPopupListener, makes it current and relabels the button. A click anywhere else runs the current
 * action. A placeholder action carrying the constructor's label is added first, so on a new button
 * the main click also opens the popup.
 */
package edu.belsavel.tina.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

class DropdownButton extends JButton
{
    private static Icon sIconSeparated;
    private static Icon sIcon;

    /**
     * A load failure is printed and leaves that icon field null.
     */
    static
    {
        try
        {
            sIconSeparated = new ImageIcon(TinaBrowser.class.getResource("/resources/images/MenuIconSeparated.gif"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            sIcon = new ImageIcon(TinaBrowser.class.getResource("/resources/images/MenuIcon.gif"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shared by every popup item; the item's own action runs as well, since setAction binds it to
     * the item.
     */
    private ActionListener fPopupListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent pE)
        {
            setCurrentAction(((JMenuItem) pE.getSource()).getAction());
        }
    };

    private Vector<Action> fActions = new Vector<Action>();
    private JPopupMenu fPopupMenu = new JPopupMenu();
    private Action fCurrentAction = null;
    /**
     * Placeholder labelled with the constructor text; it only opens the popup, and clearActions
     * adds it back.
     */
    private Action initialAction = null;

    public DropdownButton(String pLabel, boolean showSeparator)
    {
        if (showSeparator) this.setIcon(sIconSeparated);
        else this.setIcon(sIcon);
        setHorizontalTextPosition(LEFT);

        this.addMouseListener(new MouseListener()
        {
            public void mouseReleased(MouseEvent pE)
            {
            }

            public void mousePressed(MouseEvent pE)
            {
            }

            public void mouseExited(MouseEvent pE)
            {
            }

            public void mouseEntered(MouseEvent pE)
            {
            }

            public void mouseClicked(MouseEvent pE)
            {
                // The right-most icon width plus 10 pixels count as the arrow area: on a 120-pixel
                // button with a 12-pixel icon, clicks with x above 98 open the popup. The width of
                // sIcon is used for both icon variants.
                if (pE.getX() > ((DropdownButton) pE.getSource()).getSize().getSize().getWidth() - (sIcon.getIconWidth() + 10))
                {
                    showPopup();
                } else
                {
                    invokeCurrentAction();
                }
            }
        });

        initialAction = new AbstractAction(pLabel)
        {
            public void actionPerformed(ActionEvent pE)
            {
                showPopup();
            }
        };
        addAction(initialAction);
    }

    public void addAction(Action pAction)
    {
        // Duplicates are ignored; only the first action added becomes current, which after
        // construction is the placeholder.
        if (fActions.contains(pAction)) return;
        fActions.add(pAction);

        if (fActions.size() == 1)
        {
            setCurrentAction(pAction);
        }
    }

    public void clearActions()
    {
        fActions.clear();
        // Re-adding the placeholder makes it current again, since it is then the only action.
        addAction(initialAction);
    }

    private void showPopup()
    {
        fPopupMenu.removeAll();
        for (Action action
                : fActions)
        {
            // setAction then takes the item's text and behaviour from the Action.
            JMenuItem menuItem = new JMenuItem((String) action.getValue(Action.NAME));
            menuItem.addActionListener(fPopupListener);
            menuItem.setAction(action);
            fPopupMenu.add(menuItem);
        }
        // Shown at the button's top-left corner.
        fPopupMenu.show(this, 0, 0);
    }

    private void setCurrentAction(Action pA)
    {
        fCurrentAction = pA;
        setText((String) pA.getValue(Action.NAME));
    }

    private void invokeCurrentAction()
    {
        // Sent with id 0 and no command string.
        fCurrentAction.actionPerformed(new ActionEvent(this, 0, null));
    }

    public static void main(String[] pArgs)
    {
        JFrame frame = new JFrame("DropdownButton Tester");
        JToolBar toolbar = new JToolBar();
        JPanel panel = new JPanel();
        AbstractAction action = new AbstractAction("Action A")
        {
            public void actionPerformed(ActionEvent pE)
            {
                System.out.println("Action A for Button 1 performed!");
            }
        };
        AbstractAction action2 = new AbstractAction("Action B")
        {
            public void actionPerformed(ActionEvent pE)
            {
                System.out.println("Action B for Button 1 performed!");
            }
        };

        DropdownButton button = new DropdownButton("Select something...", true);

        button.addAction(action);
        button.addAction(action2);

        panel.add(button);
        panel.add(toolbar);

        frame.add(panel);
        frame.pack();
        frame.setVisible(true);

    }
}
