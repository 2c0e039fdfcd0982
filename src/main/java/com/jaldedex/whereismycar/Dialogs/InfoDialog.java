/*
 * Shows a car's detail dialog with six swipeable tabs, built from the arguments "markerTitle" and
 * "carID". Those values are copied into static fields that other classes read as the current car,
 * and a GPS type is taken from the comma-separated title. Cancelling resets MainActivity's target
 * car ID and name to one fixed text.
 */
package com.jaldedex.whereismycar.Dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaldedex.spacenavigation.SpaceTabLayout;
import com.jaldedex.whereismycar.CarStatusViewPagerFragment;
import com.jaldedex.whereismycar.Fragments.CarInformationFragment;
import com.jaldedex.whereismycar.Fragments.CarSettingFragment;
import com.jaldedex.whereismycar.MainActivity;
import com.jaldedex.whereismycar.R;

import java.util.ArrayList;
import java.util.List;

public class InfoDialog extends DialogFragment {

    /**
     * These are static, so the last opened dialog's car is shared across the app;
     * CustomAlertDialog sends its commands to this ID.
     */
    public static String carID;
    public static String description;
    public static String GPSType;

    public InfoDialog() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_info_dialog, container);
        setCancelable(true);
        // Both arguments must be supplied. If getArguments() returns null or markerTitle is null,
        // this line or the split below throws.
        description = this.getArguments().getString("markerTitle");
        carID = this.getArguments().getString("carID");
        // Takes the tenth comma field: for "a,b,c,d,e,f,g,h,i,GPS" it yields "GPS". Fewer than ten
        // fields, or an empty tenth field at the end (split drops trailing empties), throws
        // ArrayIndexOutOfBoundsException.
        GPSType = description.split(",")[9];
        Bundle bundle = new Bundle();
        bundle.putString("markerTitle", description);
        bundle.putString("carID", carID);
        CarSettingFragment f = new CarSettingFragment();
        f.setArguments(bundle);
        List<Fragment> tabs = new ArrayList<>();
        // Tabs 0 to 3 are status pages with first argument 2 and second argument 1 to 4. Only the
        // settings tab gets the forwarded bundle.
        tabs.add(CarStatusViewPagerFragment.newInstance(2, 1));
        tabs.add(CarStatusViewPagerFragment.newInstance(2, 2));
        tabs.add(CarStatusViewPagerFragment.newInstance(2, 3));
        tabs.add(CarStatusViewPagerFragment.newInstance(2, 4));
        tabs.add(f);
        tabs.add(new CarInformationFragment());
        CoordinatorLayout coordinatorLayout = view.findViewById(R.id.dialog_main_layout);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        SpaceTabLayout spaceTabLayout = view.findViewById(R.id.spaceTabLayout);
        spaceTabLayout.initialize(viewPager, getChildFragmentManager(), tabs);
        // Index 5 of the six tabs, so the dialog opens on CarInformationFragment.
        viewPager.setCurrentItem(tabs.size() - 1);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        MainActivity.targetCarID = "موبایل";
        MainActivity.targetCarName = "موبایل";
    }
}
