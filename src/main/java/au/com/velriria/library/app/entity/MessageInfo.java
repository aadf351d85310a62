/*
 * Pairs a TaskCallback outcome with title and message string resource ids.
 * StateManager.getErrorMessage returns one, and the tasks below resolve both ids with
 * activity.getString.
 */
package au.com.velriria.library.app.entity;

import au.com.velriria.library.app.type.TaskCallback;

public class MessageInfo {
    private TaskCallback taskCallback;
    private int titleResId;
    private int messageResId;

    public MessageInfo(TaskCallback taskCallback, int titleResId, int messageResId) {
        this.taskCallback = taskCallback;
        this.titleResId = titleResId;
        this.messageResId = messageResId;
    }

    public TaskCallback getTaskCallback() {
        return taskCallback;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getMessageResId() {
        return messageResId;
    }
}
