/*
 * Shows a vertical RecyclerView list that is expanded or collapsed under a parent element, and
 * accepts only a CollapsibleListViewAdapter. The isShown flag decides whether expand or collapse
 * acts, and changeVisibility then flips the real visibility, so the two must agree. Touches are
 * not handed to the RecyclerView; a short tap becomes a click on the child at that height, which
 * lets the adapter's holder mark the selection. The selected position is mirrored between the
 * adapter and selectedItemPosition on taps, adapter swaps, save and restore. An adapter must be
 * set before expand, unselectAndClose or setOnItemClickListener is called.
 */
package com.teamdev.projects.widgets.sidebar.elements.subview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.teamdev.projects.screens.home.fragments.task.animation.ExpandCollapseAnimation;

import java.util.Calendar;

/**
 * CollapsibleListView - small subview that could appear under its parent element
 * and disappear when we don't need to display it. It looks like drop down list view.
 *
 * For performing items state we use simple logic - a special variable stores
 * an index of last selected view and keeps own state until a new item is selected.
 *
 */
public class NestableCollapsibleListView extends RecyclerView {

	private static final int    ANIMATION_DURATION    = 200;
	public  static final int    DEFAULT_SELECTION    = -1;
	/**
	 * Longest time, in milliseconds, between down and up that still counts as a tap.
	 */
	private static final int    MAX_CLICK_DURATION    = 200;
	/**
	 * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both must use the same
	 * names.
	 */
	private final String SHOWN_FLAG                   = "IS_EXPANDED";
	private final String UPDATE_ADAPTER_FLAG          = "SHOULD_UPDATE_ADAPTER_DATA";
	private final String SELECTED_ITEM_POSITION_FLAG  = "SELECTED_ITEM_POSITION";
	private final String SUPER_STATE_FLAG             = "SUPER_STATE";

	private boolean    isShown;
	/**
	 * Starts true so the first expand refreshes the adapter; afterwards only a restored state
	 * changes it.
	 */
	private boolean    dataChanged    = true;
	private Callback   callback;
	/**
	 * Copy of the adapter's selected position, kept so the selection survives adapter swaps and
	 * state restore.
	 */
	private int        selectedItemPosition    = DEFAULT_SELECTION;
	private long       startClickTime;
	private int        lastTouchEvent;

	public NestableCollapsibleListView(Context context) {
		super(context);
		init();
	}

	public NestableCollapsibleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NestableCollapsibleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor calls this to install a vertical linear layout manager.
	 */
	private void init() {
		setLayoutManager( new LinearLayoutManager(getContext()) {
			//Horizontal scrolling is disabled.
			@Override
			public boolean canScrollHorizontally() {
				return false;
			}


			//Lays out extra space so that the expanded subview is filled with data.
			@Override protected int getExtraLayoutSpace(State state) {
				// The base LinearLayoutManager gives extra layout space only while the state
				// reports a target scroll position, so this State, which always reports one, makes
				// it lay out items beyond the visible area.
				return super.getExtraLayoutSpace(new State() {
					@Override
					public boolean hasTargetScrollPosition() {
						return true;
					}
				});
			}
		});
	}

	private void invokeAnimation() {
		ExpandCollapseAnimation.setHeightForWrapContent((Activity) getContext(), this);
		boolean isHidden = (getVisibility() == View.GONE);
		Animation slideDownAnimation = new ExpandCollapseAnimation(this, ANIMATION_DURATION);
		final boolean isExpandAnim = isHidden;
		slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (isExpandAnim) {
					//Show the view when the expand animation starts
					setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isExpandAnim) {
					//Hide the view when the collapse animation ends
					setVisibility(View.GONE);
					changeVisibility();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				//do nothing
			}
		});
		startAnimation(slideDownAnimation);
	}


	//A short touch (down, optional moves, up) is treated as a click on the child under it
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event is never passed to the superclass, so children and RecyclerView scrolling see
		// no touches; rows are clicked only through performChildClickAt.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startClickTime = Calendar.getInstance().getTimeInMillis();
				break;
			case MotionEvent.ACTION_UP:
				long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
				// A tap counts only if it lasted under MAX_CLICK_DURATION and the previous event
				// was a down or a move; after the click the adapter's new selection is copied
				// here.
				if (clickDuration < MAX_CLICK_DURATION && getAdapter() != null
					&& (lastTouchEvent == MotionEvent.ACTION_DOWN || lastTouchEvent == MotionEvent.ACTION_MOVE)) {
					performChildClickAt((int) ev.getY());
					selectedItemPosition = ((CollapsibleListViewAdapter)getAdapter()).getSelectedViewPosition();
				}
				break;
		}
		// Consumes every down and any following event except a move; for example down then up
		// returns true twice, while down, move, up returns true, false, false.
		boolean result = ev.getAction() == MotionEvent.ACTION_DOWN ||
		                 lastTouchEvent == MotionEvent.ACTION_DOWN && ev.getAction() != MotionEvent.ACTION_MOVE;
		lastTouchEvent = ev.getAction();
		return result;
	}

	//==========================================State's store logic=============================================//

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The state must be the Bundle built by onSaveInstanceState; the superclass gets only its
		// own nested state.
		Bundle bundle = (Bundle) state;
		super.onRestoreInstanceState(bundle.getParcelable(SUPER_STATE_FLAG));

		getLayoutManager().onRestoreInstanceState(state);
		// Visibility is set from the saved flag so that changeVisibility later flips in the right
		// direction.
		isShown = bundle.getBoolean(SHOWN_FLAG, false);
		dataChanged = bundle.getBoolean(UPDATE_ADAPTER_FLAG, false);
		if (isShown) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}

		// Keeps the current selection when no position was saved, and pushes it into the adapter
		// so the next bind marks that row.
		selectedItemPosition = bundle.getInt(SELECTED_ITEM_POSITION_FLAG, selectedItemPosition);
		if (getAdapter() != null) ((CollapsibleListViewAdapter)getAdapter()).setSelectedViewPosition(selectedItemPosition);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable(SUPER_STATE_FLAG, super.onSaveInstanceState());
		bundle.putBoolean(SHOWN_FLAG, isShown);
		bundle.putBoolean(UPDATE_ADAPTER_FLAG, dataChanged);
		// Holders update the adapter's selection directly when clicked, so the latest value is
		// read from the adapter before saving.
		if (getAdapter() != null) selectedItemPosition = ((CollapsibleListViewAdapter)getAdapter()).getSelectedViewPosition();
		bundle.putInt(SELECTED_ITEM_POSITION_FLAG, selectedItemPosition);
		return bundle;
	}

	//=====================================Elementary public methods============================================//

	public boolean isCollapsed(){
		return !isShown;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		final String prob = "Adapter must be a %s subclass.";
		// A null adapter also fails this check and throws.
		if (!(adapter instanceof CollapsibleListViewAdapter))
			throw new IllegalArgumentException(String.format(prob, CollapsibleListViewAdapter.class.getCanonicalName()));
		// Carries the selection from the old adapter to the new one; with no previous adapter the
		// stored value, possibly restored or -1, is used.
		selectedItemPosition = this.getAdapter() == null ? selectedItemPosition : ((CollapsibleListViewAdapter)getAdapter()).getSelectedViewPosition();
		((CollapsibleListViewAdapter) adapter).setSelectedViewPosition(selectedItemPosition);
		super.setAdapter(adapter);
	}

	//Finds the child under the given y coordinate and performs a click on it.
	private void performChildClickAt(int y) {
		// The touch y is made relative to the top of the content area.
		int yLocal = y - getPaddingTop();
		int viewCount = getAdapter().getItemCount();

		// Assumes every row has the same height and all rows are attached, so the index is item
		// count times offset divided by content height; with 4 items, 400 pixels of content and an
		// offset of 250 this gives child 2. A touch past the last row finds no child and is
		// logged.
		View child = getChildAt(viewCount*yLocal / (getHeight()
				- getPaddingTop() - getPaddingBottom()));

		if (child != null) {
			child.performClick();
		} else {
			Log.e(NestableCollapsibleListView.class.getSimpleName(), "Did not find child for position " + y);
		}
	}


	public void expand() {
		// Does nothing if already expanded.
		if (isCollapsed()) {
			isShown = true;
			if (getAdapter() == null) throw new IllegalStateException("Adapter should not be null. " +
					"Call setAdapter() before redrawing the view.");
			// Refreshes the rows before showing them while data is marked as changed.
			if (dataChanged) getAdapter().notifyDataSetChanged();
			// The callback fires before the view becomes visible.
			if (callback  != null) callback.onExpand();
			changeVisibility();
		}
	}

	public void collapse() {
		if (!isCollapsed()) {
			isShown = false;
			// The callback fires before the view is hidden.
			if (callback  != null) callback.onCollapse();
			changeVisibility();
		}
	}

	private void changeVisibility() {
		// Flips the current visibility rather than reading isShown.
		if (getVisibility() == View.GONE) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * Collapses, then clears the selection in both the adapter and this view; needs an adapter
	 * set.
	 */
	public void unselectAndClose() {
		collapse();
		((CollapsibleListViewAdapter) getAdapter()).setSelectedViewPosition(DEFAULT_SELECTION);
		selectedItemPosition = DEFAULT_SELECTION;
	}

	//==========================================Common public methods=========================================//

	public void changeState() {
		// Toggles by the isShown flag, so repeated calls alternate between expand and collapse.
		if (isShown) {
			collapse();
		} else {
			expand();
		}
	}

	/**
	 * The listener is stored on the current adapter; a later setAdapter does not carry it over.
	 */
	public void setOnItemClickListener(CollapsibleListViewAdapter.OnItemClickListener listener) {
		((CollapsibleListViewAdapter)getAdapter()).setItemClickListener(listener);
	}

	//============================================Callback=====================================================//

	public interface Callback {
		/**
		 * Called by expand before the view is made visible.
		 */
		void onExpand();
		/**
		 * Called by collapse before the view is hidden.
		 */
		void onCollapse();
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
}
