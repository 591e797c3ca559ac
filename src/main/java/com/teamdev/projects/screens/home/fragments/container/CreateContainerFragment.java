/*
 * Completes the container form as a creation screen with a project/area toggle and a save button.
 * The toggle sets shouldCreateArea and switches the hints, title and area-picker visibility.
 * Pressing save validates the fields, creates either a project or an area through the services,
 * flags the activity and closes the fragment.
 */
package com.teamdev.projects.screens.home.fragments.container;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;

import java.util.ArrayList;

public class CreateContainerFragment extends AbstractEditContainerFragment {

    @Override
    protected int getToolbarButtonId() {
        // The save button; a tap on it is delivered to onClick below.
        return R.id.save_toolbar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        containerTypeToggle = v.findViewById(R.id.container_toggle);
        areaSelection = v.findViewById(R.id.area_selection);
        projectSelection = v.findViewById(R.id.project_selection);

        areaSelection.setOnClickListener(toggle);
        projectSelection.setOnClickListener(toggle);

        // The form opens in project mode, which matches shouldCreateArea's default of false.
        projectSelection.setSelected(true);

        return v;
    }

    private final View.OnClickListener toggle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the area option means area mode; any other view wired to this listener
            // means project mode.
            changeContainerType(v.getId() == R.id.area_selection);
        }
    };

    private void createContainer() {
        if (shouldCreateArea) {
            createArea();
        } else {
            createProject();
        }
        // Flags the activity that a container was created, then pops this fragment off the back
        // stack.
        baseActivity.setContainerCreated(true);
        dismiss();
    }

    /**
     * Creates a project.
     */
    private void createProject() {

        // Position 0 is "without area", which gives a null areaId; for example, position 2 maps to
        // areas.get(1).
        String areaId = (areasSpinner.getSelectedItemPosition() != 0)
                ? areas.get(areasSpinner.getSelectedItemPosition() - 1).areaId : null;

        // The typed name and the area-prefixed full name are passed as separate values.
        ServiceManager.getInstance().getProjectService().createProject(
                containerNameView.getText().toString(),
                fullName(),
                containerDescription.getText().toString(),
                areaId,
                new ArrayList<>(),
                null
        );
    }

    /**
     * Creates an area.
     */
    private void createArea() {
        ServiceManager.getInstance().getAreaService().createArea(containerNameView.getText().toString(),
                containerDescription.getText().toString());
    }

    @Override
    public void onClick(View v) {
        if (validateFields()) {
            createContainer();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // super has already restored shouldCreateArea; this re-applies the area-mode UI, since the
        // views start in project mode.
        if (savedInstanceState != null && shouldCreateArea) {
            changeContainerType(shouldCreateArea);
        }
    }

    /**
     * Keeps the flag, the selected toggle, the hints and the toolbar title in step; area mode
     * hides the area picker because areas are not nested.
     */
    private void changeContainerType(boolean createArea) {
        shouldCreateArea = createArea;
        areaSelection.setSelected(createArea);
        projectSelection.setSelected(!createArea);

        if (createArea) {
            areaLayout.setVisibility(View.GONE);
            containerNameView.setHint(AREA_NAME_HINT);
            containerNameView.setFloatingLabelText(AREA_NAME_HINT);
            bottomDivider.setVisibility(View.GONE);
            toolbar.setTitle(R.string.new_area);
        } else {
            areaLayout.setVisibility(View.VISIBLE);
            containerNameView.setHint(PROJECT_NAME_HINT);
            containerNameView.setFloatingLabelText(PROJECT_NAME_HINT);
            bottomDivider.setVisibility(View.VISIBLE);
            toolbar.setTitle(R.string.new_project);
        }
    }
}
