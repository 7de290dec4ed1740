package unnamed;

/** 音频导入成功，首页刷新记录。 */
public final class ImportSuccessEvent {
}
