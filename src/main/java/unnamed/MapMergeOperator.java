/*
 * Shared merge function for map reductions. It folds the second map into the first through
 * hutool's CollectorUtil and returns the first, which is changed in place.
 */
package unnamed;

import cn.hutool.core.stream.CollectorUtil;

import java.util.Map;
import java.util.function.BinaryOperator;

public final class MapMergeOperator implements BinaryOperator {
    public static final MapMergeOperator INSTANCE = new MapMergeOperator();

    @Override // java.util.function.BiFunction
    public final Object apply(Object obj, Object obj2) {
        // Either argument that is not a Map throws ClassCastException.
        Map map = (Map) obj;
        CollectorUtil._lambda$reduceListMap$13(map, (Map) obj2);
        return map;
    }
}
