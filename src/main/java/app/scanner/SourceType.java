/*
 * Source kind with three values, UPLOAD, OFFLINE and CLOUD, usable inside serialized objects.
 */
package app.scanner;

import java.io.Serializable;

public enum SourceType implements Serializable {
    UPLOAD,
    OFFLINE,
    CLOUD
}
