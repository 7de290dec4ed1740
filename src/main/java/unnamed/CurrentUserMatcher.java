/*
 * A Kotlin-style predicate the contact search passes to removeAll: it returns true when
 * AsrUtils.getLastFilePath() equals a user's smap uid, id or phone, so matching entries are
 * dropped from the results.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import com.evledex.asrsdk.bean.ContactUserEntity;

import java.util.Objects;

public final class CurrentUserMatcher extends Lambda implements Function1 {
    public static final CurrentUserMatcher instance = new CurrentUserMatcher();

    public CurrentUserMatcher() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        ContactUserEntity it = (ContactUserEntity) o;
        return Objects.equals(it.getSmapUid(), AsrUtils.getLastFilePath()) || Objects.equals(it.getId(), AsrUtils.getLastFilePath()) || Objects.equals(it.getPhone(), AsrUtils.getLastFilePath());
    }
}
