/*
 * Shows a batch's or course's students on two tabbed pages, active and inactive, each a
 * StudentListFragment inside a ViewPager. A debounced search box and batch event-bus messages both
 * act on the two pages together: they set search queries, refetch students or push a new batch
 * code. Arguments from newInstance or newCourseInstance are read in initViews, where a batchId of
 * -1 selects course mode. The host activity must implement StudentsFragmentListener, whose
 * canEditBatch gates the add-student and join-request actions. onCreateView must create the
 * binding before initViews uses it, and onDestroyView tears down the streams and the timer that
 * initViews set up.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.R;
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.ErrorLogger;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.CompositeDisposable;

import databinding.FragmentBatchStudentsBinding;

import adapters.BatchStudentsPagerAdapter;

import events.ActiveStatusEvent;
import events.BatchCodeEvent;

public class BatchStudentsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * reusedFragment holds whichever page was found already restored in the child fragment
     * manager, the inactive one if both were.
     */
    public StudentListFragment activeFragment, inactiveFragment, reusedFragment;
    /**
     * Ids missing from the arguments read as -1, except courseId, which reads 0.
     */
    public int batchId, tutorId, batchOwnerId, courseId;
    public FragmentBatchStudentsBinding binding;
    public BatchStudentsPagerAdapter pagerAdapter;
    public boolean isOnlineBatch = false, isOnlineCourse = false;
    public BatchCoownerSettings coownerSettings;
    public StudentListFragment.StudentsFragmentListener listener;
    /**
     * statusFilter is passed to every fetchStudents call and starts at CURRENT.
     */
    public String batchCode, statusFilter = AppConstants.StudentsType.CURRENT.getValue(), batchName, shareMessage;
    public HelpVideoData helpVideo = null;
    public Timer refreshTimer;
    /**
     * Stays null until setupSearch creates it.
     */
    public io.reactivex.subjects.PublishSubject<String> queryPublisher = null;
    public final Handler handler = new Handler();
    public CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Batch mode puts no course keys in the arguments, so initViews reads courseId as 0 and
     * isOnlineCourse as false.
     */
    public static BatchStudentsFragment newInstance(String shareMessage, String batchCode, String batchName, int batchId, int tutorId, int batchOwnerId, boolean isOnlineBatch, BatchCoownerSettings coownerSettings) {
        Bundle args = new Bundle();
        args.putString("PARAM_BATCH_CODE", batchCode);
        args.putString("PARAM_BATCH_NAME", batchName);
        args.putString("PARAM_BATCH_NAME", batchName);
        args.putString("PARAM_BATCH_SHARE_MESSAGE", shareMessage);
        args.putInt("PARAM_BATCH_ID", batchId);
        args.putInt("PARAM_TUTOR_ID", tutorId);
        args.putInt("PARAM_BATCH_OWNER_ID", batchOwnerId);
        args.putBoolean("PARAM_IS_ONLINE_BATCH", isOnlineBatch);
        args.putParcelable("param_coowner_settings", coownerSettings);
        BatchStudentsFragment fragment = new BatchStudentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves out PARAM_BATCH_ID, so initViews reads batchId as -1 and builds course pages.
     * PARAM_BATCH_OWNER_ID is also absent, so batchOwnerId reads -1 and canManageStudents returns
     * true.
     */
    public static BatchStudentsFragment newCourseInstance(boolean isOnlineCourse, int courseId, BatchCoownerSettings coownerSettings) {
        Bundle args = new Bundle();
        args.putInt("PARAM_COURSE_ID", courseId);
        args.putBoolean("PARAM_IS_ONLINE_COURSE", isOnlineCourse);
        args.putParcelable("param_coowner_settings", coownerSettings);

        BatchStudentsFragment fragment = new BatchStudentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void subscribeToEvents() {
        // This subscription joins disposables, so onDestroyView disposes it together with the search stream.
        disposables.add(((ValmeraApplication) requireActivity().getApplicationContext()).getBatchEventBus()
                .toObservable()
                .subscribe(o -> onBatchEventReceived(o)));
    }


    /**
     * Index 0 is the active tab and index 1 the inactive one, matching the order initViews adds
     * the pages. For example, counts 12 and 3 give the active label followed by " (12)" and the
     * inactive label followed by " (3)".
     */
    public void updateTabTitles(int activeCnt, int inactiveCnt) {
        binding.tabLayout.getTabAt(0).setText(getString(R.string.active_caps) + " (" + activeCnt + ")");
        binding.tabLayout.getTabAt(1).setText(getString(R.string.inactive_caps) + " (" + inactiveCnt + ")");
    }

    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    /**
     * The binding is assigned before setupViews runs injection, because the rest of the fragment
     * reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBatchStudentsBinding.inflate(inflater, container, false);
        setupViews(binding.getRoot());
        return binding.getRoot();
    }

    private void setupViews(View view) {
        getActivityComponent().inject(this);
        setParentView((ViewGroup) view);
    }

    /**
     * Clears the host listener and drops any pending handler callbacks so none run after
     * destruction.
     */
    @Override
    public void onDestroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    /**
     * Disposing stops both the debounced search stream and the event-bus subscription; the timer
     * cancelled here is the one created in initViews.
     */
    @Override
    public void onDestroyView() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        refreshTimer.cancel();
        super.onDestroyView();
    }

    private void bindClickListeners() {
        binding.searchBar.layoutSearch.setOnClickListener(this);
        binding.tvStudentsType.setOnClickListener(this);
        binding.buttonAddStudents.setOnClickListener(this);
    }

    /**
     * Forwards to the visible page only while that page's touch is not disabled, then disables
     * this fragment's touch. Online batches and courses hide the offline-only views; offline ones
     * show them and try to show the help button.
     */
    @Override
    public void onPermissionsRationale() {
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            BaseFragment f = (BaseFragment) pagerAdapter.getItem(binding.viewPager.getCurrentItem());
            if (!f.isTouchDisabledState()) {
                f.onPermissionsRationale();
                setTouchDisabled(true);
            }
        }

        if (isOnlineBatch || isOnlineCourse) {
            binding.offlineOnlyLayout.setVisibility(View.GONE);
            binding.offlineOnlyView.setVisibility(View.GONE);
        } else {
            binding.offlineOnlyLayout.setVisibility(View.VISIBLE);
            binding.offlineOnlyView.setVisibility(View.VISIBLE);
            showHelpVideoButton();
        }
    }

    /**
     * Takes the first non-null video whose type is ADD_STUDENT. Because helpVideo is assigned only
     * on a match, a video found on an earlier call stays in place. The button is visible only for
     * a tutor. activeFragment must already exist, so this depends on initViews having run.
     */
    private void showHelpVideoButton() {
        // Look for the add-student help video
        if (activeFragment.studentListPresenter.getHelpVideo() != null) {
            for (HelpVideoData h : (Iterable<HelpVideoData>) activeFragment.studentListPresenter.getHelpVideo()) {
                if (h != null && h.getType().equals(AppConstants.HelpVideoType.ADD_STUDENT.getValue())) {
                    this.helpVideo = h;
                    break;
                }
            }

            if (helpVideo != null && activeFragment.studentListPresenter.isCurrentUserTutor()) {
                binding.helpVideoLayout.getRoot().setVisibility(View.VISIBLE);
                binding.helpVideoLayout.helpVideoText.setText(helpVideo.getButtonText());
            } else {
                binding.helpVideoLayout.getRoot().setVisibility(View.GONE);
            }

            // The click listener is set whenever the video list exists, even when the button is
            // hidden.
            binding.helpVideoLayout.getRoot().setOnClickListener(this::onHelpVideoClicked);
        }
    }

    @Override
    public void initViews(View view) {
        batchCode = getArguments().getString("PARAM_BATCH_CODE");
        batchName = getArguments().getString("PARAM_BATCH_NAME");
        shareMessage = getArguments().getString("PARAM_BATCH_SHARE_MESSAGE");
        batchId = getArguments().getInt("PARAM_BATCH_ID", -1);
        tutorId = getArguments().getInt("PARAM_TUTOR_ID", -1);
        batchOwnerId = getArguments().getInt("PARAM_BATCH_OWNER_ID", -1);
        isOnlineBatch = getArguments().getBoolean("PARAM_IS_ONLINE_BATCH", false);
        coownerSettings = getArguments().getParcelable("param_coowner_settings");
        statusFilter = AppConstants.StudentsType.CURRENT.getValue();
        courseId = getArguments().getInt("PARAM_COURSE_ID");
        isOnlineCourse = getArguments().getBoolean("PARAM_IS_ONLINE_COURSE", false);

        // Search is wired before the pages are built; its debounced output later calls both pages.
        setupSearch();

        pagerAdapter = new BatchStudentsPagerAdapter(getChildFragmentManager());
        // Looks up a page already restored under the pager's id and key, so recreation reuses it
        // instead of adding a duplicate.
        activeFragment = (StudentListFragment) BatchStudentsPagerAdapter.findFragment(getChildFragmentManager(), binding.viewPager.getId(), pagerAdapter.getFragmentKey(getString(R.string.active_caps)));

        if (activeFragment == null) {
            // batchId -1 selects course pages. The active and inactive calls differ only in one
            // boolean: the second-to-last for batch pages and the last for course pages.
            if (batchId != -1)
                activeFragment = StudentListFragment.newBatchInstance(shareMessage, batchCode, batchName, batchId, batchOwnerId, isOnlineBatch, statusFilter, coownerSettings, false, true, false);
            else
                activeFragment = StudentListFragment.newCourseInstance(isOnlineCourse, courseId, statusFilter, coownerSettings, false, true);
        } else {
            reusedFragment = activeFragment;
        }
        // The add order fixes tab positions, active at 0 and inactive at 1, as updateTabTitles
        // expects.
        pagerAdapter.addFragment(activeFragment, getString(R.string.active_caps));

        inactiveFragment = (StudentListFragment) BatchStudentsPagerAdapter.findFragment(getChildFragmentManager(), binding.viewPager.getId(), pagerAdapter.getFragmentKey(getString(R.string.inactive_caps)));

        if (inactiveFragment == null) {
            if (batchId != -1)
                inactiveFragment = StudentListFragment.newBatchInstance(shareMessage, batchCode, batchName, batchId, batchOwnerId, isOnlineBatch, statusFilter, coownerSettings, false, false, false);
            else
                inactiveFragment = StudentListFragment.newCourseInstance(isOnlineCourse, courseId, statusFilter, coownerSettings, false, false);
        } else {
            reusedFragment = inactiveFragment;
        }
        pagerAdapter.addFragment(inactiveFragment, getString(R.string.inactive_caps));
        binding.viewPager.setAdapter(pagerAdapter);
        // Setting the limit to the page count (2) keeps both pages alive, since search and events
        // refetch both at once.
        binding.viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            // Applies the same touch-disabled gate as onPermissionsRationale to each newly
            // selected page.
            @Override
            public void onPageSelected(int position) {
                BaseFragment f = (BaseFragment) pagerAdapter.getItem(position);
                if (!f.isTouchDisabledState()) {
                    f.onPermissionsRationale();
                    setTouchDisabled(true);
                }
            }
        });

        // The timer, event subscription and click listeners are set up last, after the pages they
        // reference exist.
        refreshTimer = new Timer();
        subscribeToEvents();
        bindClickListeners();
    }

    private void setupSearch() {
        binding.searchBar.searchView.findViewById(androidx.appcompat.R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));

        queryPublisher = io.reactivex.subjects.PublishSubject.create();
        // Only the last value in a quiet 750 ms window passes through. For example, submitting
        // "ab" then clearing the box 0.5 s later delivers only "". Results arrive on the main
        // thread because filterStudents touches the fragments.
        disposables.add(queryPublisher
                .debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(query -> filterStudents(query),
                        error -> error.printStackTrace()));

        binding.searchBar.searchView.setOnCloseListener(this::onSearchClosed);
        // Submitted queries and a cleared query go into the stream; typing does not trigger a search.
        binding.searchBar.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Only a cleared box pushes a value, which resets the search. Returning false
                // leaves SearchView's default handling in place.
                if (newText.isEmpty()) getQuerySubject(BatchStudentsFragment.this).onNext(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submission as handled.
                getQuerySubject(BatchStudentsFragment.this).onNext(query);
                return true;
            }
        });

        binding.searchBar.searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBinding(BatchStudentsFragment.this).searchBar.searchLabel.setVisibility(View.GONE);
            }
        });
        binding.searchBar.searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus with an empty query collapses the search view and shows the label
                // again.
                if (!hasFocus && getBinding(BatchStudentsFragment.this).searchBar.searchView.getQuery().toString().isEmpty()) {
                    getBinding(BatchStudentsFragment.this).searchBar.searchView.onActionViewCollapsed();
                    getBinding(BatchStudentsFragment.this).searchBar.searchLabel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The checks short-circuit left to right, so coownerSettings is read only when non-null. For
     * example, owner id 42, non-null settings, a user who is not the owner and a permission other
     * than YES give false, and callers show the access-error toast.
     */
    private boolean canManageStudents() {
        return batchOwnerId == -1
                || coownerSettings == null
                || activeFragment.studentListPresenter.isBatchOwner(batchOwnerId)
                || (coownerSettings.getStudentManagementPermission() == AppConstants.ActiveStatus.YES.getValue());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A host that does not implement StudentsFragmentListener makes attachment fail with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StudentListFragment.StudentsFragmentListener) {
            listener = (StudentListFragment.StudentsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement StudentsFragmentListener");
        }
    }

    /**
     * The two event types are checked separately. ActiveStatusEvent refetches one page: active
     * when isActive is false, inactive when it is true. BatchCodeEvent stores the new code and
     * pushes it to both pages.
     */
    public final void onBatchEventReceived(Object object) {
        if (object instanceof ActiveStatusEvent) {
            if (!((ActiveStatusEvent) object).isActive()) {
                activeFragment.fetchStudents(true, statusFilter);
            } else {
                inactiveFragment.fetchStudents(true, statusFilter);
            }
        }

        if (object instanceof BatchCodeEvent) {
            batchCode = ((BatchCodeEvent) object).getBatchCode();
            activeFragment.setBatchCode(batchCode);
            inactiveFragment.setBatchCode(batchCode);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.layout_search) {
            onSearchLayoutClick();

        } else if (i == R.id.tv_students_type) {
            onJoinRequestsClick();

        } else if (i == R.id.button_add_students) {
            onAddStudentsClick();

        }
    }

    public final void onHelpVideoClicked(View v) {
        DeeplinkRouter.INSTANCE.openHelpVideo(getActivity(), helpVideo);
    }

    /**
     * A non-empty query is set on both pages; an empty or null query clears it with null. Either
     * way both pages refetch with the current statusFilter. For example, "ab" sets "ab" on both
     * and refetches twice.
     */
    public final void filterStudents(String query) {
        if (!TextUtils.isEmpty(query)) {
            activeFragment.studentListPresenter.setSearchQuery(query);
            inactiveFragment.studentListPresenter.setSearchQuery(query);
            activeFragment.fetchStudents(true, statusFilter);
            inactiveFragment.fetchStudents(true, statusFilter);
        } else {
            activeFragment.studentListPresenter.setSearchQuery(null);
            inactiveFragment.studentListPresenter.setSearchQuery(null);
            activeFragment.fetchStudents(true, statusFilter);
            inactiveFragment.fetchStudents(true, statusFilter);
        }
    }

    public final boolean onSearchClosed() {
        binding.searchBar.searchLabel.setVisibility(View.VISIBLE);
        // Returning false lets SearchView also run its default close behaviour.
        return false;
    }

    /**
     * Does nothing unless the host allows editing. An analytics failure is only logged and does
     * not block the action, and tutor_id is sent only when it is not -1.
     */
    public void onAddStudentsClick() {
        if (listener.canEditBatch()) {
            try {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("batch_id", batchId);
                properties.put("batch_name", batchName);
                properties.put("screen_name", "students_tab");
                if (tutorId != -1) properties.put("tutor_id", tutorId);
                WebEngageCentrailzedEvents.INSTANCE.triggerWebEngageEvent("batch_add_students_click", properties, requireContext());
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }

            if (canManageStudents())
                listener.onBatchRefreshRequested();
            else
                showToast(R.string.faculty_access_error);
        }
    }

    public void onSearchLayoutClick() {
        // Expands the search view only when it is collapsed; an open view is left as it is.
        if (binding.searchBar.searchView.isIconified()) {
            binding.searchBar.searchLabel.setVisibility(View.GONE);
            binding.searchBar.searchView.setIconified(false);
        }
    }

    /**
     * Analytics fire only for a tutor, and opening the join-requests screen needs both
     * canEditBatch and canManageStudents. The extras reuse this fragment's argument keys, and
     * PARAM_IS_BATCH_PREMIUM is always true inside this branch.
     */
    public void onJoinRequestsClick() {
        if (activeFragment != null
                && activeFragment.studentListPresenter != null
                && activeFragment.studentListPresenter.isCurrentUserTutor()) {
            try {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("batch_id", batchId);
                properties.put("batch_name", batchName);
                properties.put("tutor_id", activeFragment.studentListPresenter.getDataManager().getTutorId());
                WebEngageCentrailzedEvents.INSTANCE.triggerWebEngageEvent("batch_add_students_join_requests_click", properties, requireContext());
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }

        if (listener.canEditBatch()) {
            if (canManageStudents()) {
                Intent intent = new Intent(getContext(), RequestedStudentsActivity.class);
                intent.putExtra("PARAM_BATCH_CODE", batchCode);
                intent.putExtra("PARAM_BATCH_SHARE_MESSAGE", shareMessage);
                intent.putExtra("PARAM_BATCH_ID", batchId);
                intent.putExtra("PARAM_BATCH_NAME", batchName);
                intent.putExtra("PARAM_BATCH_OWNER_ID", batchOwnerId);
                intent.putExtra("PARAM_IS_ONLINE_BATCH", isOnlineBatch);
                intent.putExtra("param_coowner_settings", coownerSettings);
                intent.putExtra("PARAM_COURSE_ID", courseId);
                intent.putExtra("PARAM_IS_ONLINE_COURSE", isOnlineCourse);
                intent.putExtra("PARAM_IS_BATCH_PREMIUM", listener.canEditBatch());
                startActivity(intent);
            } else
                showToast(R.string.faculty_access_error);
        }
    }

    /**
     * Stores the new values, which later canManageStudents checks use, and pushes them to both
     * pages.
     */
    public void updateBatchInfo(String batchCode, int batchOwnerId) {
        this.batchCode = batchCode;
        this.batchOwnerId = batchOwnerId;
        activeFragment.setBatchInfo(batchCode, batchOwnerId);
        inactiveFragment.setBatchInfo(batchCode, batchOwnerId);
    }

    /**
     * The stored filter applies to later fetches; choosing REQUESTED opens join requests at once.
     */
    public void onStatusChanged(String status) {
        this.statusFilter = status;
        if (status.equals(AppConstants.StudentsType.REQUESTED.getValue()))
            onJoinRequestsClick();
    }

    /**
     * Static accessors that let the anonymous listeners in setupSearch reach the fragment's
     * fields.
     */
    public static FragmentBatchStudentsBinding getBinding(BatchStudentsFragment batchStudentsFragment) {
        return batchStudentsFragment.binding;
    }

    public static BatchStudentsPagerAdapter getPagerAdapter(BatchStudentsFragment batchStudentsFragment) {
        return batchStudentsFragment.pagerAdapter;
    }

    public static io.reactivex.subjects.PublishSubject getQuerySubject(BatchStudentsFragment batchStudentsFragment) {
        return batchStudentsFragment.queryPublisher;
    }
}
