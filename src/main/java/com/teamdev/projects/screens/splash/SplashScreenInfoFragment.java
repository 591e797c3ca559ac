package com.teamdev.projects.screens.splash;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the first-run tour on the {@link SplashScreen}. It only shows the layout it was
 * created with.
 */
public class SplashScreenInfoFragment extends Fragment {

    private static final String LAYOUT_ID = "layout_id";

    /**
     * The layout id travels in the arguments, so the page survives being recreated by the pager.
     */
    public static SplashScreenInfoFragment newInstance(@LayoutRes int layoutId) {
        SplashScreenInfoFragment fragment = new SplashScreenInfoFragment();
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID, layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt(LAYOUT_ID), container, false);
    }
}
