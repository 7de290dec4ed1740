package unnamed;

/**
 * Placement modes for popups. Reordering constants changes their ordinal values.
 */
public enum PopupLocation {

	/**
	 * 居中
	 */
	Center,

	/**
	 * 在底部
	 */
	Bottom,

	/**
	 * 基于 attachView 展示弹窗
	 */
	AttachView,


	/**
	 * 图片查看器
	 */
	ImageViewer,

	/**
	 * 依据屏幕上指定的 position 展示
	 */
	Position,
}
