/*
 * Keeps a two-way map between integer codes and names. put writes both directions, and a repeated
 * code or name replaces the earlier mapping in that direction.
 */
package app.scanner;

import java.util.HashMap;
import java.util.Map;

public abstract class NameTable {
    public Map<Integer, String> idToName = new HashMap<>(250);
    public Map<String, Integer> nameToId = new HashMap<>(250);

    public void put(int i, String name) {
        this.idToName.put(Integer.valueOf(i), name);
        this.nameToId.put(name, Integer.valueOf(i));
    }
}
