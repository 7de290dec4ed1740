package unnamed;

import com.evledex.asrsdk.bean.ast.SectionBean;

public interface SectionCallback2 {
    /**
     * Receives a section together with its index.
     */
    void onSection(SectionBean bean,int index);
}
