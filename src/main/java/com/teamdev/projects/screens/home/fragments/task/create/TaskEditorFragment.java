/*
 * Base for a task create/edit form shown as a fragment inside HomeScreen. It reads launch
 * arguments, fills a name and notes form, focus and container spinners, an assignee block and due
 * date and estimate pickers, and leaves saving to a subclass. onCreate takes defaults from the
 * arguments. onCreateView binds the views and then calls fillFieldsAndViews, and onViewCreated
 * builds the spinners from the fields that step left, so subclass setters for focus, container and
 * user only shape the initial selection if they run before then. The save button validates, calls
 * saveAction and then pops the back stack.
 */
package com.teamdev.projects.screens.home.fragments.task.create;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.RegisterSpinnerOnClosedEvent;
import com.teamdev.projects.app.services.AreaService;
import com.teamdev.projects.app.services.ProjectService;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.dialogs.EstimateDialog;
import com.teamdev.projects.screens.home.dialogs.personpicker.AssigneePickerDialog;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.KeyboardHiderUtil;
import com.teamdev.projects.util.PicassoUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.UnitDisplayConverter;
import com.teamdev.projects.util.UserNameUtil;
import com.teamdev.projects.widgets.listeners.DisableEnterInputFilter;
import com.teamdev.projects.widgets.spinner.CustomSpinner;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.OffsetDateMessage;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.UserMessage;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Subclasses fill the form in fillFieldsAndViews and persist it in saveAction, reading the user's
 * choices through the protected getters below.
 */
public abstract class TaskEditorFragment extends Fragment {

    /**
     * Argument keys read in onCreate. The task id is only checked for null, to tell a new task
     * (defaults taken from the arguments) from an existing one (fields left for the subclass to
     * set).
     */
    public static final String ASSIGNEE_EMAIL_TAG = "assignee_tag";
    public static final String TASK_ID_TAG = "task_id";
    public static final String FOCUS_TAG = "focus";
    public static final String CONTAINER_ID_TAG = "container_id";
    /**
     * Upper bounds enforced in validate: a name longer than 255 characters or notes longer than
     * 1000 block saving.
     */
    private static final int TASK_NAME_LENGTH = 255;
    private static final int TASK_NOTES_LENGTH = 1000;

    private MaterialEditText etTaskName;
    private EditText etNotes;
    private CustomSpinner focusSpinner;
    private CustomSpinner containerSpinner;
    private TextView tvEstimate;
    private ImageView assigneeAvatar;
    private ImageView assigneeIcon;
    private TextView assigneeFirstName;
    private TextView dueDateText;
    private View deleteDueDateButton;
    private TextView assigneeSetText;
    private ImageView containerIcon;
    private ImageView focusIcon;
    /**
     * Due date as epoch milliseconds. Zero means no due date, both in updateDueDate and in
     * getDueDate, which then returns null.
     */
    private long selectedDate;
    /**
     * Estimate value passed to and shown from the estimate dialog. Zero is shown as not estimated.
     */
    private long estimate;
    private HomeScreen baseActivity;
    private String assigneeEmail;
    /**
     * The user the container list is filtered for, and the assignee restored whenever the selected
     * container changes; assigneeEmail holds the current, possibly different, pick.
     */
    private String taskInUser;
    /**
     * Id of the chosen area or project. It may stay null when no container exists; the assignee
     * block then shows its prompt greyed out and not clickable.
     */
    private String containerId;
    private Toolbar toolbar;
    private FocusEnum focus;
    /**
     * Sorted lists backing the container spinner rows. Their order must match the adapter so that
     * the position-to-entity maths below picks the right item.
     */
    private List<AreaEntityMessage> areas;
    private List<ProjectEntityMessage> projects;
    private View containerValidator;

    /**
     * Number of header rows before the first area: position 0 is the Areas header.
     */
    private static final int countOfFirstSystemItems = 1;

    /**
     * Shared click handler for the form's views and the toolbar save button; ids not listed fall
     * through to dismissing the screen.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.due_date_text:
                    showDueDateDialog(selectedDate);
                    break;

                case R.id.delete_due_date:
                    clearDueDate();
                    break;

                case R.id.assignee_name_text:
                case R.id.assignee_set_text:
                    showAssigneePickerDialog(assigneeEmail);
                    break;

                case R.id.estimate_text:
                    showEstimationDialog(estimate);
                    break;

                case R.id.save_toolbar:
                    // Nothing happens on an invalid form; saveAction runs only after validate
                    // passes, and the back stack is popped only after the save call returns.
                    if (validate()) {
                        saveAction();
                        TaskEditorFragment.this.dismiss();
                    }
                    break;

                default:
                    TaskEditorFragment.this.dismiss();
                    break;

            }
        }

    };

    /**
     * Leaves focus, container and assignee unset when a task id is present, so an edit subclass
     * must supply them through the setters.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseActivity = (HomeScreen) getActivity();

        baseActivity.hideAllToolbarActions();

        // getArguments() must be non-null here; the fragment is expected to be created with an
        // arguments bundle.
        if (getArguments().getString(TASK_ID_TAG) == null) {
            taskInUser = getArguments().getString(ASSIGNEE_EMAIL_TAG);
            // A new task starts assigned to the user it was opened for, which may be null.
            assigneeEmail = taskInUser;

            String focusName = getArguments().getString(FOCUS_TAG, FocusEnum.INBOX.name());
            // A missing focus argument defaults to INBOX. An unknown name makes valueOf throw
            // IllegalArgumentException.
            focus = FocusEnum.valueOf(focusName);

            containerId = getArguments().getString(CONTAINER_ID_TAG);
            if (containerId == null) {
                // With no container in the arguments, the last used container from shared
                // preferences is preselected. It can still be null, in which case
                // setContainerAdapter picks the first available one.
                containerId = ServiceManager.getInstance().getSharedPreferencesService().getLastUsedContainer();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_task, container, false);
        // The toolbar belongs to the activity, not to this fragment's layout. Its changes and the
        // sidebar lock are undone in onDestroy.
        toolbar = (Toolbar) baseActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.close_white);
        baseActivity.lockSidebar();

        etTaskName = (MaterialEditText) v.findViewById(R.id.task_name_field);
        etNotes = (EditText) v.findViewById(R.id.notes_field);
        tvEstimate = (TextView) v.findViewById(R.id.estimate_text);
        focusSpinner = (CustomSpinner) v.findViewById(R.id.focus_spinner);
        containerSpinner = (CustomSpinner) v.findViewById(R.id.container_spinner);
        containerValidator = v.findViewById(R.id.container_validator);
        assigneeAvatar = (ImageView) v.findViewById(R.id.assignee_avatar_image);
        assigneeIcon = (ImageView) v.findViewById(R.id.assignee_icon);
        assigneeFirstName = (TextView) v.findViewById(R.id.assignee_name_text);
        dueDateText = (TextView) v.findViewById(R.id.due_date_text);
        deleteDueDateButton = v.findViewById(R.id.delete_due_date);
        containerIcon = (ImageView) v.findViewById(R.id.containerIcon);
        focusIcon = (ImageView) v.findViewById(R.id.focusIcon);
        assigneeSetText = (TextView) v.findViewById(R.id.assignee_set_text);

        // Runs after every view is bound but before the adapters and listeners in onViewCreated,
        // so subclass prefills can still change focus, containerId and the user.
        fillFieldsAndViews();

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);

        // Shows the activity toolbar's save button and routes it to the shared click handler.
        toolbar.findViewById(R.id.save_toolbar).setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.save_toolbar).setOnClickListener(onClickListener);

        tvEstimate.setOnClickListener(onClickListener);
        dueDateText.setOnClickListener(onClickListener);
        deleteDueDateButton.setOnClickListener(onClickListener);
        assigneeFirstName.setOnClickListener(onClickListener);
        assigneeSetText.setOnClickListener(onClickListener);
        assigneeSetText.setOnClickListener(onClickListener);

        // Blocks line breaks in the name. The validator only reports an empty name; the length
        // limit is checked separately in validate.
        etTaskName.setFilters(new InputFilter[]{DisableEnterInputFilter.INSTANCE});
        etTaskName.addValidator(
                new METValidator(ResourceUtil.getString(R.string.task_name_can_not_be_empty)) {

                    @Override
                    public boolean isValid(@NonNull CharSequence charSequence, boolean b) {
                        return charSequence.toString().length() > 0;
                    }
                }
        );
        // Order matters: setContainerAdapter may fill containerId, which updateAssigneeBlock reads
        // to decide what to show.
        setContainerAdapter();
        updateAssigneeBlock();
        setFocusAdapter();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Asks for the soft keyboard on the name field each time the fragment resumes.
        InputMethodManager imgr = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(etTaskName, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Reverses the setup from onCreate and onCreateView: hides the keyboard, clears toolbar
     * actions and unlocks the sidebar.
     */
    public void onDestroy() {
        KeyboardHiderUtil.hideKeyboardAndClearFocus(baseActivity);
        baseActivity.hideAllToolbarActions();
        baseActivity.unlockSidebar();
        super.onDestroy();
    }

    /**
     * Maps each listed focus value to its grey icon. Any value not handled by a case yields -1.
     */
    public int getIcon(FocusEnum focus) {
        int ic;
        switch (focus) {
            case INBOX:
                ic = R.drawable.inbox_grey;
                break;
            case TODAY:
                ic = R.drawable.today_grey;
                break;
            case NEXT:
                ic = R.drawable.next_grey;
                break;
            case SOMEDAY:
                ic = R.drawable.someday_grey;
                break;
            case SCHEDULED:
                ic = R.drawable.schedule_inactive;
                break;
            default:
                ic = -1;
        }
        return ic;
    }

    /**
     * Header rows return the inactive project icon. Area rows are checked first, then project
     * rows.
     */
    public int getContainerIcon(int selectedContainerPosition) {
        int icon = R.drawable.project_inactive;
        if (getAreaEntityMessageFromSpinner(selectedContainerPosition) != null) {
            icon = R.drawable.area_gray;
        } else if (getProjectEntityMessageFromSpinner(selectedContainerPosition) != null) {
            icon = R.drawable.project_gray;
        }
        return icon;
    }

    /**
     * Builds one entry per FocusEnum value in declaration order, so a spinner position equals the
     * enum ordinal; getFocus and the closed listener rely on that.
     */
    private void setFocusAdapter() {
        List<AbstractContainer> focuses = new ArrayList<>();
        List<FocusEnum> focusEnums = Arrays.asList(FocusEnum.values());
        int selectedPosition = focusEnums.indexOf(focus);
        for (FocusEnum focus : focusEnums) {
            // The third constructor argument is false only for the SCHEDULED entry.
            AbstractContainer abstractContainer = new AbstractContainer(getIcon(focus), focus.name(), (focus != FocusEnum.SCHEDULED));
            focuses.add(abstractContainer);
        }
        ContainerAdapter adapter = new ContainerAdapter(getActivity(), focuses);
        focusSpinner.setAdapter(adapter);
        focusSpinner.setSelection(selectedPosition);
        int icon = getIcon(FocusEnum.values()[selectedPosition]);
        focusIcon.setImageDrawable(ResourceUtil.getDrawable(icon));
        // Posts the spinner on the app event bus so subscribers of RegisterSpinnerOnClosedEvent
        // receive it.
        ServiceManager.getInstance().getEventBus().post(new RegisterSpinnerOnClosedEvent(focusSpinner));
        focusSpinner.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened() {
                Log.i(TaskEditorFragment.class.getSimpleName(), focusSpinner.hasFocus() + "");
                onIconSlideOut(focusIcon);

            }

            @Override
            public void onSpinnerClosed() {
                // Slides the icon back in only once the slide-out has finished and left it
                // INVISIBLE. The icon shown is for the item selected when the spinner closes.
                if (focusIcon.getVisibility() == View.INVISIBLE) {
                    int icon = getIcon(FocusEnum.values()[focusSpinner.getSelectedItemPosition()]);
                    onIconSlideIn(focusIcon, icon);
                }
            }
        });
    }

    /**
     * Builds rows as [Areas header, areas..., Projects header, projects...] and picks the initial
     * row. Example: 2 areas and 3 projects give header 0, areas 1-2, header 3 and projects 4-6.
     */
    private void setContainerAdapter() {
        AreaEntityMessage selectedArea = null;
        ProjectEntityMessage selectedProject = null;
        int selectedPosition = 0;
        // When a user is set, only areas and projects available to the current assignee are
        // listed; otherwise all of them are.
        if (taskInUser != null) {
            areas = ServiceManager.getInstance().getAreaService().findAreasAvailableForUser(assigneeEmail);
            projects = ServiceManager.getInstance().getProjectService().findProjectsAvailableForUser(assigneeEmail);
        } else {
            projects = ServiceManager.getInstance().getProjectService().findAll();
            areas = ServiceManager.getInstance().getAreaService().findAll();
        }
        // Default selection is the first data row. It is 1 when areas exist, and 2 when there are
        // no areas but there are projects, because the Projects header then sits at 1. With both
        // lists empty it stays on header 0, which validate rejects.
        if (areas.size() > 0) {
            selectedPosition = 1;
        } else if (projects.size() != 0) {
            selectedPosition = 2;
        }


        if (containerId != null) {
            // The id is looked up as both an area and a project; whichever one matches in the
            // loops below overrides the default position.
            selectedArea = ServiceManager.getInstance().getAreaService().findOne(containerId);
            selectedProject = ServiceManager.getInstance().getProjectService().findOne(containerId);
        }
        List<AbstractContainer> containers = new ArrayList<>();

        containers.add(new AbstractContainer(0, getResources().getString(R.string.areas), false, false, true));

        // Sorts the shared field in place before rows are added, so list index i maps to row i
        // plus 1.
        AreaService.sortAlphabeticallyByName(areas);

        for (AreaEntityMessage area : areas) {
            if (selectedArea != null && area.areaId.equals(selectedArea.areaId)) {
                selectedPosition = containers.size();
            } else if (containerId == null) {
                // With no preset container, containerId takes the first area in sorted order, or
                // the first project if there are no areas. This happens only once, since the field
                // is then non-null.
                containerId = area.areaId;
            }
            containers.add(new AbstractContainer(R.drawable.area_gray, area.name, true));
        }


        containers.add(new AbstractContainer(0, getResources().getString(R.string.projects), false, false, true));
        ProjectService.sortAlphabeticallyByFullName(projects);
        for (ProjectEntityMessage project : projects) {
            if (selectedProject != null && project.id.equals(selectedProject.id)) {
                // containers.size() before the add is exactly the row index this project will get.
                selectedPosition = containers.size();

            } else if (containerId == null) {
                containerId = project.id;
            }
            containers.add(new AbstractContainer(R.drawable.project_gray, project.fullName, true));
        }
        ContainerAdapter adapter = new ContainerAdapter(getActivity(), containers);
        containerSpinner.setAdapter(adapter);
        containerSpinner.setSelection(selectedPosition);
        containerIcon.setImageDrawable(ResourceUtil.getDrawable(getContainerIcon(selectedPosition)));
        ServiceManager.getInstance().getEventBus().post(new RegisterSpinnerOnClosedEvent(containerSpinner));
        containerSpinner.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened() {
                onIconSlideOut(containerIcon);
            }

            @Override
            public void onSpinnerClosed() {
                if (containerIcon.getVisibility() == View.INVISIBLE) {
                    onIconSlideIn(containerIcon, getContainerIcon(containerSpinner.getSelectedItemPosition()));
                }
            }
        });
        // Each selection turns the validator strip to the accent colour on a header row. It also
        // updates containerId and the assignee block.
        containerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                String selectedContainerId = getSelectedContainerId();

                if (selectedContainerId == null) {
                    containerValidator.setBackgroundColor(getResources().getColor(R.color.accent));
                } else {
                    containerValidator.setBackgroundColor(getResources().getColor(R.color.black_24));
                }

                // A new container resets the assignee to the default user, because the previous
                // assignee may not have access to it. Reselecting the stored container keeps the
                // current pick.
                if (TaskEditorFragment.this.containerId == null ||
                        !TaskEditorFragment.this.containerId.equals(selectedContainerId)) {
                    assigneeEmail = taskInUser;
                }
                containerId = selectedContainerId;

                updateAssigneeBlock();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
    }

    protected abstract void fillFieldsAndViews();

    protected abstract void saveAction();

    /**
     * Pops the activity's back stack to leave the editor. It is a no-op once detached, when
     * getActivity() returns null.
     */
    protected void dismiss() {
        FragmentActivity baseActivity = getActivity();
        if (baseActivity != null) {
            baseActivity.getSupportFragmentManager().popBackStack();
        }
    }

    private void onIconSlideOut(final View view) {
        // Stops any running animation on both icons first, so an earlier slide does not finish
        // later and override this one.
        clearAnimation();
        Animation slideOut = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_out_right);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Going INVISIBLE rather than GONE keeps the layout stable. onSpinnerClosed uses
                // this state to know the slide-out has finished.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(slideOut);
    }


    private void onIconSlideIn(final ImageView view, int iconDrawable) {
        clearAnimation();
        Animation slideIn = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_in_left);
        // The new drawable is set before the animation starts, so the icon slides in already
        // showing the new selection.
        view.setImageDrawable(ResourceUtil.getDrawable(iconDrawable));
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(slideIn);
    }

    private void clearAnimation() {
        focusIcon.clearAnimation();
        containerIcon.clearAnimation();
    }

    /**
     * Stores the value and updates the label. Zero shows the not-estimated text in the disabled
     * colour, and any other value is formatted by UnitDisplayConverter.
     */
    protected void setEstimation(long estimate) {
        this.estimate = estimate;
        if (estimate == 0) {
            tvEstimate.setText(getResources().getText(R.string.not_estimated));
            tvEstimate.setTextColor(getResources().getColor(R.color.disabled));
        } else {
            tvEstimate.setText(UnitDisplayConverter.convertEstimate(estimate));
            tvEstimate.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Sets the current assignee without touching taskInUser, so a later container change still
     * resets to the default user.
     */
    protected void updateAssigneeBlock(String email) {
        assigneeEmail = email;
        updateAssigneeBlock();
    }

    protected void updateDueDate(long date) {
        this.selectedDate = date;
        updateDueDate();
    }

    private void showEstimationDialog(long estimate) {
        // The current estimate goes to the dialog under the "estimate" key.
        DialogFragment estimateDialog = new EstimateDialog();
        Bundle args = new Bundle();
        args.putLong("estimate", estimate);
        estimateDialog.setArguments(args);
        FragmentTransaction ft = baseActivity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        estimateDialog.show(ft, null);
    }

    private void showAssigneePickerDialog(String assigneeEmail) {
        String title = ResourceUtil.getString(R.string.select_assignee);
        // Passes the current containerId so the picker is scoped to the selected area or project.
        // This is why the prompt is disabled while it is null.
        DialogFragment assigneeDialog = AssigneePickerDialog.newInstance(title, assigneeEmail, containerId);

        FragmentTransaction ft = baseActivity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);

        assigneeDialog.show(ft, null);
    }

    private void showDueDateDialog(long selectedDate) {
        Calendar when = Calendar.getInstance();
        // With no due date set, the picker opens on today; otherwise it opens on the stored date.
        if (selectedDate != 0) {
            when.setTimeInMillis(selectedDate);
        }
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerCallback(),
                when.get(Calendar.YEAR),
                when.get(Calendar.MONTH),
                when.get(Calendar.DAY_OF_MONTH)
        );
        // Dates before today cannot be picked. The result comes back through DatePickerCallback,
        // and the dialog goes to the activity's platform fragment manager rather than the support
        // one.
        dpd.setMinDate(Calendar.getInstance());
        dpd.setThemeDark(false);
        dpd.vibrate(false);
        dpd.show(baseActivity.getFragmentManager(), "Datepickerdialog");

    }

    /**
     * Returns null when a header row is selected, which validate and the validator strip both use
     * to mean no container.
     */
    private String getSelectedContainerId() {

        int selectedContainerPosition = containerSpinner.getSelectedItemPosition();

        AreaEntityMessage selectedArea = getAreaEntityMessageFromSpinner(selectedContainerPosition);
        ProjectEntityMessage selectedProject = getProjectEntityMessageFromSpinner(selectedContainerPosition);

        return selectedArea != null ? selectedArea.areaId
                : selectedProject != null ? selectedProject.id
                : null;
    }

    private ProjectEntityMessage getProjectEntityMessageFromSpinner(int selectedContainerPosition) {
        ProjectEntityMessage selectedProject = null;
        // Project rows start after the areas plus both headers. Example: with 3 areas the Projects
        // header is row 4, so row 5 maps to index 5-(1+3+1)=0.
        if (selectedContainerPosition > countOfFirstSystemItems + areas.size()) {
            selectedProject = projects.get(
                    selectedContainerPosition - (countOfFirstSystemItems + areas.size() + 1)
            );
        }
        return selectedProject;
    }

    private AreaEntityMessage getAreaEntityMessageFromSpinner(int selectedContainerPosition) {
        AreaEntityMessage selectedArea = null;
        // Area rows are 1 through areas.size(). Row 0 and the Projects header at 1+areas.size()
        // both return null.
        if (selectedContainerPosition > 0 && selectedContainerPosition < countOfFirstSystemItems + areas.size()) {
            selectedArea = areas.get(selectedContainerPosition - countOfFirstSystemItems);
        }
        return selectedArea;
    }

    private void updateAssigneeBlock() {

        // The avatar and name appear only when both a container and an assignee are known;
        // otherwise the "set assignee" prompt and its icon are shown.
        if (containerId != null && assigneeEmail != null) {
            assigneeSetText.setVisibility(View.GONE);
            assigneeIcon.setVisibility(View.GONE);
            assigneeFirstName.setVisibility(View.VISIBLE);
            assigneeAvatar.setVisibility(View.VISIBLE);

            // Loads the user record by email to get the photo and display name. PicassoUtil is
            // given user_null as the placeholder drawable.
            UserMessage assignee = ServiceManager.getInstance().getUserService().findOne(assigneeEmail);
            PicassoUtil.setRegularAvatar(assignee.photoHref, R.drawable.user_null, assigneeAvatar);
            assigneeFirstName.setText(UserNameUtil.getDisplayableName(assignee));


        } else {
            assigneeSetText.setVisibility(View.VISIBLE);
            assigneeIcon.setVisibility(View.VISIBLE);
            assigneeFirstName.setVisibility(View.GONE);
            assigneeAvatar.setVisibility(View.GONE);
        }
        if (containerId == null) {
            assigneeSetText.setClickable(false);
            assigneeSetText.setTextColor(ResourceUtil.getColor(R.color.disabled));
        } else {
            assigneeSetText.setClickable(true);
            assigneeSetText.setTextColor(ResourceUtil.getColor(R.color.black));
        }
    }

    /**
     * Zero is the no-due-date marker, which also hides the delete button.
     */
    private void clearDueDate() {
        updateDueDate(0);
    }

    private void updateDueDate() {
        if (selectedDate == 0) {
            dueDateText.setText(getResources().getString(R.string.without_due_date));
            dueDateText.setTextColor(getResources().getColor(R.color.disabled));
            deleteDueDateButton.setVisibility(View.GONE);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selectedDate);
            // Converts the stored millis to a Date, then through DateTimeUtil's message type for
            // display.
            dueDateText.setText(DateTimeUtil.getDisplayableDate(DateTimeUtil.convert(calendar.getTime())));
            dueDateText.setTextColor(getResources().getColor(R.color.black));
            deleteDueDateButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean validate() {
        boolean viewDataIsValid;

        // Checks that the selected row is an area or project, the name is non-empty and within 255
        // characters, and the notes are within 1000.
        if (getSelectedContainerId() == null
                || etTaskName.getText().length() == 0
                || etTaskName.getText().toString().length() > TASK_NAME_LENGTH
                || etNotes.getText().toString().length() > TASK_NOTES_LENGTH) {
            // Runs the name validator so the empty-name error appears on the field itself.
            etTaskName.validate();

            // The toast depends on the stored containerId rather than the current spinner row, so
            // choosing a header row over an existing container shows no toast.
            if (containerId == null) {
                Toast.makeText(getContext(), "You should select created project or area.", Toast.LENGTH_SHORT).show();
            }
            viewDataIsValid = false;
        } else {
            viewDataIsValid = true;
        }
        return viewDataIsValid;
    }

    protected String getTaskName() {
        return etTaskName.getText().toString();
    }

    protected void setTaskName(String taskName) {
        etTaskName.setText(taskName);
    }

    protected FocusEnum getFocus() {
        // Relies on the focus spinner listing values in ordinal order, as built in
        // setFocusAdapter.
        return FocusEnum.values()[focusSpinner.getSelectedItemPosition()];
    }

    /**
     * Only stores the value. The spinner reflects it only if this runs before setFocusAdapter in
     * onViewCreated.
     */
    protected void setFocus(FocusEnum focus) {
        this.focus = focus;
    }

    protected AreaEntityMessage getSelectedArea() {
        int selectedContainerPosition = containerSpinner.getSelectedItemPosition();
        return getAreaEntityMessageFromSpinner(selectedContainerPosition);
    }

    protected ProjectEntityMessage getSelectedProject() {
        int selectedContainerPosition = containerSpinner.getSelectedItemPosition();
        return getProjectEntityMessageFromSpinner(selectedContainerPosition);
    }

    protected String getNotes() {
        return etNotes.getText().toString();
    }

    protected OffsetDateMessage getDueDate() {
        // Returns null when no due date is set; otherwise the stored millis converted through
        // DateTimeUtil.
        return selectedDate != 0 ? DateTimeUtil.convert(new Date(selectedDate)) : null;
    }

    protected String getAssigneeEmail() {
        return assigneeEmail;
    }

    protected long getEstimate() {
        return estimate;
    }

    /**
     * Delegates to setEstimation, which stores the value and refreshes the label.
     */
    protected void setEstimate(long estimate) {
        this.estimate = estimate;
        setEstimation(estimate);
    }

    /**
     * Stores the date and refreshes the label and delete button through updateDueDate.
     */
    protected void setSelectedDate(long selectedDate) {
        this.selectedDate = selectedDate;
        updateDueDate(selectedDate);
    }

    /**
     * Sets both the default user and the current assignee. Called before onViewCreated, it also
     * restricts the container list to what that user can access.
     */
    protected void setUser(String email) {
        taskInUser = email;
        assigneeEmail = email;
    }

    /**
     * Only stores the id. The spinner selection follows it only if this runs before
     * setContainerAdapter, and the id must then match an area or project to be selected.
     */
    protected void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    protected void setDescription(String description) {
        etNotes.setText(description);
    }

}
