package com.teamdev.projects.screens.home.fragments.task.view.recentactivity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.app.MainApplication;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.UserNameUtil;
import com.teamdev.projects.wire.api.UserMessage;
import com.teamdev.projects.wire.api.recentactivity.RecentActivityEventMessage;

/**
 * This class provides rendering bind between event.metadata fields and view.
 * It hides concrete event's data set in ViewHolder.
 */
public abstract class EventViewPresenter {


    /**
     * @param event    metadata for rendering parameters.
     * @param expanded is related to the view, not to the event.
     */
    private void prepareViewFields(RecentActivityEventMessage event, ViewHolder viewHolder, boolean expanded) {
        // Every view is made visible first because holders are reused. Subclasses hide what they
        // do not use afterwards, as Simple does with content.
        viewHolder.icon.setVisibility(View.VISIBLE);
        viewHolder.caption.setVisibility(View.VISIBLE);
        viewHolder.content.setVisibility(View.VISIBLE);
        viewHolder.author.setVisibility(View.VISIBLE);
        viewHolder.date.setVisibility(View.VISIBLE);

        // The author is resolved by userId from the user service on every bind.
        UserMessage author = ServiceManager.getInstance().getUserService()
                .findOne(event.metadata.userId);
        viewHolder.author.setText(UserNameUtil.getDisplayableName(author));
        viewHolder.date.setText(DateTimeUtil.getDisplayableTime(event.metadata.timestamp));

        // Combined with the max lines set below, content cut short ends in an ellipsis.
        viewHolder.content.setEllipsize(TextUtils.TruncateAt.END);
        if (expanded) {
            prepareExpandedView(viewHolder);
        } else {
            prepareCollapsedView(viewHolder);
        }
    }

    /**
     * Caps content at getCollapsedSizeContentLines() lines and shows the down chevron.
     */
    protected void prepareCollapsedView(ViewHolder viewHolder) {
        viewHolder.content.setMaxLines(getCollapsedSizeContentLines());   // content is cut and ellipsized
        viewHolder.expandIcon.setImageDrawable(
                ResourceUtil.getDrawable(R.drawable.chevron_down_grey));
    }

    protected void prepareExpandedView(ViewHolder viewHolder) {
        viewHolder.content.setMaxLines(Integer.MAX_VALUE);
        viewHolder.expandIcon.setImageDrawable(
                ResourceUtil.getDrawable(R.drawable.chevron_up_grey));
    }

    /**
     * Concrete implementation should know how to display the event. It could show
     * information in different ways.
     *
     * @param event    metadata for rendering parameters.
     * @param app      for accessing to Service Manager
     */
    protected abstract void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder,
                                             MainApplication app);

    /**
     * Implementation class should return does it has something to show.
     *
     * @return if implementation class has nothing to show when view is collapsed
     * it should return {@code false}
     * otherwise {@code true} will notify that it is not displayed correctly and
     * should be expended
     */
    public abstract boolean isExpandable();


    /**
     * @param event      metadata for rendering parameters.
     * @param viewHolder for rendering target
     * @param context    for accessing to MainApplication.
     * @param expanded   flag informing style of view
     */
    public final void displayEvent(RecentActivityEventMessage event, ViewHolder viewHolder, Context context,
                                   boolean expanded) {
        // Order matters. Base fields are reset before displayEventData so subclasses can override
        // them. The chevron logic runs last because changeChevronVisibility measures the content
        // text the subclass has just set.
        prepareViewFields(event, viewHolder, expanded);
        displayEventData(event, viewHolder, (MainApplication) context.getApplicationContext());
        displayChevron(viewHolder);
        changeChevronVisibility(viewHolder, expanded);
    }

    /**
     * A clickable container consumes the touch, so the list's item click only reaches rows whose
     * container is not clickable, which means only expandable rows.
     */
    private void displayChevron(ViewHolder viewHolder) {
        if (isExpandable()) {
            viewHolder.expandIcon.setVisibility(View.VISIBLE);
            viewHolder.container.setClickable(false);
        } else {
            viewHolder.expandIcon.setVisibility(View.GONE);
            viewHolder.container.setClickable(true);
        }
    }

    /**
     * Helps to control visibility of chevron UI element.
     *
     * @param viewHolder for accessing to {@code content} TextView
     * @param expanded   it is view property but it controls the value
     */
    private void changeChevronVisibility(ViewHolder viewHolder, boolean expanded) {
        final TextView text = viewHolder.content;
        // split drops trailing empty strings, so trailing newlines are not counted, and empty text
        // counts as 1.
        int lineBreaksCount = text.getText().toString().split("\n").length;
        if (expanded) {
            viewHolder.content.setMaxLines(Integer.MAX_VALUE);
        } else {
            viewHolder.content.setMaxLines(getCollapsedSizeContentLines());
            // Short collapsed content is shown in full and the row is treated as not expandable.
            // For example, 80 chars on 2 lines shows whole with no chevron, while 91 chars stays
            // at one line with the chevron.
            if (isExpandable()
                    && text.getText().length() <= 90
                    && lineBreaksCount < 3) {
                viewHolder.content.setMaxLines(Integer.MAX_VALUE);
                viewHolder.expandIcon.setVisibility(View.GONE);
                viewHolder.container.setClickable(true);
            }
        }
    }

    /**
     * @return the size to which content view will be initialized
     */
    protected int getCollapsedSizeContentLines() {
        return 1;
    }

    /**
     * Shows only a fixed caption and icon and hides content. It is never expandable, so its rows
     * get no chevron and a clickable container.
     */
    public static class Simple extends EventViewPresenter {

        private final String caption;
        private final int drawableId;

        public Simple(String caption, int drawableId) {
            this.caption = caption;
            this.drawableId = drawableId;
        }

        @Override
        protected void displayEventData(RecentActivityEventMessage event, ViewHolder viewHolder, MainApplication app) {
            viewHolder.caption.setText(caption);
            viewHolder.content.setVisibility(View.GONE);
            viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(drawableId));
        }

        @Override
        public boolean isExpandable() {
            return false;
        }
    }
}
