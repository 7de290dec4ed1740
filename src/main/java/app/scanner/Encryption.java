/*
 * Wraps a PDF encryption dictionary. When built from an existing dictionary, it gets a security
 * handler from the factory using the filter name. It reads key length, permissions and metadata
 * encryption, each with a default when the entry is absent.
 */
package app.scanner;

import java.io.IOException;

public class Encryption implements PdfObjectSource {
    public final ObjectNode dict;
    public EncryptionHandler securityHandler;


    public EncryptionHandler getSecurityHandler() throws IOException {
        EncryptionHandler handler;
        if (this.securityHandler != null) {
            handler = this.securityHandler;
            return handler;
        } else {
            // Reached when no handler was set, as with the no-argument constructor.
            throw new IOException("No security handler for filter " + this.dict.getName(CountKey.FILTER));
        }
    }


    @Override
    public NodeValue getPdfObject() {
        return this.dict;
    }

    public boolean isEncryptMetadata() {
        NodeValue value = this.dict.getValue(CountKey.ENCRYPT_METADATA);
        boolean encryptMetadata;
        // A missing or non-boolean entry counts as true, so metadata is treated as encrypted
        // unless the entry explicitly says false.
        if (value instanceof BooleanNode) {
            BooleanNode booleanNode = (BooleanNode) value;
            encryptMetadata = booleanNode.value;
        } else {
            encryptMetadata = true;
        }

        return encryptMetadata;
    }

    public Encryption() {
        this.dict = new ObjectNode();
    }

    public Encryption(ObjectNode dict) {
        this.dict = dict;
        this.securityHandler = EncryptionHandlerFactory.INSTANCE.createHandler(this.getFilter());
    }


    public final String getFilter() {
        return this.dict.getName(CountKey.FILTER);
    }

    public int getKeyLength() {
        // Defaults to 40 when Length is absent; permissions default to 0.
        return this.dict.getInt(CountKey.LENGTH, 40);
    }

    public int getPermissions() {
        return this.dict.getInt(CountKey.PERMISSIONS, 0);
    }
}
