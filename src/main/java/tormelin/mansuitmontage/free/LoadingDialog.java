package tormelin.mansuitmontage.free;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, shown while an ad is being asked for.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }
}
