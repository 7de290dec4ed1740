/*
 * Walks a mixed list of numbers and CharStringCommand objects. Numbers pile up until a command
 * appears, and then the pile is replaced with whatever the subclass's flattenNested returns for
 * it.
 */
package app.scanner;

import com.tom_roush.fontbox.cff.CharStringCommand;

import java.util.ArrayList;
import java.util.List;

public abstract class NumberListFlattener {
    public abstract List<Number> flattenNested(List<Number> nums, CharStringCommand target);

    public List<Number> flatten(List<Object> source) {
        List<Number> result = new ArrayList();
        for (Object o : source) {
            if (o instanceof CharStringCommand) {
                // Example: [1, 2, cmd, 3] calls flattenNested([1, 2], cmd) and, if that returns
                // [5], ends as [5, 3]. A null return leaves the list empty, and because nums is
                // cleared before copying, returning nums itself also ends empty.
                List<Number> nested = flattenNested(result, (CharStringCommand) o);
                result.clear();
                if (nested != null) {
                    result.addAll(nested);
                }
            } else {
                // Any element that is neither a command nor a Number throws ClassCastException
                // here.
                result.add((Number) o);
            }
        }
        return result;
    }
}
