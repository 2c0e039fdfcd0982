/*
 * Adapts a platform DialogInterface.OnClickListener to SimpleStandardDialog's listener. It passes
 * on the wrapped Dialog and the which code unchanged.
 */
package com.jaldedex.simplealertdialog;

import android.content.DialogInterface;

public class SimpleDialogCompat {

    public static SimpleStandardDialog.OnClickListener wrap(final DialogInterface.OnClickListener listener) {
        return new SimpleStandardDialog.OnClickListener() {
            @Override
            public void onClick(SimpleStandardDialog dialog, int which) {
                listener.onClick(dialog.dialog, which);
            }
        };
    }
}
