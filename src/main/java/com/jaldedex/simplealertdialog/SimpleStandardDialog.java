package com.jaldedex.simplealertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class SimpleStandardDialog {
    final Dialog dialog;
    private final Context context;
    private final LinearLayout topLayout;
    private final ImageView iconImageView;
    private final TextView topTitleTextView;
    private final TextView messageTextView;
    private final Button positiveButton;
    private final Button negativeButton;

    public interface OnClickListener {
        void onClick(SimpleStandardDialog dialog, int which);
    }

    public SimpleStandardDialog(Context context) {
        this.context = context;
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        iconImageView = new ImageView(context);
        topTitleTextView = new TextView(context);
        topTitleTextView.setPadding(padding, 0, padding, 0);
        topLayout = new LinearLayout(context);
        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        topLayout.setPadding(padding, padding, padding, padding);
        topLayout.addView(iconImageView);
        topLayout.addView(topTitleTextView);

        messageTextView = new TextView(context);
        messageTextView.setPadding(padding, padding, padding, padding);

        positiveButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        LinearLayout buttonsLayout = new LinearLayout(context);
        buttonsLayout.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonsLayout.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(topLayout);
        root.addView(messageTextView);
        root.addView(buttonsLayout);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    public SimpleStandardDialog setTopColorRes(int colorRes) {
        topLayout.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public SimpleStandardDialog setTopTitle(String title) {
        topTitleTextView.setText(title);
        return this;
    }

    public SimpleStandardDialog setTopTitleColor(int color) {
        topTitleTextView.setTextColor(color);
        return this;
    }

    public SimpleStandardDialog setTopTitleTypeface(Typeface typeface) {
        topTitleTextView.setTypeface(typeface);
        return this;
    }

    public SimpleStandardDialog setIcon(int iconRes) {
        iconImageView.setImageResource(iconRes);
        return this;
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

    public SimpleStandardDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    // Nothing in the app saves dialog state, so there is none to restore.
    public SimpleStandardDialog setInstanceStateHandler(int id, SimpleSaveStateHandler handler) {
        return this;
    }

    public SimpleStandardDialog setSavedInstanceState(Bundle savedInstanceState) {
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
                listener.onClick(SimpleStandardDialog.this, which);
                dialog.dismiss();
            }
        });
    }
}
