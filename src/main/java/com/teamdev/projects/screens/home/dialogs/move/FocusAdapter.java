/*
 * Supplies the rows of the nested focus list inside each move-to group, one row per FocusEnum
 * constant in declaration order, so a row's position equals its constant's ordinal. The rows are
 * built once in the constructor and never change afterwards. getView inflates a row only when no
 * recycled view is given and keeps its views in a ChildViewHolder tag, and fillWithData rebinds
 * every field on each call. Each row's enabled flag drives both isEnabled, which blocks clicks,
 * and the greyed-out look.
 */
package com.teamdev.projects.screens.home.dialogs.move;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.screens.home.fragments.task.create.AbstractContainer;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.wire.api.FocusEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class FocusAdapter extends BaseAdapter {

    private final Context context;
    private final List<AbstractContainer> focuses;
    private final LayoutInflater layoutInflater;

    public FocusAdapter (Context context) {
        this.context = context;
        focuses = getFocuses();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return focuses.size();
    }

    @Override
    public AbstractContainer getItem(int position) {
        return focuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns false only for the SCHEDULED row, so the ListView ignores taps on it.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder in the tag, so inflation and view lookups run
        // only for new rows.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_move_to_child, parent, false);

            ChildViewHolder viewHolder = new ChildViewHolder(
                    (RelativeLayout) convertView.findViewById(R.id.container_body),
                    (ImageView) convertView.findViewById(R.id.containerIcon),
                    (TextView) convertView.findViewById(R.id.containerName));

            convertView.setTag(viewHolder);
        }
        fillWithData(convertView, focuses.get(position));
        return convertView;
    }

    /**
     * Falls back to -1 for any constant not listed here.
     */
    public int getIcon(FocusEnum focus) {
        switch (focus) {
            case INBOX:
                return R.drawable.sidebar_focus_inbox;
            case TODAY:
                return R.drawable.sidebar_focus_today;
            case NEXT:
                return R.drawable.sidebar_focus_next;
            case SOMEDAY:
                return R.drawable.sidebar_focus_someday;
            case SCHEDULED:
                return R.drawable.sidebar_focus_scheduled;
            default:
                return -1;
        }
    }

    private List<AbstractContainer> getFocuses() {
        List<AbstractContainer> elements = new ArrayList<>();

        for (FocusEnum focus: FocusEnum.values()) {
            // The third argument is the enabled flag, true for every focus except SCHEDULED, and
            // the label comes from the constant's toString.
            AbstractContainer element = new AbstractContainer(getIcon(focus), focus.toString(), focus != FocusEnum.SCHEDULED);
            elements.add(element);
        }

        return elements;
    }

    private void fillWithData(View view, AbstractContainer abstractContainer) {
        ChildViewHolder viewHolder = (ChildViewHolder)view.getTag();

        // Icon, text and colours are set again on each bind because a recycled view may still show
        // the greyed state of an earlier disabled row.
        viewHolder.containerIcon.setVisibility(View.VISIBLE);
        viewHolder.containerIcon.setImageResource(abstractContainer.getIcon());
        viewHolder.containerName.setText(abstractContainer.getText());

        // The colour state list is parsed from XML anew on each bind; if parsing fails, a warning
        // is logged and colors stays null.
        XmlResourceParser colorsStateList = ResourceUtil.getXml(R.drawable.selectable_text_color);
        ColorStateList colors = null;
        try {
            colors = ColorStateList.createFromXml(ResourceUtil.getResources(), colorsStateList);
        } catch (XmlPullParserException | IOException e) {
            Log.w(FocusAdapter.class.getSimpleName(), e.getMessage());
        } finally {
            // Closes the parser whether or not parsing succeeded.
            colorsStateList.close();
        }

        viewHolder.containerName.setTextColor(colors);

        viewHolder.body.setBackgroundColor(context.getResources().getColor(R.color.background));

        // Runs after the state-list colour so that the disabled colour and inactive icon override
        // it; if moved earlier, they would be overwritten.
        if (!abstractContainer.isEnabled()) {
            viewHolder.containerName.setTextColor(context.getResources().getColor(R.color.disabled));
            viewHolder.containerIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.schedule_inactive));
        }
    }

    /**
     * Caches a row's child views so that findViewById runs once per inflated view.
     */
    private static class ChildViewHolder {
        private final RelativeLayout body;
        private final ImageView containerIcon;
        private final TextView containerName;

        public ChildViewHolder(RelativeLayout body, ImageView containerIcon, TextView containerName) {
            this.body = body;
            this.containerIcon = containerIcon;
            this.containerName = containerName;
        }
    }
}
