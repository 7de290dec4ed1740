package unnamed;

import android.text.Editable;

/**
 * The editable factory of the transcript editor (AstResultEditText).
 */
public final class EditableFactoryProvider {

    public static Editable.Factory get() {
        return Editable.Factory.getInstance();
    }
}
