package com.teamdev.projects.screens.home.fragments.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.screens.home.fragments.task.create.AbstractContainer;

import java.util.List;

/**
 * An adapter which creates views for areas and projects
 * shown in spinner for additional parameters for a project.
 */
public class AreaAdapter extends ArrayAdapter<AbstractContainer> {

    private final List<AbstractContainer> containers;
    private final LayoutInflater layoutInflater;
    private final Context context;

    /**
     * Creates an adapter for the areas and projects shown in the spinner.
     *
     * @param context    - the context this adapter belongs to
     * @param containers - the list of areas and projects which are shown in the spinner
     */
    public AreaAdapter(Context context, List<AbstractContainer> containers) {
        // The same list is kept as containers, so positions here match the fragment's spinner
        // positions.
        super(context, R.layout.list_item_container, containers);
        this.containers = containers;
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Collapsed spinner: shows only the name, never the icon.
        View view = initView(convertView, parent);
        fillWithDataSelectedItem(view, position);
        return view;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        // Open drop-down: shows the icon where one exists.
        View view = initView(convertView, parent);
        fillWithData(view, position);
        return view;
    }

    /**
     * Initiates and returns a view for a container.
     */
    private View initView(View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses a recycled row when given one. Only freshly inflated rows get a new ViewHolder
        // tag, so every row reaching the fill methods carries one.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_container, parent, false);

            RelativeLayout containerBody = (RelativeLayout) view.findViewById(R.id.container_body);
            ImageView containerIcon = (ImageView) view.findViewById(R.id.containerIcon);
            TextView containerName = (TextView) view.findViewById(R.id.containerName);
            ViewHolder holder = new ViewHolder(containerBody, containerIcon, containerName);
            view.setTag(holder);
        }
        return view;
    }

    /**
     * Fills projects and areas with data.
     *
     * @param view     - defines what should be shown
     * @param position - defines what project or area should be filled
     */
    private void fillWithData(final View view, final int position) {

        final ViewHolder holder = (ViewHolder) view.getTag();
        AbstractContainer container = containers.get(position);

        // Icon 0 means the entry has no icon, as with "without area".
        if (container.getIcon() == 0) {
            holder.containerIcon.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because recycled rows may carry the state of
            // another entry.
            holder.containerIcon.setVisibility(View.VISIBLE);
            holder.containerIcon.setImageResource(container.getIcon());
        }
        holder.containerName.setText(container.getText());
        if (!container.isEnabled()) {
            // Colours are set in both branches for the same recycling reason.
            holder.containerName.setTextColor(context.getResources().getColor(R.color.disabled));
        } else {
            holder.containerName.setTextColor(context.getResources().getColor(R.color.text));
        }
    }

    /**
     * Fills the selected item with data.
     * Hides the icon and displays the name of the container.
     */
    private void fillWithDataSelectedItem(final View view,
                                          final int position) {

        final ViewHolder holder = (ViewHolder) view.getTag();
        AbstractContainer container = containers.get(position);


        // The selected item always hides its icon, whatever the entry.
        holder.containerIcon.setVisibility(View.GONE);
        holder.containerName.setText(container.getText());
        if (!container.isEnabled()) {
            holder.containerName.setTextColor(context.getResources().getColor(R.color.disabled));
        } else {
            holder.containerName.setTextColor(context.getResources().getColor(R.color.text));
        }
    }

    /**
     * Holds all area and project elements.
     */
    private static class ViewHolder {
        private final RelativeLayout body;
        private final ImageView containerIcon;
        private final TextView containerName;

        public ViewHolder(RelativeLayout body, ImageView containerIcon, TextView containerName) {
            this.body = body;
            this.containerIcon = containerIcon;
            this.containerName = containerName;
        }
    }
}
