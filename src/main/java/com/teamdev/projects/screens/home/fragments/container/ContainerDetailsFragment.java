/*
 * Shows a read-only summary of a project or area, identified by an id passed in the arguments:
 * full name, parent area, description, owners and the users it is shared with. Views are looked up
 * once in onCreateView. bindData re-reads the container and fills them on every resume and
 * whenever a sharing-change event arrives on the event bus. While the fragment is resumed it hides
 * the activity's details menu item and custom toolbar, and it shows both again when its view is
 * destroyed.
 */
package com.teamdev.projects.screens.home.fragments.container;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.SharingChangedEvent;
import com.teamdev.projects.util.Container;
import com.teamdev.projects.widgets.layout.UserAvatarGridLayout;

import java.util.ArrayList;
import java.util.List;

public class ContainerDetailsFragment extends Fragment {

    /**
     * Argument key for the container id, set by newInstance and read on each bindData call.
     */
    private static final String CONTAINER_ID_LABEL = "containerId";

    private TextView areaName;
    private TextView name;
    private TextView description;
    private TextView sharedLabel;
    private TextView ownersLabel;
    /**
     * The owners label text as defined in the layout, captured so it can be restored after being
     * replaced with the singular owner string.
     */
    private CharSequence ownersLabelText;
    private UserAvatarGridLayout sharedAvatars;
    private UserAvatarGridLayout coownersAvatars;
    private Toolbar toolbar;

    public static ContainerDetailsFragment newInstance(String containerId) {
        ContainerDetailsFragment fragment = new ContainerDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CONTAINER_ID_LABEL, containerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_container_details, container, false);
        initViews(view);
        // Registered with the view and unregistered in onDestroyView, so events never reach views
        // that have been torn down.
        ServiceManager.getInstance().getEventBus().register(this);
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        hideToolbarActions();
        // Data is rebound on every resume, so changes made on other screens show up when the user
        // returns.
        bindData();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on toolbar having been set in hideToolbarActions during onResume.
        toolbar.getMenu().findItem(R.id.action_details).setVisible(true);

        View v = getActivity().findViewById(R.id.custom_toolbar);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            toolbar.invalidate();
        }
        ServiceManager.getInstance().getEventBus().unregister(this);
    }

    /**
     * Otto calls this for each posted sharing change while the fragment is registered.
     */
    @Subscribe
    public void accept(SharingChangedEvent event) {
        bindData();
    }

    private void hideToolbarActions() {
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_details).setVisible(false);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        View v = getActivity().findViewById(R.id.custom_toolbar);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    private void initViews(View root) {
        name = (TextView) root.findViewById(R.id.name);
        areaName = (TextView) root.findViewById(R.id.area_name);
        description = (TextView) root.findViewById(R.id.description);
        ownersLabel = (TextView) root.findViewById(R.id.owners_label);
        ownersLabelText = ownersLabel.getText();
        coownersAvatars = (UserAvatarGridLayout) root.findViewById(R.id.coowners_avatar_list);
        sharedLabel = (TextView) root.findViewById(R.id.shared_label);
        sharedAvatars = (UserAvatarGridLayout) root.findViewById(R.id.shared_avatar_list);
    }

    private void bindData() {
        // The container is looked up by id each time, so every bind shows its current state.
        Container container = Container.of(getArguments().getString(CONTAINER_ID_LABEL));
        name.setText(container.getFullName());

        // The area row appears only for a project whose areaId is non-null and non-empty; for
        // areas it is hidden.
        if (!container.isArea() && container.getProject().areaId != null && !container.getProject().areaId.isEmpty()) {
            areaName.setVisibility(View.VISIBLE);
            String areaLabel = ServiceManager.getInstance().getAreaService().findOne(container.getProject().areaId).name;
            areaName.setText(areaLabel);
        } else {
            areaName.setVisibility(View.GONE);
        }

        // A copy is made so that inserting the owner below leaves the container's co-owner list
        // untouched.
        List<String> coowners = new ArrayList<>(container.getCoOwnerIds());
        if (coowners.size() == 0) {
            // With no co-owners, the label switches to the singular owner text; otherwise the
            // layout's original text is restored.
            ownersLabel.setText(getContext().getResources().getText(R.string.owner));
        } else {
            ownersLabel.setText(ownersLabelText);
        }
        // The owner is placed first, so the grid shows the owner followed by the co-owners.
        coowners.add(0, container.getOwnerId());
        coownersAvatars.setData(coowners);

        String descriptionText = container.getDescription();
        if (descriptionText != null && !descriptionText.isEmpty()) {
            description.setText(descriptionText);
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }

        // The shared section is hidden entirely when the container is shared with no users.
        List<String> coworkers = container.getSharing().users;
        if (coworkers.size() > 0) {
            sharedAvatars.setData(coworkers);
            sharedLabel.setVisibility(View.VISIBLE);
            sharedAvatars.setVisibility(View.VISIBLE);
        } else {
            sharedLabel.setVisibility(View.GONE);
            sharedAvatars.setVisibility(View.GONE);
        }
    }
}
