/*
 * Drives the shared form for creating a container that is either a project or an area, and is
 * completed by subclasses that supply the toolbar action button. When the view is created it takes
 * over the host activity's toolbar and locks the sidebar. It fills the area spinner with a
 * "without area" entry followed by every stored area, and slides the area icon out and back in as
 * the spinner opens and closes. Subclasses call validateFields, fullName and dismiss, and read the
 * shared view fields and shouldCreateArea. shouldCreateArea survives recreation through the
 * saved-state bundle.
 */
package com.teamdev.projects.screens.home.fragments.container;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.RegisterSpinnerOnClosedEvent;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.fragments.task.create.AbstractContainer;
import com.teamdev.projects.util.KeyboardHiderUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.widgets.listeners.DisableEnterInputFilter;
import com.teamdev.projects.widgets.spinner.CustomSpinner;
import com.teamdev.projects.wire.api.AreaEntityMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstract fragment for editing containers (projects & areas).
 */
public abstract class AbstractEditContainerFragment extends Fragment implements View.OnClickListener {

    /**
     * Maximum length of the full name from fullName, which includes any "Area: " prefix, not just
     * the text typed into the name field.
     */
    protected static final int CONTAINER_NAME_LENGTH = 100;

    /**
     * Saved-state key under which shouldCreateArea is stored in onSaveInstanceState and read back
     * in onActivityCreated.
     */
    private static final String CREATE_AREA_FLAG = "shouldCreateArea";
    /**
     * Argument key set by newInstance and read in onDestroy to decide whether the sidebar is
     * reopened.
     */
    private static final String RESTORE_SIDEBAR_ON_RETURN = "restore";
    /**
     * These strings are looked up through ResourceUtil when the class is first loaded, not for
     * each fragment instance.
     */
    protected static final String PROJECT_NAME_INVALID = ResourceUtil.getString(R.string.name_can_not_be_empty);
    protected static final String PROJECT_NAME_HINT = ResourceUtil.getString(R.string.project_name);
    protected static final String AREA_NAME_HINT = ResourceUtil.getString(R.string.area_name);

    protected ImageView areaIcon;
    protected View areaLayout;
    protected View areaSelection;
    /**
     * Kept in the same order as the spinner entries, shifted by one: spinner position p (p > 0) is
     * areas.get(p - 1), because position 0 is the "without area" entry.
     */
    protected List<AreaEntityMessage> areas;
    protected CustomSpinner areasSpinner;
    protected HomeScreen baseActivity;
    protected View bottomDivider;
    protected EditText containerDescription;
    protected MaterialEditText containerNameView;
    protected View containerTypeToggle;
    protected View projectSelection;
    protected Toolbar toolbar;
    /**
     * True when an area is being created and false for a project; it changes what fullName
     * returns.
     */
    protected boolean shouldCreateArea = false;

    /**
     * Builds a CreateContainerFragment, the concrete subclass, and stores in its arguments whether
     * the sidebar should be reopened when it is destroyed.
     */
    public static CreateContainerFragment newInstance(boolean restoreSidebarOnReturn) {
        CreateContainerFragment fragment = new CreateContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(RESTORE_SIDEBAR_ON_RETURN, restoreSidebarOnReturn);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a HomeScreen, because its sidebar and toolbar methods are called
        // throughout; the cast fails for any other activity.
        baseActivity = (HomeScreen) getActivity();
        // Registered here and unregistered in onDestroy, so the fragment is on the event bus for
        // its whole lifetime.
        ServiceManager.getInstance().getEventBus().register(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_container, container,
                false);

        // The toolbar belongs to the activity rather than to this layout. It has to be assigned
        // before redrawToolbar runs below.
        toolbar = (Toolbar) baseActivity.findViewById(R.id.toolbar);
        // The sidebar stays locked while the form is open and is unlocked in onDestroy.
        baseActivity.lockSidebar();
        baseActivity.showToolbarAnimated();
        redrawToolbar();

        areasSpinner = (CustomSpinner) v.findViewById(R.id.area_spinner);
        areaIcon = (ImageView) v.findViewById(R.id.areaIcon);
        areaLayout = v.findViewById(R.id.areaLayout);
        containerNameView = (MaterialEditText) v.findViewById(R.id.project_short_name_field);
        containerDescription = (EditText) v.findViewById(R.id.project_description_field);
        bottomDivider = v.findViewById(R.id.bottom_divider);
        return v;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fill areas spinner
        areas = ServiceManager.getInstance().getAreaService().findAll();
        final List<AbstractContainer> areaContainers = new ArrayList<>();

        // Entry for a project without area
        areaContainers.add(new AbstractContainer(0, getString(R.string.without_area), false));
        for (AreaEntityMessage area : areas) {
            areaContainers.add(new AbstractContainer(R.drawable.area_gray, area.name, true));
        }

        ServiceManager.getInstance().getEventBus().post(new RegisterSpinnerOnClosedEvent(areasSpinner));

        areasSpinner.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened() {
                onIconSlideOut(areaIcon);
            }

            @Override
            public void onSpinnerClosed() {
                int selectedItemPosition = areasSpinner.getSelectedItemPosition();

                // areaContainers is the same list that backs the adapter, so the spinner position
                // indexes it directly.
                AbstractContainer container = areaContainers.get(selectedItemPosition);
                int icon = container.getIcon();

                // The icon slides in only after the slide-out has finished and hidden it.
                if (areaIcon.getVisibility() == View.INVISIBLE) {
                    onIconSlideIn(areaIcon, icon);
                }
            }
        });

        AreaAdapter areaAdapter = new AreaAdapter(baseActivity, areaContainers);
        areasSpinner.setAdapter(areaAdapter);

        containerNameView.setFilters(new InputFilter[]{DisableEnterInputFilter.INSTANCE});
        containerNameView.addValidator(new METValidator(PROJECT_NAME_INVALID) {
            @Override
            public boolean isValid(@NonNull CharSequence charSequence, boolean isEmpty) {
                // Rejects empty names. The check runs when validateFields calls validate().
                return charSequence.toString().length() > 0;
            }
        });

        containerNameView.setFilters(new InputFilter[]{DisableEnterInputFilter.INSTANCE});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        ServiceManager.getInstance().getEventBus().unregister(this);
        baseActivity.unlockSidebar();
        KeyboardHiderUtil.hideKeyboardAndClearFocus(baseActivity);
        // getArguments() is expected to be the bundle set by newInstance; getBoolean returns false
        // if the key is absent.
        if (getArguments().getBoolean(RESTORE_SIDEBAR_ON_RETURN)) {
            ServiceManager.getInstance().getViewComponentService().getSidebar().openSidebar();
        }
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(CREATE_AREA_FLAG, shouldCreateArea);
        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Without a saved state the default false, a project, is kept.
            shouldCreateArea = savedInstanceState.getBoolean(CREATE_AREA_FLAG, false);
        }
    }

    /**
     * Applies 'slide out' animation for Area Icon when Spinner opens.
     */
    private void onIconSlideOut(final View view) {
        // Cancels any running icon animation so that the new one starts from a clean state.
        clearAnimation();
        Animation animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting INVISIBLE here is what onSpinnerClosed checks before sliding the icon
                // back in.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.startAnimation(animOut);
    }

    private void clearAnimation() {
        areaIcon.clearAnimation();
    }

    /**
     * Applies 'slide in' animation for Area Icon when Spinner closes.
     */
    private void onIconSlideIn(final ImageView view, int iconDrawable) {
        clearAnimation();
        Animation animIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
        // Icon 0 is the "without area" entry, which shows the inactive area image instead of a
        // drawable.
        if (iconDrawable == 0) {
            // for "Without area"
            view.setImageResource(R.drawable.area_inactive);
        } else {
            view.setImageDrawable(ResourceUtil.getDrawable(iconDrawable));
        }
        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The icon becomes visible as soon as the slide-in starts, reversing the INVISIBLE
                // set by the slide-out.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.startAnimation(animIn);
    }

    /**
     * Checks the conditions for project name.
     *
     * @return - true if conditions for the project name are completed
     * false if conditions for the project name are not completed
     */
    protected boolean validateFields() {
        // Both the name validators and the length limit must pass. For example, area "Work" plus
        // project "Site" gives "Work: Site" (10 characters), which passes; with a 10-character
        // area name, the project name can be at most 88 characters.
        return containerNameView.validate() && fullName().length() <= CONTAINER_NAME_LENGTH;
    }

    /**
     * Closes this fragment.
     */
    protected void dismiss() {
        FragmentActivity activity = getActivity();
        // getActivity() is null once the fragment is detached; in that case nothing is popped.
        if (activity != null) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Redraws Toolbar depending on the button type.
     */
    protected void redrawToolbar() {
        redrawToolbar(getToolbarButtonId());
    }

    /**
     * Redraws Toolbar according to the given button id.
     *
     * @param viewId -  id of the Toolbar button
     */
    private void redrawToolbar(int viewId) {
        baseActivity.hideAllToolbarActions();
        // The title is always "new project" here; CreateContainerFragment switches it to "new
        // area" when the area type is selected.
        toolbar.setTitle(R.string.new_project);
        toolbar.setNavigationIcon(R.drawable.close_white);
        // The subclass's button is shown and its clicks go to this fragment's onClick.
        toolbar.findViewById(viewId).setVisibility(View.VISIBLE);
        toolbar.findViewById(viewId).setOnClickListener(this);
        // disable clicks on the toolbar itself
        toolbar.setOnClickListener(null);
    }

    /**
     * Forms full name of the container. Returns the container name if the container is area.
     *
     * @return returns full name of the container
     */
    protected String fullName() {
        // Position 0 is "without area", so the name is returned unprefixed. The same happens for
        // an area, whatever the spinner shows.
        if (shouldCreateArea || areasSpinner.getSelectedItemPosition() == 0) {
            // create area or full name equals project name
            return containerNameView.getText().toString();
        } else {
            AbstractContainer selectedContainer = (AbstractContainer) areasSpinner.getSelectedItem();
            // For example, selected area "Home" and name "Garden" give "Home: Garden".
            return selectedContainer.getText() + ": " + containerNameView.getText();
        }
    }

    /**
     * The id of the toolbar view that acts as this form's confirm button.
     */
    protected abstract int getToolbarButtonId();
}
