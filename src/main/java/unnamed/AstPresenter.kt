package unnamed

import com.evledex.asrsdk.bean.ast.AstAvailableDurationVo

/**
 * Presenter of the recording screens: asks the server how much transcription time is left
 * before a recording starts.
 */
class AstPresenter(view: Any) : Presenter<Any>(view) {

    fun checkAvailableDuration(onAvailable: (AstAvailableDurationVo) -> Unit) {
        request(ApiService.get().getAvailableDuration(), { duration ->
            if (duration != null && duration.isTimeEnough) {
                onAvailable(duration)
            } else {
                ToastUtil.show("可用转写时长不足")
            }
        }, { ToastUtil.show(it) })
    }
}
