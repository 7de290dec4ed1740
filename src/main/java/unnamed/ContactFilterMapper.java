/*
 * Filter step for the contact-list reply, passing the entity on once its code has been checked.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;
import android.text.TextUtils;

import com.evledex.asrsdk.bean.ContactUserEntity;
import com.evledex.asrsdk.bean.HttpResultEntity;

import java.util.List;

/**
 * Intrinsics a contact-list response and passes the entity on. With keepSelf set in the constructor,
 * the entity is returned unchanged after the code check.
 */
public final class ContactFilterMapper implements Function {
    private final AudioImportPresenter presenter;
    private final boolean keepSelf;

    public ContactFilterMapper(AudioImportPresenter presenter) {
        this.presenter = presenter;
        this.keepSelf = true;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        HttpResultEntity entity = (HttpResultEntity) o;
        // Any code other than 200 fails the chain with the server message.
        if (!"200".equals(entity.getCode())) {
            throw new Exception(entity.getMessage());
        } else if (!this.keepSelf) {
            // An empty id or a null result skips the search, and only the first contact whose smap
            // uid matches is removed.
            String selfId = AsrUtils.getLastFilePath();
            if (!TextUtils.isEmpty(selfId) && entity.getResult() != null) {
                ContactUserEntity self = null;
                // The result is cast to a contact list and changed in place.
                for (ContactUserEntity contact : (List<ContactUserEntity>) entity.getResult()) {
                    if (TextUtils.equals(selfId, contact.getSmapUid())) {
                        self = contact;
                        break;
                    }
                }
                if (self != null) {
                    ((List) entity.getResult()).remove(self);
                }
                return entity;
            } else {
                return entity;
            }
        } else {
            return entity;
        }
    }
}
