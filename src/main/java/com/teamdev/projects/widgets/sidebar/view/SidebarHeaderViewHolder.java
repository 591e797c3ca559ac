/*
 * Builds and fills the sidebar header row. init inflates the layout, keeps its child views in
 * fields and tags the root view with this holder. bindData then loads the background, today's
 * logged time, the signed-in user's avatar, name, e-mail and current domain, and rebuilds the
 * two-tab host from scratch. The selected tab comes from the bound element, and tab changes are
 * passed on to the sidebar's selectTab. init must run before bindData, because every getter
 * returns null until init has filled the fields.
 */
package com.teamdev.projects.widgets.sidebar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.util.AvatarUtil;
import com.teamdev.projects.util.PicassoUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.UnitDisplayConverter;
import com.teamdev.projects.util.UserNameUtil;
import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarHeaderElement;
import com.teamdev.projects.wire.api.UserMessage;

/**
 * The {@code SidebarHeaderViewHolder} represents the sidebar header
 */
public class SidebarHeaderViewHolder extends AbstractSidebarViewHolder {

    /**
     * The user avatar
     */
    private ImageView avatar;
    /**
     * The user data layout
     */
    private LinearLayout dataLayout;
    /**
     * The user name
     */
    private TextView name;
    /**
     * The user e-mail
     */
    private TextView email;
    /**
     * Tab host that holds the MY_TASKS and PEOPLE tabs; its tabs are cleared and added again on
     * every bind.
     */
    private TabHost tabs;
    private TextView domain;
    private TextView loggedTime;


    /**
     * Header background image, loaded through PicassoUtil on each bind.
     */
    private ImageView background;

    /**
     * Initializes the view holder
     *
     * @param onClickListener a listener which is called on item click
     */
    public SidebarHeaderViewHolder(View.OnClickListener onClickListener) {
        super(onClickListener);
    }

    /**
     * @return the {@link #avatar} field
     */
    public ImageView getAvatar() {
        return avatar;
    }

    /**
     * @return the {@link #dataLayout} field
     */
    public LinearLayout getDataLayout() {
        return dataLayout;
    }

    /**
     * @return the {@link #name} field
     */
    public TextView getName() {
        return name;
    }

    /**
     * @return the {@link #email} field
     */
    public TextView getEmail() {
        return email;
    }


    public TabHost getTabs() {
        return tabs;
    }


    public TextView getDomain() {
        return domain;
    }


    public TextView getLoggedTime() {
        return loggedTime;
    }

    @Override
    public View init(LayoutInflater inflater) {
        // Inflated with no parent; the tag set below lets the holder be read back from the view
        // with getTag.
        final View v = inflater.inflate(R.layout.list_item_sidebar_user, null);
        avatar = (ImageView) v.findViewById(R.id.user_avatar);
        dataLayout = (LinearLayout) v.findViewById(R.id.user_data_layout);
        name = (TextView) v.findViewById(R.id.user_name);
        email = (TextView) v.findViewById(R.id.user_email);
        tabs = (TabHost) v.findViewById(R.id.tabhost);
        domain = (TextView) v.findViewById(R.id.user_domain);
        loggedTime = (TextView)v.findViewById(R.id.logged_text);
        background = (ImageView)v.findViewById(R.id.user_background);
        v.setTag(this);
        return v;
    }

    /**
     * @return the {@link #background} field
     */
    public ImageView getBackground() {
        return background;
    }

    @Override
    public void bindData(final View v, final AbstractSidebarElement element, int position) {
        PicassoUtil.setSidebarDrawable(v.getContext(), R.drawable.sidebar_top_bg, getBackground());
        ServiceManager.getInstance().getUserService().findAll();
        Long logged = ServiceManager.getInstance().getWorkRecordService().getTodayLoggedTime();
        String loggedText;
        // A total of zero shows the "no work logged today" string; any other total is formatted by
        // convertEstimate.
        if (logged==0){
            loggedText = ResourceUtil.getString(R.string.no_work_logged_today);
        }else{
            loggedText = UnitDisplayConverter.convertEstimate(logged);
        }
        UserMessage user = ServiceManager.getInstance().getUserService().findOne(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser());
        // If no user is found, none of the header text views are set, so they keep whatever text
        // they showed before, including the logged time.
        if (user!=null) {
            AvatarUtil.setAvatarByUser(user, getAvatar(), 0);
            getName().setText(UserNameUtil.getDisplayableName(user));
            getEmail().setText(user.email);
            getDomain().setText(ServiceManager.getInstance().getDomainService().getCurrentDomain());
            getLoggedTime().setText(loggedText);
        }
        final TabHost host = getTabs();
        // The listener is removed first so that clearing, adding and selecting tabs during the
        // rebuild does not call selectTab back on the sidebar.
        host.setOnTabChangedListener(null);
        // setup must be called before tabs are added to a TabHost that was found by id;
        // clearAllTabs drops the previous bind's tabs so they are not added twice.
        host.setup();
        host.clearAllTabs();

        // The tabs have no real content: each one gets an empty View, and only their indicators
        // are shown.
        TabHost.TabContentFactory contentFactory = new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return new View(v.getContext());
            }
        };
        // The enum ordinal is used as the tab index, so tabs must be added in enum order. For
        // example, PEOPLE has ordinal 1 and selects the second tab added below.
        int selectedTab = ((SidebarHeaderElement)element).getTab().ordinal();
        host.addTab(host.newTabSpec(SidebarTabs.MY_TASKS.name()).setIndicator("MY TASKS").setContent(contentFactory));
        host.addTab(host.newTabSpec(SidebarTabs.PEOPLE.name()).setIndicator("PEOPLE").setContent(contentFactory));
        host.setCurrentTab(selectedTab);
        // The selected tab's title is white; every other title uses white_70.
        for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
            TextView title = (TextView)(host.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title));
            title.setTextColor(i==selectedTab? ResourceUtil.getColor(R.color.white):ResourceUtil.getColor(R.color.white_70));
        }

        // Attached last, so only user tab changes reach the sidebar. The tab id is the spec tag,
        // which is the enum name, so valueOf maps it back to the enum constant.
        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                ServiceManager.getInstance().getViewComponentService().getSidebar().selectTab(SidebarTabs.valueOf(tabId));
            }
        });
    }
}
