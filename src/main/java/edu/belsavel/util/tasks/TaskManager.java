package edu.belsavel.util.tasks;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Keeps the list of running background tasks, so the user can see them and stop them all. A task
 * registers itself with a description while it works and unregisters when done; a request to stop
 * marks every registered task as interrupted (tasks poll {@link #isTaskInterrupted}) and tells
 * those that are {@link InterruptTaskListener}s. Listeners of {@link #TASK_LIST_PROPERTY} get the
 * new list of tasks (a Vector) whenever it changes.
 */
public class TaskManager {

    public static final String TASK_LIST_PROPERTY = "TaskList";

    private static final TaskManager sInstance = new TaskManager();

    private final Map<Object, String> fTasks = new LinkedHashMap<Object, String>();
    private final Set<Object> fInterrupted = java.util.Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private final PropertyChangeSupport fListeners = new PropertyChangeSupport(this);

    public static TaskManager getInstance() {
        return sInstance;
    }

    private TaskManager() {
    }

    /**
     * Adds the task (or renews its description); a task registered again after an interrupt is no
     * longer marked as interrupted.
     */
    public void registerTask(Object task, String description) {
        Vector<Object> oldList;
        synchronized (this) {
            oldList = getTasks();
            fTasks.put(task, description);
            fInterrupted.remove(task);
        }
        fListeners.firePropertyChange(TASK_LIST_PROPERTY, oldList, getTasks());
    }

    public void unregisterTask(Object task) {
        Vector<Object> oldList;
        synchronized (this) {
            if (!fTasks.containsKey(task)) {
                return;
            }
            oldList = getTasks();
            fTasks.remove(task);
            fInterrupted.remove(task);
        }
        fListeners.firePropertyChange(TASK_LIST_PROPERTY, oldList, getTasks());
    }

    public synchronized boolean isTaskInterrupted(Object task) {
        return fInterrupted.contains(task);
    }

    /** The registered tasks, in the order they were registered. */
    public synchronized Vector<Object> getTasks() {
        return new Vector<Object>(fTasks.keySet());
    }

    /** The description the task registered with. */
    public synchronized String getTaskDescription(Object task) {
        return fTasks.get(task);
    }

    /** Marks every registered task as interrupted and tells those that listen. */
    public void interruptAllTasks() {
        List<Object> tasks;
        synchronized (this) {
            tasks = new ArrayList<Object>(fTasks.keySet());
            fInterrupted.addAll(tasks);
        }
        InterruptTaskEvent event = new InterruptTaskEvent(this);
        for (Object task : tasks) {
            if (task instanceof InterruptTaskListener) {
                ((InterruptTaskListener) task).taskInterruptRequested(event);
            }
        }
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        fListeners.addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        fListeners.removePropertyChangeListener(property, listener);
    }
}
