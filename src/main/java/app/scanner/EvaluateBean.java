/*
 * Bean holding one int evaluation flag behind a getter and setter.
 */
package app.scanner;

public class EvaluateBean {
    private int isEvaluate;

    public int getIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(int isEvaluate) {
        this.isEvaluate = isEvaluate;
    }
}
