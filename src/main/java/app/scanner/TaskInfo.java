/*
 * Serializable holder for a task's name, time text, front task id and two integer type codes. Each
 * field has a plain getter and setter with no checks.
 */
package app.scanner;

import java.io.Serializable;

public class TaskInfo implements Serializable{

    /**
     * A fixed serialVersionUID lets serialized instances still deserialize after compatible
     * changes to the class, as long as this value stays the same.
     */
    private static final long serialVersionUID = 1763075757118180043L;

    private String name;

    private String taskTime;

    private int expType;

    private int type;

    private String frontTaskId;

    public int getExpType() {
        return expType;
    }

    public String getFrontTaskId() {
        return frontTaskId;
    }

    public String getName() {
        return name;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public int getType() {
        return type;
    }

    public void setExpType(int expType) {
        this.expType = expType;
    }

    public void setFrontTaskId(String frontTaskId) {
        this.frontTaskId = frontTaskId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public void setType(int type) {
        this.type = type;
    }

}
