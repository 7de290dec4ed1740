/*
 * A Section built directly over a BoxInput, adding nothing to the base class.
 */
package app.scanner;

public class DataSourceWrapper extends Section {
    public DataSourceWrapper(BoxInput dataSource) {
        super(dataSource);
    }
}
