/*
 * Callback that receives one SectionBean per call.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.SectionBean;

public interface SectionCallback {
    void onSection(SectionBean sectionBean);
}
