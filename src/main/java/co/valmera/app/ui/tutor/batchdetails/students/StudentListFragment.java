/*
 * Shows a paged list of students for a batch or a course and turns taps on it into presenter
 * calls. The two factory methods store arguments that initViews reads back to build the adapter,
 * wire pull-to-refresh and end-of-list paging, and optionally start the first load. The injected
 * presenter fetches pages and updates join requests, answering through showStudents,
 * onRequestHandled and the progress methods. studentsType and the adapter's contents are the state
 * both sides rely on. The host activity, through StudentsFragmentListener, decides edit rights and
 * displays the count and join button that this list pushes to it.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.R;
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AppUtils;
import co.valmera.app.utils.ErrorLogger;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import javax.inject.Inject;

import bindings.BatchStudentsBinding;

import utils.HtmlUtils;

import dialogs.ConfirmDialog;

import events.ActiveStatusEvent;
import events.BatchUpdatedEvent;
import events.RefreshDataEvent;

public class StudentListFragment extends BaseFragment implements StudentListView, StudentsAdapter.StudentSelectionListener {
    /**
     * Set in onAttach and again in onCreateView, and cleared in onDestroyView.
     */
    public StudentsFragmentListener listener;
    /**
     * Filled by the activity component in initDependencies. It is null until then, which is why
     * onDestroyView checks it.
     */
    @Inject
    BatchStudentsPresenter studentListPresenter;
    public BatchStudentsBinding binding;
    public StudentsAdapter studentsAdapter;
    public String batchCode, batchName, shareMessage;
    public int batchId;
    public boolean isOnlineBatch = false, isOnlineCourse = false, isBatchJoinRequest = false;
    public int courseId;
    public int batchOwnerId;
    /**
     * Stays the current type until initViews reads PARAM_STUDENTS_TYPE. It picks the adapter mode
     * and decides whether displayStudents pushes the count and share controls to the host.
     */
    public String studentsType = AppConstants.StudentsType.CURRENT.getValue();
    public Timer timer;
    public BatchCoownerSettings coownerSettings;
    /**
     * Bound to the looper of the thread that builds the fragment. onDestroyView clears all of its
     * pending posts.
     */
    public final Handler handler = new Handler();
    public static final String TAG = "v";

    /**
     * Builds a batch-scoped instance. The key names must match the ones read in initViews.
     * loadOnCreate, isActive and isBatchJoinRequest are unboxed here, so passing null throws a
     * NullPointerException.
     */
    public static StudentListFragment newBatchInstance(String shareMessage, String batchCode, String batchName, int batchId,
                                                          int batchOwnerId, boolean isOnlineBatch, String studentsType,
                                                          BatchCoownerSettings coownerSettings, Boolean loadOnCreate, Boolean isActive, Boolean isBatchJoinRequest) {
        // These keys double as the intent extra names RequestedStudentsActivity reads before
        // calling this factory, so renaming one means renaming both.
        Bundle args = new Bundle();
        args.putString("PARAM_BATCH_SHARE_MESSAGE", shareMessage);
        args.putString("PARAM_BATCH_CODE", batchCode);
        args.putString("PARAM_BATCH_NAME", batchName);
        args.putInt("PARAM_BATCH_ID", batchId);
        args.putInt("PARAM_BATCH_OWNER_ID", batchOwnerId);
        args.putBoolean("PARAM_IS_ONLINE_BATCH", isOnlineBatch);
        args.putString("PARAM_STUDENTS_TYPE", studentsType);
        // PARAM_PERFORM_API decides whether initViews starts the first fetch itself.
        args.putBoolean("PARAM_PERFORM_API", loadOnCreate);
        args.putBoolean("PARAM_IS_BATCH_JOIN_REQUEST", isBatchJoinRequest);
        // Active state is stored as an int (1 for true, 0 for false) because isActive() compares
        // it with 0 and 1.
        args.putInt("PARAM_IS_ACTIVE", isActive ? 1 : 0);
        args.putParcelable("param_coowner_settings", coownerSettings);
        StudentListFragment fragment = new StudentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a course-scoped instance. It stores no batch code or owner id, so initViews reads
     * batchOwnerId as -1 and canManageStudents() returns true.
     */
    public static StudentListFragment newCourseInstance(boolean isOnlineCourse, int courseId, String studentsType,
                                                           BatchCoownerSettings coownerSettings, Boolean loadOnCreate, Boolean isActive) {
        Bundle args = new Bundle();
        args.putInt("PARAM_COURSE_ID", courseId);
        // PARAM_IS_ONLINE_COURSE is what makes fetchStudents fetch by courseId. With false, the
        // fetch goes by batchCode, which this factory never stores. PARAM_IS_BATCH_JOIN_REQUEST
        // and PARAM_IS_ONLINE_BATCH are also absent, so both read false.
        args.putBoolean("PARAM_IS_ONLINE_COURSE", isOnlineCourse);
        args.putString("PARAM_STUDENTS_TYPE", studentsType);
        args.putParcelable("param_coowner_settings", coownerSettings);
        args.putBoolean("PARAM_PERFORM_API", loadOnCreate);
        args.putInt("PARAM_IS_ACTIVE", isActive ? 1 : 0);
        StudentListFragment fragment = new StudentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setListeners() {
        // Both share buttons send shareMessage through the share helper and do nothing when the
        // message is null or empty.
        binding.shareWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOnWhatsApp();
            }
        });
        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBatchCode();
            }
        });
    }

    /**
     * Later fetches, share texts and profile intents use the new values. The selection flag that
     * setupAdapter derived from the owner id is not recomputed.
     */
    public void setBatchInfo(String batchCode, int batchOwnerId) {
        this.batchCode = batchCode;
        this.batchOwnerId = batchOwnerId;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    /**
     * Injection must run before attachView, because studentListPresenter stays null until the component
     * fills it in.
     */
    private void initDependencies(View v) {
        getActivityComponent().inject(this);
        studentListPresenter.attachView(this);
        setParentView((ViewGroup) v);
    }

    public void shareBatchCode() {
        if (!TextUtils.isEmpty(shareMessage)) {
            AppUtils.ShareHelper.getInstance().shareText(shareMessage, requireContext());
        }
    }

    /**
     * Sends the same text through the same helper call as shareBatchCode. No separate target is
     * chosen here.
     */
    public void shareOnWhatsApp() {
        if (!TextUtils.isEmpty(shareMessage)) {
            AppUtils.ShareHelper.getInstance().shareText(shareMessage, requireContext());
        }
    }

    @Override
    public Integer isActive() {
        // Defaults to 1 (active) when the key is absent. Both factories always store it.
        return getArguments().getInt("PARAM_IS_ACTIVE", 1);
    }

    @Override
    public void showStudents(StudentListModel.StudentList studentList) {
        // The tab counts come from the response model, not from counting the adapter's rows.
        displayStudents(studentList);
        // Updating the tab counts is best-effort. Any failure, including the cast, is logged, and
        // the list that was just shown stays.
        try {
            ((BatchStudentsFragment) getParentFragment())
                    .updateTabTitles(studentList.getActiveStudentsCount(), studentList.getInactiveStudentsCount());
        } catch (Exception e) {
            ErrorLogger.w(e);
        }
    }

    public final void displayStudents(StudentListModel.StudentList studentList) {
        // The selection listener is set again on every page, as in setupAdapter.
        studentsAdapter.setSelectionListener(this);
        // fetchStudents clears the adapter only for a fresh load, so this call receives each later
        // page in turn.
        studentsAdapter.addStudents(studentList.getStudents());
        // getItemCount is the adapter's running total, so the count sent to the host grows with
        // paging. If two pages of 20 have arrived, 40 is reported.
        if (studentsAdapter.getItemCount() > 0) {
            // The share button and the student count are pushed only for non-current lists, such
            // as join requests.
            if (!studentsType.equals(AppConstants.StudentsType.CURRENT.getValue())) {
                binding.shareButton.setVisibility(View.VISIBLE);
                listener.setJoinButtonVisible(true);
                listener.updateStudentCount(studentsAdapter.getItemCount());
            }
            binding.emptyStateLayout.setVisibility(View.GONE);
        } else {
            binding.emptyStateLayout.setVisibility(View.VISIBLE);
            // A null search text means no search is running. In that case the empty state explains
            // the tab instead of reporting no results.
            if (studentListPresenter.getSearchText() == null) {
                binding.emptySubtitle.setVisibility(View.VISIBLE);
                // Inactive tabs split into the join-request wording and the plain inactive
                // wording. Active tabs get the online or add-students wording.
                if (isActive() == 0) {
                    if (isBatchJoinRequest) {
                        binding.emptyTitle.setText(getString(R.string.no_new_requests));
                        binding.emptySubtitle.setVisibility(View.VISIBLE);
                        // The angle brackets around the code are escaped, so they render literally
                        // instead of being parsed as HTML tags.
                        binding.emptySubtitle.setText(Html.fromHtml(getString(R.string.share_batch_code) + " &lt;<b>" + batchCode + "</b>&gt; " + getString(R.string.with_your_students_to_join_the_batch)));
                        binding.shareCodeText.setText(HtmlUtils.fromHtml(getString(R.string.share_batch_code)));
                        // The WhatsApp button is shown only when organization details exist and
                        // WhatsApp is enabled. Nothing here hides it again.
                        if (studentListPresenter.getOrganizationDetails() != null && studentListPresenter.getOrganizationDetails().getIsWhatsAppEnabled() == AppConstants.ActiveStatus.YES.getValue()) {
                            binding.shareWhatsApp.setVisibility(View.VISIBLE);
                        }
                    } else {
                        binding.emptyTitle.setText(getString(R.string.no_inactive_students_in_batch));
                        binding.emptySubtitle.setVisibility(View.GONE);
                    }
                } else {
                    binding.emptySubtitle.setVisibility(View.VISIBLE);
                    // Online batches and online courses share the no-students title. Offline
                    // batches prompt the tutor to add students.
                    if (isOnlineCourse || isOnlineBatch) {
                        binding.emptyTitle.setText(getString(R.string.no_students_in_course));
                    } else {
                        binding.emptyTitle.setText(getString(R.string.add_your_students));
                    }
                }
            } else {
                // A search that finds nothing shows only the no-results title, with no subtitle.
                binding.emptyTitle.setText(getString(R.string.no_results_found));
                binding.emptySubtitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Check if user is allowed to manage (remove, toggle) students or not.
     *
     * @return true => can manage
     */
    private boolean canManageStudents() {
        // Evaluation order matters. The null check on coownerSettings runs before
        // getStudentManagementPermission(), and an owner id of -1 (none passed) grants access.
        return batchOwnerId == -1 || coownerSettings == null || studentListPresenter.isBatchOwner(batchOwnerId)
                || coownerSettings.getStudentManagementPermission() == AppConstants.ActiveStatus.YES.getValue();
    }

    /**
     * initViews calls this after setting the layout manager and before adding the scroll listener
     * or starting any fetch, so the adapter exists before anything touches it.
     */
    public final void setupAdapter() {
        // The list mode is 98 for current students and 99 for every other type.
        studentsAdapter = new StudentsAdapter(getActivity(), new ArrayList<>(),
                studentsType.equals(AppConstants.StudentsType.CURRENT.getValue()) ? 98 : 99);
        // Status is hidden on rows only for online courses.
        studentsAdapter.setHideStatus(isOnlineCourse);
        binding.recyclerView.setAdapter(studentsAdapter);
        // Selection is enabled only for users who may manage students.
        studentsAdapter.setSelectionEnabled(canManageStudents());
        studentsAdapter.setSelectionListener(this);
        studentsAdapter.setClickListener(new StudentsAdapter.StudentClickListener() {
            @Override
            public void onStudentClick(StudentBaseModel studentBaseModel) {
                // Unlike onStudentSelected, this row click opens the profile without asking
                // canEditBatch.
                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                intent.putExtra("EXTRA_USER_ID", String.valueOf(studentBaseModel.getId()));
                intent.putExtra("EXTRA_OPENED_BATCH_CODE", batchCode);
                // Request code 123 reloads the list from the first page in onActivityResult when
                // the result is OK.
                startActivityForResult(intent, 123);
            }
        });
        studentsAdapter.setActionListener(new StudentsAdapter.StudentActionListener() {
            @Override
            public void onPrimaryAction(StudentBaseModel student) {
                // The primary action declines the join request. Its analytics event is sent for
                // any user who can edit the batch.
                if (listener.canEditBatch()) {
                    // Decline: a false third flag marks rejection, and a false fourth flag limits
                    // it to this one student.
                    studentListPresenter.updateJoinRequest(batchCode, student.getStudentId(), false, false);
                    try {
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("batch_id", batchId);
                        properties.put("batch_name", batchName);
                        // getCurrentUser() runs inside the try, so a failure while building the
                        // properties only skips the event. The request above has already been
                        // sent.
                        properties.put("tutor_id", studentListPresenter.getCurrentUser().getTutorId());
                        properties.put("screen_name", "batch");
                        WebEngageCentrailzedEvents.INSTANCE.triggerWebEngageEvent("batch_add_students_join_request_declined", properties, requireContext());
                    } catch (Exception e) {
                        ErrorLogger.w(e);
                    }
                }
            }

            @Override
            public void onSecondaryAction(StudentBaseModel student) {
                if (listener.canEditBatch()) {
                    // The secondary action accepts the join request. Analytics are sent only when
                    // the current user is a tutor.
                    studentListPresenter.updateJoinRequest(batchCode, student.getStudentId(), true, false);
                    if (studentListPresenter.isCurrentUserTutor()) {
                        try {
                            HashMap<String, Object> properties = new HashMap<>();
                            properties.put("batch_id", batchId);
                            properties.put("batch_name", batchName);
                            properties.put("tutor_id", studentListPresenter.getCurrentUser().getTutorId());
                            properties.put("screen_name", "batch");
                            WebEngageCentrailzedEvents.INSTANCE.triggerWebEngageEvent("batch_add_students_join_request_accepted", properties, requireContext());
                        } catch (Exception e) {
                            ErrorLogger.w(e);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onStudentSelected(StudentBaseModel student) {
        // Without edit rights, selecting a row does nothing.
        if (listener.canEditBatch()) {
            Intent intent = new Intent(getActivity(), UserProfileActivity.class);
            intent.putExtra("EXTRA_USER_ID", String.valueOf(student.getId()));
            intent.putExtra("EXTRA_OPENED_BATCH_CODE", this.batchCode);
            startActivityForResult(intent, 123);
        }
    }

    @Override
    public void onStudentOptionsClicked(StudentBaseModel student) {
        // A new sheet is built from the two-option layout on every tap. Without edit rights, no
        // sheet appears.
        if (listener.canEditBatch()) {
            final BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
            View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);
            final TextView text1 = sheetView.findViewById(R.id.tv_option_1);
            final TextView text2 = sheetView.findViewById(R.id.tv_option_2);
            final TextView cancel = sheetView.findViewById(R.id.tv_cancel);
            final LinearLayout headerLayout = sheetView.findViewById(R.id.ll_header);
            text1.setText(getString(R.string.remove_from_batch));
            // An active flag of 1 offers "make inactive". Any other value offers "make active".
            text2.setText(student.getIsStudentActive() == AppConstants.ActiveStatus.YES.getValue() ? getString(R.string.make_inactive_in_batch) : getString(R.string.make_active_in_batch));
            // The icon follows the same active test as the label above it.
            text2.setCompoundDrawablesWithIntrinsicBounds(student.getIsStudentActive() == AppConstants.ActiveStatus.YES.getValue() ? R.drawable.ic_unpublish_course : R.drawable.ic_make_active, 0, 0, 0);
            text1.setVisibility(View.VISIBLE);
            text2.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            text1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0);
            // Each option passes the same sheet to its handler, and the handler decides when to
            // dismiss it.
            text1.setOnClickListener((view) -> {
                showRemoveDialog(dialog, student, view);
            });
            text2.setOnClickListener((view) -> {
                showToggleStatusDialog(student, dialog, view);
            });
            cancel.setOnClickListener((view) -> {
                dismissDialog(dialog, view);
            });
            dialog.setContentView(sheetView);
            dialog.show();
        }
    }

    public static void dismissDialog(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The bottom sheet is handed to the listener and is dismissed only when removal is confirmed.
     * Cancelling leaves it open.
     */
    public final void showRemoveDialog(BottomSheetDialog dialog, StudentBaseModel student, View view) {
        // Removal passes both the fragment and the sheet into RemoveStudentListener. The toggle
        // listener gets only the fragment and the student.
        Dialog confirmDialog = new ConfirmDialog(requireContext(),
                3,
                R.drawable.ic_delete_dialog,
                getString(R.string.remove_confirmation),
                getString(R.string.remove_this_student),
                getString(R.string.yes_remove),
                new RemoveStudentListener(this, dialog, student),
                true, getString(R.string.cancel), true);
        confirmDialog.show();
    }

    public final void showToggleStatusDialog(StudentBaseModel student, BottomSheetDialog dialog, View view) {
        // Icon, title and message all switch on the same active test. An active student is asked
        // to confirm going inactive, and any other value asks to make the student active, with the
        // student's name placed between the two fixed strings.
        Dialog confirmDialog = new ConfirmDialog(requireContext(),
                1,
                student.getIsStudentActive() == AppConstants.ActiveStatus.YES.getValue() ? R.drawable.ic_unpublish_course : R.drawable.ic_publish_course,
                student.getIsStudentActive() == AppConstants.ActiveStatus.YES.getValue() ? getString(R.string.make_inactive) : getString(R.string.make_active),
                student.getIsStudentActive() == AppConstants.ActiveStatus.YES.getValue() ? getString(R.string.are_you_sure_you_want_to_make) + " " + student.getName() + " " + getString(R.string.inactive_in_batch) : getString(R.string.are_you_sure_you_want_to_make) + " " + student.getName() + " " + getString(R.string.active_in_batch),
                getString(R.string.okay),
                new ToggleStudentStatusListener(this, student),
                false, "", true);
        confirmDialog.show();
        // Unlike removal, the status toggle closes the bottom sheet as soon as the confirmation
        // appears.
        dialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = BatchStudentsBinding.inflate(inflater, container, false);
        // onDestroyView clears the listener, and a view made again gets no new onAttach.
        listener = (StudentsFragmentListener) requireContext();
        // The presenter is injected and attached each time a view is made, which matches the
        // detach in onDestroyView.
        initDependencies(binding.getRoot());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view torn down before injection filled the presenter.
        if (studentListPresenter != null) {
            studentListPresenter.detachView();
        }
        listener = null;
        // Passing null drops every pending post on this handler, so nothing runs against the
        // destroyed view.
        handler.removeCallbacksAndMessages(null);
        timer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onRequestHandled(boolean isApproved, boolean isAllApproved) {
        // Failures here, including a listener already cleared in onDestroyView, are logged rather
        // than thrown.
        try {
            // Hides the join controls once every request is approved or none remain.
            if (isAllApproved || studentsAdapter.getItemCount() == 0) {
                listener.setJoinButtonVisible(false);
                binding.shareButton.setVisibility(View.GONE);
                listener.updateStudentCount(studentsAdapter.getItemCount());
            }
        } catch (Exception e) {
            ErrorLogger.w(e);
        }
    }

    @Override
    public void showProgress() {
        // The swipe layout's spinner is the only loading indicator shown for fetches.
        binding.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onPermissionsRationale() {
        // Serves as the first-load entry. It reloads from page one and then sets the base
        // fragment's touch-disabled state, which initViews checks before calling it.
        fetchStudents(true, studentsType);
        setTouchDisabled(true);
    }

    @Override
    public void initViews(View v) {
        // Every field is read from the arguments again each time the view is built, so values
        // given to setBatchInfo or setBatchCode are replaced here.
        batchCode = getArguments().getString("PARAM_BATCH_CODE");
        batchName = getArguments().getString("PARAM_BATCH_NAME");
        shareMessage = getArguments().getString("PARAM_BATCH_SHARE_MESSAGE");
        // A missing batch id or owner id defaults to -1. A missing course id reads as 0 because no
        // default is given.
        batchId = getArguments().getInt("PARAM_BATCH_ID", -1);
        batchOwnerId = getArguments().getInt("PARAM_BATCH_OWNER_ID", -1);
        isOnlineBatch = getArguments().getBoolean("PARAM_IS_ONLINE_BATCH", false);
        // Settings may be absent, and canManageStudents then grants management.
        coownerSettings = getArguments().getParcelable("param_coowner_settings");
        // A missing type falls back to the current-student list.
        studentsType = getArguments().getString("PARAM_STUDENTS_TYPE", AppConstants.StudentsType.CURRENT.getValue());
        isBatchJoinRequest = getArguments().getBoolean("PARAM_IS_BATCH_JOIN_REQUEST", false);
        courseId = getArguments().getInt("PARAM_COURSE_ID");
        isOnlineCourse = getArguments().getBoolean("PARAM_IS_ONLINE_COURSE", false);

        // The online wording applies to online batches and online courses alike.
        if (isOnlineBatch || isOnlineCourse) {
            binding.emptyTitle.setText(getString(R.string.no_students_in_course));
            binding.emptySubtitle.setText(getString(R.string.no_purchase_done_yet));
        }

        // This block runs after the online block, so for inactive tabs its title replaces the
        // online wording.
        if (isActive() == 0) {
            if (isBatchJoinRequest) {
                binding.emptyTitle.setText(getString(R.string.no_student_has_sent_join_request));
            } else {
                binding.emptyTitle.setText(getString(R.string.no_inactive_students_in_batch));
            }
            // The subtitle is hidden, so the text set next stays invisible until displayStudents
            // makes it visible.
            binding.emptySubtitle.setVisibility(View.GONE);
            binding.emptySubtitle.setText(getString(R.string.no_purchase_done_yet));
        }

        // The scroll listener below casts the layout manager to LinearLayoutManager, so this must
        // stay a linear manager.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        setupAdapter();

        binding.swipeRefreshLayout.setOnRefreshListener(() -> {
            onSwipeRefresh();
        });

        binding.recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                                .getLayoutManager();
                        // Loads the next page once the end of the list is reached. The isLoading
                        // and hasNextPage checks stop repeated scroll callbacks from firing
                        // duplicate or pointless requests.
                        if (linearLayoutManager.findLastVisibleItemPosition() + 1 == linearLayoutManager.getItemCount()
                                && !studentListPresenter.isLoading() && studentListPresenter.hasNextPage()) {
                            fetchStudents(false, studentsType);
                        }
                    }
                });

        // A new timer is made each time the view is built, because onDestroyView cancels the
        // previous one and a cancelled Timer cannot be reused.
        timer = new Timer();

        // The first load happens here only when the creator asked for it and touch is not
        // currently disabled.
        if (getArguments().getBoolean("PARAM_PERFORM_API", false) && !isTouchDisabledState()) {
            onPermissionsRationale();
        }

        // The share buttons are wired last, after the first load may already have started.
        setListeners();
    }

    private void onSwipeRefresh() {
        // The pull-to-refresh spinner is cleared first, and the reload then starts from page one.
        binding.swipeRefreshLayout.setRefreshing(false);
        fetchStudents(true, studentsType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes trigger a full reload from the first page, but only on RESULT_OK.
        if (requestCode == 1554 && resultCode == Activity.RESULT_OK) {
            fetchStudents(true, studentsType);
        }
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            fetchStudents(true, studentsType);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement StudentsFragmentListener. Otherwise attaching fails
        // with a RuntimeException.
        if (context instanceof StudentsFragmentListener) {
            listener = (StudentsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement StudentsFragmentListener");
        }
    }

    @Override
    public void hideProgress() {
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    public void acceptAllJoinRequests() {
        // Without edit rights, the accept-all click is ignored.
        if (listener.canEditBatch()) {
            // Because acceptAll is true, every pending request is covered, so -1 is passed in
            // place of a single student id.
            studentListPresenter.updateJoinRequest(batchCode, -1, true, true);
        }
    }

    @Override
    public void refreshStudentList() {
        // The list reloads first. Then the application's batch event bus is told whether this tab
        // is the active one, followed by a batch-updated event and a refresh event.
        fetchStudents(true, studentsType);
        //publish to event bus
        ((ValmeraApplication) requireContext().getApplicationContext()).getBatchEventBus().send(new ActiveStatusEvent((isActive() == 1)));
        ((ValmeraApplication) requireContext().getApplicationContext()).getBatchEventBus().send(new BatchUpdatedEvent());
        ((ValmeraApplication) requireContext().getApplicationContext()).getBatchEventBus().send(new RefreshDataEvent());
    }

    public void fetchStudents(boolean clearPreviousResults, String studentsType) {
        // A true flag empties the adapter and resets the presenter's offset before fetching page one. A
        // false flag appends the next page.
        if (clearPreviousResults) {
            studentsAdapter.clearStudents();
            studentListPresenter.resetOffset();
            // hasNextPage is forced true so the scroll listener can page again after a reset.
            studentListPresenter.setHasNextPage(true);
        }
        // Course instances fetch by courseId and batch instances fetch by batchCode. The flag
        // decides the source.
        if(isOnlineCourse) studentListPresenter.fetchCourseStudents(courseId, studentsType);
        else studentListPresenter.fetchBatchStudents(batchCode, studentsType);
    }

    /**
     * canEditBatch gates every accept, decline, accept-all, selection and options action. The
     * other methods let the list push its count and join-button state to the host, and let the
     * host ask for a reload.
     */
    public interface StudentsFragmentListener {
        boolean canEditBatch();

        void updateStudentCount(int count);

        void setJoinButtonVisible(boolean toShow);

        void onBatchRefreshRequested();
    }
}
