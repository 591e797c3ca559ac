/*
 * Base full-screen dialog that lists people or groups, filters them as the user types and hands a
 * tapped row to a subclass. onViewCreated asks the subclass for its adapter and then wires up the
 * list, search field, clear icon and toolbar. Subclasses supply data through
 * findAllInvolvedElements when the text is empty and through findElements for a query. Search
 * callbacks can arrive out of order, so each one carries a generation number and only the newest
 * result reaches the list. The arguments carry the title and an optional preselected person, both
 * read in onCreate.
 */
package com.teamdev.projects.screens.home.dialogs.personpicker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.teamdev.projects.R;
import com.teamdev.projects.app.services.callback.ServiceOperationCallback;
import com.teamdev.projects.screens.home.dialogs.personpicker.adapters.PersonAdapter;
import com.teamdev.projects.screens.home.dialogs.personpicker.elements.AbstractElement;
import com.teamdev.projects.util.KeyboardHiderUtil;

import java.util.List;

public abstract class PersonPickerDialog extends DialogFragment {

    public static final String TITLE_TAG = "title";
    public static final String PERSON_TAG = "assignee_email";
    public static final String OPEN_FOR_RESULT_TAG = "open_for_result";

    protected ListView personListView;
    protected Toolbar toolbar;
    /**
     * Id of the preselected person taken from PERSON_TAG; null when the factory stored none.
     */
    @Nullable
    protected String selectedPerson;
    /**
     * Assigned from initAdapter in onViewCreated. Subclasses read it through getAdapter, and
     * updatePersonListView replaces its contents.
     */
    protected PersonAdapter personAdapter;
    private EditText searchField;
    private ImageView cancelIcon;
    private String title;
    private RelativeLayout nothingContainer;
    /**
     * Incremented on every text change. Each callback compares the value it captured with this
     * field and drops its result if a newer change has happened. Example: typing a and then ab
     * gives generations 1 and 2; if the search for a answers last, 1 does not equal 2 and that
     * result is ignored.
     */
    private int searchGeneration;

    private final AdapterView.OnItemClickListener onItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int position, long id) {
                    pickPerson(position);
                }
            };

    private final View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel_search_icon:
                    searchField.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            final int generation = ++searchGeneration;
            // Empty text shows the full list and hides the clear icon. Any other text runs a
            // search, lets the subclass adjust the results, and shows them with the clear icon
            // visible.
            if (editable.length() == 0) {
                findAllInvolvedElements(new ServiceOperationCallback<AbstractElement>() {
                    @Override
                    public void execute(List<AbstractElement> type) {
                        if (generation != searchGeneration) {
                            return;
                        }
                        updatePersonListView(type);
                    }
                });

                cancelIcon.setVisibility(View.GONE);
            } else {
                findElements(editable.toString(), new ServiceOperationCallback<AbstractElement>() {
                    @Override
                    public void execute(List<AbstractElement> elements) {
                        if (generation != searchGeneration) {
                            return;
                        }
                        // The hook runs before display, so it can remove or reorder elements of
                        // the result list in place.
                        postUpdateElementsOnInput(editable.toString(), elements);
                        updatePersonListView(elements);
                    }
                });
                cancelIcon.setVisibility(View.VISIBLE);
            }
            // Scrolls to the top at once, before any asynchronous result arrives.
            personListView.setSelection(0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here in onCreate, before the dialog is created, for the
        // full-screen theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.MaterialFullscreenDialogAlert);
        title = getArguments().getString(TITLE_TAG);
        selectedPerson = getArguments().getString(PERSON_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_person_picker,
                container, false);
        personListView = (ListView) v.findViewById(R.id.assignee_list);
        searchField = (EditText) v.findViewById(R.id.search_field);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        cancelIcon = (ImageView) v.findViewById(R.id.cancel_search_icon);
        nothingContainer = (RelativeLayout) v.findViewById(R.id.nothingContainer);
        return v;
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard the search field may have opened, so it does not stay on screen
        // after the dialog closes.
        KeyboardHiderUtil.hideKeyboardAndClearFocus(getActivity());
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before it is set on the list. Subclasses may start asynchronous
        // loads inside initAdapter.
        personAdapter = initAdapter();
        personListView.setAdapter(personAdapter);
        personListView.setOnItemClickListener(onItemClickListener);
        searchField.addTextChangedListener(textWatcher);
        cancelIcon.setOnClickListener(onClickListener);
        toolbar.inflateMenu(getMenuToInflate());
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.close_white);
        toolbar.setNavigationOnClickListener(dismissListener);
    }

    private void updatePersonListView(List<AbstractElement> users) {
        // Swaps the adapter contents and shows the empty-state container only when the list has no
        // elements.
        personAdapter.updateObjects(users);
        if (users.isEmpty()) {
            nothingContainer.setVisibility(View.VISIBLE);
        } else {
            nothingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Optional hook that does nothing by default. AssigneePickerDialog overrides it to scroll to
     * the preselected person.
     */
    protected void setupInitialData() {
    }

    /**
     * Receives the tapped row position. AssigneePickerDialog also passes -1 from its Clear button.
     */
    protected abstract void pickPerson(int position);

    protected abstract PersonAdapter initAdapter();

    /**
     * Called only for results of a non-empty query and before they are displayed. It may change
     * the list in place.
     */
    protected abstract void postUpdateElementsOnInput(String input, List<AbstractElement> users);

    protected abstract void findElements(String searchQuery,
                                         ServiceOperationCallback<AbstractElement> callback);

    protected abstract void findAllInvolvedElements(ServiceOperationCallback<AbstractElement> callback);

    protected abstract int getMenuToInflate();

    protected PersonAdapter getAdapter() {
        return personAdapter;
    }
}
