/*
 * Mutable holder for one ConvertRecordEntity, null until assigned.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

public final class ConvertRecordHolder {
    public ConvertRecordEntity record;
}
