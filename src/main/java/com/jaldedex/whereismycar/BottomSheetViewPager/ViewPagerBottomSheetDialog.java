/*
 * A BottomSheetDialog with nothing added. Its one constructor hands the context and theme resource
 * to the superclass.
 */
package com.jaldedex.whereismycar.BottomSheetViewPager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ViewPagerBottomSheetDialog extends BottomSheetDialog {

    public ViewPagerBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }
}
