/*
 * Hosts the students fragment of a batch or a course and relays its requests. onCreate reuses the
 * restored fragment or builds one from intent extras, then wires the join button to it. The
 * listener methods answer edit rights from the session, show the count, toggle the join button and
 * refresh both student lists.
 */
package co.valmera.app.ui.tutor.batchdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import co.valmera.app.R;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.SessionViewModel;
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentsFragment;
import co.valmera.app.ui.tutor.batchdetails.students.StudentListFragment;

/**
 * Shows a batch's students (or a course's, when PARAM_BATCH_ID is -1) with the ids of its intent
 * extras, under the same keys BatchStudentsFragment uses for its arguments.
 */
public class BatchDetailsActivity extends BaseActivity implements StudentListFragment.StudentsFragmentListener {

    /**
     * Assigned in onCreate on every path, restored or new. The join click and the refresh both
     * read it.
     */
    public BatchStudentsFragment fragment;
    public TextView studentCount;
    public View joinButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_details);
        studentCount = findViewById(R.id.tv_batch_details_student_count);
        joinButton = findViewById(R.id.btn_batch_details_join);

        // After recreation the fragment manager has already restored the fragment, so a second one
        // is not added.
        fragment = (BatchStudentsFragment) getSupportFragmentManager().findFragmentById(R.id.fl_batch_details_container);
        if (fragment == null) {
            Intent intent = getIntent();
            BatchCoownerSettings coownerSettings = intent.getParcelableExtra("param_coowner_settings");
            // A batch id of -1, the default when the extra is absent, selects the course branch.
            // There the course id defaults to 0.
            int batchId = intent.getIntExtra("PARAM_BATCH_ID", -1);
            if (batchId != -1) {
                // Missing tutor and owner ids default to -1 and the online flag to false; the
                // string extras may be null.
                fragment = BatchStudentsFragment.newInstance(intent.getStringExtra("PARAM_BATCH_SHARE_MESSAGE"),
                        intent.getStringExtra("PARAM_BATCH_CODE"), intent.getStringExtra("PARAM_BATCH_NAME"), batchId,
                        intent.getIntExtra("PARAM_TUTOR_ID", -1), intent.getIntExtra("PARAM_BATCH_OWNER_ID", -1),
                        intent.getBooleanExtra("PARAM_IS_ONLINE_BATCH", false), coownerSettings);
            } else {
                fragment = BatchStudentsFragment.newCourseInstance(intent.getBooleanExtra("PARAM_IS_ONLINE_COURSE", false),
                        intent.getIntExtra("PARAM_COURSE_ID", 0), coownerSettings);
            }
            // commit is asynchronous, so the fragment's view does not exist yet when onCreate
            // continues.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_batch_details_container, fragment).commit();
        }
        // Set outside the null check, so a restored fragment gets the click too.
        joinButton.setOnClickListener(v -> fragment.onJoinRequestsClick());

        // The tab pages are added when the fragment's pager is first laid out; a post on a view that
        // is not yet attached runs after that first layout, so the page on screen then loads.
        findViewById(R.id.fl_batch_details_container).post(() -> fragment.onPermissionsRationale());
    }

    @Override
    public boolean canEditBatch() {
        // Each call goes through ViewModelProvider, which returns the same activity-scoped
        // SessionViewModel every time.
        return new ViewModelProvider(this, viewModelFactory).get(SessionViewModel.class).isCurrentUserTutor();
    }

    @Override
    public void updateStudentCount(int count) {
        studentCount.setText(getString(R.string.batch_details_student_count, count));
        studentCount.setVisibility(View.VISIBLE);
    }

    @Override
    public void setJoinButtonVisible(boolean toShow) {
        joinButton.setVisibility(toShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBatchRefreshRequested() {
        // Both the active and the inactive lists refetch with true and the same statusFilter, so a
        // change seen in one tab also shows in the other.
        fragment.activeFragment.fetchStudents(true, fragment.statusFilter);
        fragment.inactiveFragment.fetchStudents(true, fragment.statusFilter);
    }
}
