/*
 * Supplies this bottom sheet fragment's dialog by building a ViewPagerBottomSheetDialog from the
 * fragment's context and theme, in place of the default dialog.
 */
package com.jaldedex.whereismycar.BottomSheetViewPager;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ViewPagerBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ViewPagerBottomSheetDialog(getContext(), getTheme());
    }
}
