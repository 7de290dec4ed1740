/*
 * Builds an upload of the given list for the current voice, with its file id, voice id and user
 * id, as a JSON body. It returns the updateAudioVoice call so the step can be chained with
 * flatMap, and it matches the request parseVoiceResponse sends when a local copy is newer.
 */
package unnamed;

import io.reactivex.functions.Function;

import com.google.gson.Gson;
import com.evledex.asrsdk.bean.ast.UpdateAudioVoiceRequest;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class VoiceUpdateMapper implements Function {
    private final AudioImportPresenter presenter;
    private final List list;

    public VoiceUpdateMapper(AudioImportPresenter presenter, List list) {
        this.presenter = presenter;
        this.list = list;
    }

    @Override
    public final Object apply(Object o) {
        UpdateAudioVoiceRequest request = new UpdateAudioVoiceRequest(
                this.presenter.currentVoice.getAppFileID(),
                this.presenter.currentVoice.getId(),
                this.list,
                this.presenter.currentVoice.getUserId());
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"),
                new Gson().toJson(request));
        return ApiClient.getApi().updateAudioVoice(body);
    }
}
