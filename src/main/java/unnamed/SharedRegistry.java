/*
 * Process-wide static list and string map that any code can read and modify directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SharedRegistry {
    public static List<Object> sharedObjects = new ArrayList<>();
    public static Map<String, String> sharedStrings = new HashMap<>();
}
