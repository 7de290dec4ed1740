/*
 * Carries the list passed in; the constructor replaces the initial empty list, so passing null
 * leaves items null.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import java.util.ArrayList;
import java.util.List;

/** 批量删除的记录。 */
public final class RecordsDeletedEvent {
    public List<ConvertRecordEntity> items = new ArrayList<>();

    public RecordsDeletedEvent(List<ConvertRecordEntity> items) {
        this.items = items;
    }
}
