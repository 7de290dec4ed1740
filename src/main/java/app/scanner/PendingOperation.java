/*
 * Records a queued DELETE or UPDATE against a list position.
 */
package app.scanner;

public class PendingOperation {
    public OperationType type;

    public int position;

    public enum OperationType {
        DELETE,UPDATE,
    }

    public PendingOperation(OperationType type,int position){
        this.type = type;
        this.position = position;
    }

}
