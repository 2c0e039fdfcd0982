/*
 * A message dialog built on SimpleTopBarDialog. Below the top bar it adds a padded message and a
 * row holding a positive and a negative button. Both buttons stay hidden until their setter gives
 * them text and a listener. A click calls the listener with BUTTON_POSITIVE or BUTTON_NEGATIVE and
 * then dismisses the dialog. show displays the wrapped Dialog and returns it.
 */
package com.jaldedex.simplealertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleStandardDialog extends SimpleTopBarDialog<SimpleStandardDialog> {
    private final TextView messageTextView;
    private final Button positiveButton;
    private final Button negativeButton;

    public interface OnClickListener {
        void onClick(SimpleStandardDialog dialog, int which);
    }

    public SimpleStandardDialog(Context context) {
        super(context);
        messageTextView = new TextView(context);
        // padding, root and dialog come from the superclass constructor, which has already run by
        // this point.
        messageTextView.setPadding(padding, padding, padding, padding);

        positiveButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        LinearLayout buttonsLayout = new LinearLayout(context);
        // Equal weights split the row. A GONE button takes no room, so a single visible button
        // fills the whole row.
        buttonsLayout.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonsLayout.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        root.addView(messageTextView);
        root.addView(buttonsLayout);
    }

    public SimpleStandardDialog setMessage(String message) {
        messageTextView.setText(message);
        return this;
    }

    public SimpleStandardDialog setMessageTypeface(Typeface typeface) {
        messageTextView.setTypeface(typeface);
        return this;
    }

    public SimpleStandardDialog setPositiveButton(String text, OnClickListener listener) {
        setButton(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public SimpleStandardDialog setNegativeButton(String text, OnClickListener listener) {
        setButton(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public SimpleStandardDialog setButtonsTypeface(Typeface typeface) {
        positiveButton.setTypeface(typeface);
        negativeButton.setTypeface(typeface);
        return this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    private void setButton(Button button, String text, final OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, while the dialog is still showing, and dismiss follows.
                listener.onClick(SimpleStandardDialog.this, which);
                dialog.dismiss();
            }
        });
    }
}
