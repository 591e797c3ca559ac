package com.teamdev.projects.widgets.sidebar.view;

import android.view.View;

import com.teamdev.projects.widgets.sidebar.elements.SidebarElementType;

/**
 * The {@code ViewHolderFactory} is responsible for instantiation concrete view holder
 * based on the specified type
 */
public class ViewHolderFactory {

    /**
     * Fixed when the factory is created.
     */
    private SidebarElementType mType;


    /**
     * Initializes the factory
     *
     * @param type a type of sidebar element
     */
    private ViewHolderFactory(SidebarElementType type) {
        mType = type;
    }

    /**
     * Creates the factory for specified sidebar element type
     *
     * @param type a type of sidebar element to create {@code View} for
     * @return the factory instance
     */
    public static ViewHolderFactory from(SidebarElementType type) {
        return new ViewHolderFactory(type);
    }

    /**
     * Instantiates the view holder depending on the configured type
     *
     * @param itemListener a listener which is set to item the {@code View} is generated for
     * @return the view holder instance, or {@code null} for an unsupported type
     */
    public AbstractSidebarViewHolder with(View.OnClickListener itemListener, View.OnClickListener pullDownListener, SidebarAdapter.SidebarUpdateCallback callback) {
        AbstractSidebarViewHolder viewHolder = null;

        switch (mType) {

            case HEADER:
                viewHolder = new SidebarHeaderViewHolder(itemListener);
                break;
            case TOP_DIVIDER:
                // Each new TopDividerViewHolder registers itself with the event bus, so every call
                // adds another subscriber.
                viewHolder = new TopDividerViewHolder(itemListener, callback);
                break;
            case CONTACT:
                viewHolder = new SidebarContactUserViewHolder(itemListener);
                break;
            case CONTAINER:
                viewHolder = new SidebarProjectViewHolder(itemListener);
                break;
            case FOCUS:
                viewHolder = new SidebarFocusViewHolder(itemListener);
                break;
            case SECTION_HEADER:
                viewHolder = new SidebarSectionViewHolder(itemListener);
                break;
            case SETTING:
                viewHolder = new SidebarSettingViewHolder(itemListener);
                break;
            case DIVIDER:
                viewHolder = new SidebarDividerViewHolder();
                break;
            case ADD_CONTACT:
                viewHolder = new SidebarAddContactViewHolder(itemListener);
                break;
            case ADD_CONTAINER:
                viewHolder = new SidebarAddContainerViewHolder(itemListener);
                break;
            case AREA:
                viewHolder = new SidebarAreaViewHolder(itemListener, pullDownListener);
                break;
            case LOADING:
                viewHolder = new SidebarLoadingViewHolder();
                break;
            // Any other type leaves viewHolder null, and callers must handle that.
            default:
                break;
        }
        return viewHolder;
    }
}
