/*
 * Inflates fragment_direction, stores its two autocomplete fields in static fields and gives both
 * the regular typeface.
 */
package com.jaldedex.whereismycar.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;

import com.jaldedex.whereismycar.MapClasses.Functions;
import com.jaldedex.whereismycar.R;

/**
 * Page 0 of the main screen's bottom sheet: the origin and destination of a route, read by the
 * floating button that TimeLineDirectionFragment sets up.
 */
public class DirectionFragment extends Fragment {

    /**
     * Each onCreateView replaces these with the newest views. They are null until the first one
     * runs.
     */
    public static AutoCompleteTextView autoCompleteTextViewOrigin, autoCompleteTextViewDestination;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_direction, container, false);
        autoCompleteTextViewOrigin = view.findViewById(R.id.origin_autocompletetextview);
        autoCompleteTextViewDestination = view.findViewById(R.id.destination_autocompletetextview);
        autoCompleteTextViewOrigin.setTypeface(Functions.getTypeFace(getActivity(), "regular"));
        autoCompleteTextViewDestination.setTypeface(Functions.getTypeFace(getActivity(), "regular"));
        return view;
    }
}
