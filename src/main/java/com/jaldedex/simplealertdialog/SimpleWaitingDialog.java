/*
 * An input dialog built on SimpleTopBarDialog with two text rows, each an edit field beside a
 * confirm button, and a negative button below them. The buttons stay hidden until their setters
 * give them text and a listener, and the second row can be hidden as a whole. show records the
 * instance in a static field, so the static getters read the inputs of the dialog shown last.
 */
package com.jaldedex.simplealertdialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SimpleWaitingDialog extends SimpleTopBarDialog<SimpleWaitingDialog> {
    /**
     * Set by show and never cleared by dismiss, so it keeps pointing at the last shown dialog. It
     * is null until some instance is shown.
     */
    private static SimpleWaitingDialog shownDialog;
    private final EditText input1EditText;
    private final EditText input2EditText;
    private final LinearLayout input2Layout;
    private final Button confirm1Button;
    private final Button confirm2Button;
    private final Button negativeButton;

    public interface OnTextInputConfirmListener1 {
        void onTextInputConfirmed1(String text);
    }

    public interface OnTextInputConfirmListener2 {
        void onTextInputConfirmed2(String text);
    }

    public SimpleWaitingDialog(Context context) {
        super(context);
        input1EditText = new EditText(context);
        confirm1Button = new Button(context);
        confirm1Button.setVisibility(View.GONE);
        LinearLayout input1Layout = new LinearLayout(context);
        // Weight 1 lets the field take whatever room the confirm button leaves.
        input1Layout.addView(input1EditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        input1Layout.addView(confirm1Button);

        input2EditText = new EditText(context);
        confirm2Button = new Button(context);
        confirm2Button.setVisibility(View.GONE);
        // Kept as a field, unlike the first row's layout, because setInput2Visiable changes it.
        input2Layout = new LinearLayout(context);
        input2Layout.addView(input2EditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        input2Layout.addView(confirm2Button);

        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);

        root.addView(input1Layout);
        root.addView(input2Layout);
        root.addView(negativeButton);
    }

    /**
     * Requires that show has already run on some instance. It returns that dialog's current text,
     * even after the dialog has been dismissed.
     */
    public static String getInputField1() {
        return shownDialog.input1EditText.getText().toString();
    }

    public static String getInputField2() {
        return shownDialog.input2EditText.getText().toString();
    }

    public SimpleWaitingDialog setTypeface(Typeface typeface) {
        input1EditText.setTypeface(typeface);
        input2EditText.setTypeface(typeface);
        confirm1Button.setTypeface(typeface);
        confirm2Button.setTypeface(typeface);
        negativeButton.setTypeface(typeface);
        return this;
    }

    public SimpleWaitingDialog setInitialInput1(String text) {
        input1EditText.setText(text);
        return this;
    }

    public SimpleWaitingDialog setInitialInput2(String text) {
        input2EditText.setText(text);
        return this;
    }

    public SimpleWaitingDialog setHint1(String hint) {
        input1EditText.setHint(hint);
        return this;
    }

    public SimpleWaitingDialog setHint2(String hint) {
        input2EditText.setHint(hint);
        return this;
    }

    // The second input goes with its confirm button.
    public SimpleWaitingDialog setInput2Visiable(int visibility) {
        // Takes a View visibility constant. GONE frees the row's space, while INVISIBLE keeps it.
        input2Layout.setVisibility(visibility);
        return this;
    }

    public SimpleWaitingDialog setConfirmButton1(String text, final OnTextInputConfirmListener1 listener, final boolean dismissOnConfirm) {
        confirm1Button.setText(text);
        confirm1Button.setVisibility(View.VISIBLE);
        confirm1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text at click time, not when the button was set up. With
                // dismissOnConfirm false, the dialog stays open after the listener.
                listener.onTextInputConfirmed1(input1EditText.getText().toString());
                if (dismissOnConfirm) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    public SimpleWaitingDialog setConfirmButton2(String text, final OnTextInputConfirmListener2 listener, final boolean dismissOnConfirm) {
        confirm2Button.setText(text);
        confirm2Button.setVisibility(View.VISIBLE);
        confirm2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTextInputConfirmed2(input2EditText.getText().toString());
                if (dismissOnConfirm) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    public SimpleWaitingDialog setNegativeButton(String text, final View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the confirm buttons, this one dismisses on every click, after its
                // listener runs.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        // Recorded before showing, so the static getters see this instance from the moment it is
        // visible.
        shownDialog = this;
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
