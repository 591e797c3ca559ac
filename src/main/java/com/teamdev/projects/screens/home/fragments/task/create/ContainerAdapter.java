/*
 * Array adapter that renders AbstractContainer rows from a single layout in two styles. The closed
 * (selected) view always hides the icon on a white body. The drop-down rows show the icon and
 * color text by state. Both paths share view inflation, and rows are recycled through a tagged
 * ViewHolder.
 */
package com.teamdev.projects.screens.home.fragments.task.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teamdev.projects.R;

import java.util.List;

/**
 * This adapter is used to represent containers of a task.
 */
public class ContainerAdapter extends ArrayAdapter<AbstractContainer> {

  /**
   * The same list handed to the superclass, kept here for direct lookup by position.
   */
  private final List<AbstractContainer> containers;
  private final LayoutInflater layoutInflater;
  private final Context context;

  public ContainerAdapter(Context context, List<AbstractContainer> itemList) {
    super(context, R.layout.list_item_container, itemList);
    containers = itemList;
    this.layoutInflater = LayoutInflater.from(context);
    this.context = context;
  }

  @Override
  public boolean isEnabled(int position) {
    // Rows such as headers can be marked disabled, which makes them unselectable.
    return containers.get(position).isEnabled();
  }

  @Override
  public boolean areAllItemsEnabled() {
    // Returning false makes the list ask isEnabled for each row instead of treating every row as
    // selectable.
    return false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = initView(convertView, parent);
    fillWithDataSelectedItem(view, position);
    return view;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    View view = initView(convertView, parent);
    fillWithData(view, position);
    return view;
  }

  /**
   * Inflates and tags a ViewHolder only when no recycled view is given; reused views keep the
   * holder they already have.
   */
  private View initView(View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = layoutInflater.inflate(R.layout.list_item_container, parent, false);
      final ViewHolder viewHolder = new ViewHolder(
          (RelativeLayout) convertView.findViewById(R.id.container_body),
          (ImageView) convertView.findViewById(R.id.containerIcon),
          (TextView) convertView.findViewById(R.id.containerName)
      );
      convertView.setTag(viewHolder);
    }
    return convertView;
  }

  private void fillWithData(View convertView, int position) {
    final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
    final AbstractContainer container = containers.get(position);
    // Recycled views may carry state from another row, so every branch sets visibility and color
    // explicitly.
    if (container.getIcon() == AbstractContainer.WITHOUT_ICON) {
      viewHolder.containerIcon.setVisibility(View.GONE);
    } else {
      viewHolder.containerIcon.setVisibility(View.VISIBLE);
      viewHolder.containerIcon.setImageResource(container.getIcon());
    }
    viewHolder.containerName.setText(container.getText());
    // The text color is chosen in order: a disabled header gets secondaryText, another disabled
    // row gets disabled, and an enabled row gets text. isGray is applied last and overrides all of
    // these, so an enabled gray row ends up with the disabled color.
    if (!container.isEnabled()) {
      if (container.isHeader()) {
        viewHolder.containerName.setTextColor(context.getResources().getColor(R.color.secondaryText));
      } else {
        viewHolder.containerName.setTextColor(context.getResources().getColor(R.color.disabled));
      }
    } else {
      viewHolder.containerName.setTextColor(context.getResources().getColor(R.color.text));
    }
    if (container.isGray()) {
      viewHolder.containerName.setTextColor(context.getResources().getColor(R.color.disabled));
    }
  }

  /**
   * The closed view shows only the label. Gray rows use the disabled color and all others use the
   * normal text color, whatever their enabled or header flags.
   */
  private void fillWithDataSelectedItem(View convertView, int position) {
    final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
    final AbstractContainer container = containers.get(position);
    viewHolder.containerIcon.setVisibility(View.GONE);
    viewHolder.containerName.setText(container.getText());
    viewHolder.body.setBackgroundColor(context.getResources().getColor(R.color.white));
    if (container.isGray()) {
      viewHolder.containerName.setTextColor(context.getResources().getColor(R.color.disabled));
    } else {
      viewHolder.containerName.setTextColor(context.getResources().getColor(R.color.text));
    }
  }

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
