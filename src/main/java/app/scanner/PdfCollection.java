/*
 * Wraps a collection dictionary and returns its schema entry wrapped as a CollectionSchema.
 */
package app.scanner;

public class PdfCollection implements PdfObjectSource {
    public final ObjectNode dict;

    public PdfCollection() {
        this.dict = new ObjectNode();
        // The no-argument constructor adds an empty schema dictionary, so getSchema returns a
        // non-null result for a new collection.
        this.dict.setItem(CountKey.SCHEMA, new ObjectNode());
    }

    public PdfCollection(ObjectNode dict) {
        this.dict = dict;
    }


    @Override
    public NodeValue getPdfObject() {
        return this.dict;
    }


    public CollectionSchema getSchema() {
        NodeValue value = this.dict.getValue(CountKey.SCHEMA);
        // Returns null when the schema is missing or is not a dictionary; every call creates a new
        // wrapper.
        if (value instanceof ObjectNode) {
            ObjectNode schemaDict = (ObjectNode) value;
            return new CollectionSchema(schemaDict);
        } else {
            return null;
        }
    }

}
