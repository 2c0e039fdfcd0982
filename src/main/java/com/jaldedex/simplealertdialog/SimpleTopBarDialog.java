/*
 * The constructor builds the view tree once and makes it the content of a title-less Dialog.
 * Subclasses append to root after super returns, so their views sit below the top bar. The
 * self-typed parameter lets a chained setter return the subclass type; for example,
 * SimpleStandardDialog's setTopTitle returns SimpleStandardDialog.
 */
package com.jaldedex.simplealertdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * What both simple dialogs share: the dialog, its coloured top bar (icon and title) and the
 * setters that return the dialog for chaining. Subclasses add their views to root.
 */
abstract class SimpleTopBarDialog<T extends SimpleTopBarDialog<T>> {
    final Dialog dialog;
    final Context context;
    final int padding;
    final LinearLayout root;
    private final LinearLayout topLayout;
    private final ImageView iconImageView;
    private final TextView topTitleTextView;

    SimpleTopBarDialog(Context context) {
        this.context = context;
        // Converts 16 dp to pixels and truncates: a density of 1.5 gives 24.
        padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        iconImageView = new ImageView(context);
        topTitleTextView = new TextView(context);
        topTitleTextView.setPadding(padding, 0, padding, 0);
        topLayout = new LinearLayout(context);
        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        topLayout.setPadding(padding, padding, padding, padding);
        topLayout.addView(iconImageView);
        topLayout.addView(topTitleTextView);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(topLayout);

        dialog = new Dialog(context);
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    /**
     * The unchecked cast holds as long as each subclass names itself as T, as SimpleStandardDialog
     * and SimpleWaitingDialog do.
     */
    @SuppressWarnings("unchecked")
    T self() {
        return (T) this;
    }

    /**
     * Takes a colour resource id and resolves it. setTopTitleColor takes a colour value instead.
     */
    public T setTopColorRes(int colorRes) {
        topLayout.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        return self();
    }

    public T setTopTitle(String title) {
        topTitleTextView.setText(title);
        return self();
    }

    public T setTopTitleColor(int color) {
        topTitleTextView.setTextColor(color);
        return self();
    }

    public T setTopTitleTypeface(Typeface typeface) {
        topTitleTextView.setTypeface(typeface);
        return self();
    }

    public T setIcon(int iconRes) {
        iconImageView.setImageResource(iconRes);
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    // Nothing in the app saves dialog state, so there is none to restore.
    public T setInstanceStateHandler(int id, SimpleSaveStateHandler handler) {
        return self();
    }

    /**
     * The bundle is not read either; the call only continues the chain.
     */
    public T setSavedInstanceState(Bundle savedInstanceState) {
        return self();
    }
}
