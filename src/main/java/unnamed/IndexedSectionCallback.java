/*
 * Callback that receives a SectionBean together with its integer index.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.SectionBean;

public interface IndexedSectionCallback {
    void onSection(SectionBean bean,int index);
}
