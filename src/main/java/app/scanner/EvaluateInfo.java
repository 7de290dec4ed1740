/*
 * Holds one evaluation id with a getter and a setter; the id is 0 until it is set.
 */
package app.scanner;

/**
 * 评测信息
 */
public class EvaluateInfo {
    private long evaluateId;

    public long getEvaluateId() {
        return evaluateId;
    }

    public void setEvaluateId(long evaluateId) {
        this.evaluateId = evaluateId;
    }
}
