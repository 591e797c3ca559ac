/*
 * Shows a full-screen dialog from the toolbar that lets the user switch the task list to another
 * focus. It is built through newInstance; onCreate reads the task list parameters and top margin
 * back, tells the activity's toolbar controller it is open, and counts open tasks for every focus
 * by putting that focus into the current counter key. onViewCreated fills the list with one focus
 * row whose callback rebuilds the parameters, posts navigation events on the shared event bus and
 * closes. Close taps, a focus change and onPause all go through closeDialog, which closes the
 * toolbar controller before dismissing.
 */
package com.teamdev.projects.screens.home.toolbar;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.TaskListNavigationEvent;
import com.teamdev.projects.app.events.task.TaskListChangeFocusEvent;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.fragments.tasklist.TaskListParameters;
import com.teamdev.projects.util.CounterKeyUtil;
import com.teamdev.projects.widgets.list.ViewElement;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.wrapper.CounterKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolbarFocusNavigationDialog extends DialogFragment {

    /**
     * The key named "counterKey" holds the whole TaskListParameters parcelable, not just a counter
     * key.
     */
    public static final String PARAMS_ARG = "counterKey";
    public static final String MARGIN_TOP_ARG = "marginTop";
    private ListView actionList;
    private HomeScreen baseActivity;
    private ToolbarNavigationAdapter navigationAdapter;
    private ToolbarLifecycleController toolbarHandler;
    private TaskListParameters parameters;
    private Map<FocusEnum, Integer> counters;
    private View closeSection;
    private View bottomCloseSelection;
    private int marginTop;
    /**
     * Set by closeDialog so that toolbar close and dismiss run once, even when onPause follows a
     * close that a tap already started.
     */
    private boolean closed;


    /**
     * Use this factory: onCreate reads both arguments from getArguments(), which has no bundle if
     * the fragment is built directly.
     */
    public static ToolbarFocusNavigationDialog newInstance(TaskListParameters parameters, int marginTopPx) {
        ToolbarFocusNavigationDialog fragment = new ToolbarFocusNavigationDialog();
        Bundle args = new Bundle();
        args.putParcelable(PARAMS_ARG, parameters);
        args.putInt(MARGIN_TOP_ARG, marginTopPx);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MaterialFullscreenDialogAlert);
        parameters = getArguments().getParcelable(PARAMS_ARG);
        marginTop = getArguments().getInt(MARGIN_TOP_ARG);

        // The host activity must be a HomeScreen, or this cast throws.
        baseActivity = (HomeScreen) getActivity();
        toolbarHandler = baseActivity.getToolbarController();
        // Paired with toolbarHandler.close() in closeDialog.
        toolbarHandler.open();
        // Counts are taken once here and are not refreshed while the dialog is shown.
        initCountersForCounterKey();
        // Registration lasts until onDestroy unregisters it.
        ServiceManager.getInstance().getEventBus().register(this);
    }

    private void initCountersForCounterKey() {
        counters = new HashMap<>(FocusEnum.values().length);
        for (FocusEnum focus : FocusEnum.values()) {
            // Only the focus part of the current key changes, so each count covers the same list
            // under another focus.
            CounterKey key = CounterKeyUtil.updateFocus(parameters.getCounterKey(), focus);
            int counter = ServiceManager.getInstance().getTaskCounterService().countOpenTasks(key);
            counters.put(focus, counter);
        }
    }


    @Override
    public void onDestroy() {
        ServiceManager.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_toolbar_navigation, container, false);
        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        actionList = (ListView) v.findViewById(R.id.toolbar_navigation_list);
        actionList.setScrollContainer(false);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pushes the list down by the pixel offset passed to newInstance.
        layoutParams.setMargins(0, marginTop, 0, 0);
        actionList.setLayoutParams(layoutParams);


        closeSection = v.findViewById(R.id.toolbar_navigation_list_close_section);
        closeSection.setOnClickListener(closeOnClickListener);

        bottomCloseSelection = v.findViewById(R.id.toolbar_navigation_bottom_close_section);
        // Both close areas share one listener, so tapping either ends the dialog the same way.
        bottomCloseSelection.setOnClickListener(closeOnClickListener);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes the dialog instead of keeping it across a pause.
        closeDialog();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<ViewElement> elements = new ArrayList<>();
        elements.addAll(getElements());

        navigationAdapter = new ToolbarNavigationAdapter(view.getContext(), elements);
        actionList.setAdapter(navigationAdapter);
    }

    private List<ViewElement> getElements() {
        List<ViewElement> elements = new ArrayList<>();
        elements.add(new ToolbarNavigationFocusRow(
                new ToolbarNavigationFocusRow.ChangeNavigationFocusAction() {
                    @Override
                    public void changeFocusTo(FocusEnum focus) {

                        FocusEnum oldFocus = parameters.getFocus();
                        // Picking the focus already shown does nothing, and the dialog stays open.
                        if (oldFocus != focus) {
                            // The count comes from the map built in onCreate, and the new
                            // parameters replace the field, so a later pick is compared with the
                            // new focus.
                            parameters = new TaskListParameters.Builder(parameters)
                                    .counter(counters.get(focus))
                                    .counterKey(
                                            CounterKeyUtil.updateFocus(parameters.getCounterKey(), focus)).build();
                            ServiceManager.getInstance().getEventBus().post(new TaskListNavigationEvent(parameters));
                            // The focus-change event is posted only when the counter key belongs
                            // to the signed-in user.
                            if (ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser().equals(parameters.getCounterKey().getUser())) {
                                ServiceManager.getInstance().getEventBus().post(new TaskListChangeFocusEvent(focus));
                            }
                            closeDialog();
                        }
                    }
                }, counters, parameters.getFocus()));

        return elements;
    }

    /**
     * Safe to call more than once; later calls return at once.
     */
    private void closeDialog() {
        if (closed) {
            return;
        }
        closed = true;
        toolbarHandler.close();
        dismiss();
    }

    private final View.OnClickListener closeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            closeDialog();
        }
    };
}
