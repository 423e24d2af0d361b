package edu.belsavel.util.tasks;

import java.beans.PropertyChangeEvent;
import java.net.URL;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * A tool bar button that shows whether background tasks are running: the busy icon while the
 * {@link TaskManager} lists tasks (their descriptions as tool tip), the idle icon otherwise.
 */
public class TaskStatusButton extends JButton {

    private final Icon fBusyIcon;
    private final Icon fIdleIcon;

    /**
     * @param busyIconPath class path of the image shown while tasks run
     * @param idleIconPath class path of the image shown otherwise
     */
    public TaskStatusButton(String busyIconPath, String idleIconPath) {
        fBusyIcon = icon(busyIconPath);
        fIdleIcon = icon(idleIconPath);
        update(TaskManager.getInstance().getTasks());
        TaskManager.getInstance().addPropertyChangeListener(TaskManager.TASK_LIST_PROPERTY,
                (PropertyChangeEvent e) -> SwingUtilities.invokeLater(() -> update((List<?>) e.getNewValue())));
    }

    private static Icon icon(String path) {
        URL url = TaskStatusButton.class.getResource(path);
        return (url == null) ? null : new ImageIcon(url);
    }

    private void update(List<?> tasks) {
        setIcon(tasks.isEmpty() ? fIdleIcon : fBusyIcon);
        if (tasks.isEmpty()) {
            setToolTipText("No background tasks");
        } else {
            StringBuilder tip = new StringBuilder("<html>");
            for (Object task : tasks) {
                String description = TaskManager.getInstance().getTaskDescription(task);
                tip.append(description == null ? task : description).append("<br>");
            }
            setToolTipText(tip.toString());
        }
    }
}
