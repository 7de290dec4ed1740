/*
 * Singleton that turns an AiFunction value into its Chinese display label.
 */
package app.scanner;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;


public final class TextTypeLabels {

    public static final TextTypeLabels INSTANCE = new TextTypeLabels();

    public final String getLabel(AiFunction type) {
        // A null type throws immediately, before the switch runs.
        Intrinsics.checkNotNullParameter(type, "type");
        // Labels are picked by ordinal, so they follow the declaration order of AiFunction.
        // Reordering that enum changes which label each value gets.
        switch (type.ordinal()) {
            case 0:
                return "总结要点";
            case 1:
                return "公文审核";

            case 2:
                return "笔记整理";


            case 3:
                return "点评文章";


            case 4:
                return "AI润色";

            case 5:
                return "生成纪要";

            case 6:
                return "中英互译";

            case 7:
                return "问题提炼";

            case 8:
                return "智能解文";

            case 9:
                return "AI扩写";

            case 10:
                return "AI简化";

            case 11:
                return "转英文";

            case 12:
                return "转日文";

            case 13:
                return "转法文";

            case 14:
                return "转俄文";

            case 15:
                return "转韩文";

            case 16:
                return "转中文" ;

            default:
                // Any ordinal above 16, such as a constant added to AiFunction without a label
                // here, throws instead of returning a label.
                throw new NoWhenBranchMatchedException();
        }
    }
}
