/*
 * Hosts a StudentListFragment for one batch's join requests and acts as its
 * StudentsFragmentListener, so the fragment drives this screen's count label and accept-all
 * button. onCreate reuses a fragment the manager already holds and builds a new one from the
 * launch intent's extras only when none exists. Accept-all clicks and batch refresh requests go
 * back to that fragment, and edit rights come from the premium extra in the same intent.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import co.valmera.app.R;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.utils.AppConstants;

/**
 * Lists a batch's pending join requests, opened with the extras BatchStudentsFragment puts. The
 * accept-all button stays visible while requests are left.
 */
public class RequestedStudentsActivity extends BaseActivity implements StudentListFragment.StudentsFragmentListener {

    /**
     * Set in onCreate to either the restored or the new fragment. The click handler and
     * onBatchRefreshRequested both dereference it.
     */
    public StudentListFragment fragment;
    public TextView studentCount;
    public View acceptAllButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requested_students);
        studentCount = findViewById(R.id.tv_requested_student_count);
        acceptAllButton = findViewById(R.id.btn_requested_accept_all);

        // After recreation the fragment manager has already restored the fragment, so looking it
        // up first avoids adding a second copy to the container.
        fragment = (StudentListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_requested_students_container);
        if (fragment == null) {
            Intent intent = getIntent();
            // Loads on creation (PARAM_PERFORM_API), as the inactive-style join-request list.
            fragment = StudentListFragment.newBatchInstance(intent.getStringExtra("PARAM_BATCH_SHARE_MESSAGE"),
                    intent.getStringExtra("PARAM_BATCH_CODE"), intent.getStringExtra("PARAM_BATCH_NAME"),
                    intent.getIntExtra("PARAM_BATCH_ID", -1), intent.getIntExtra("PARAM_BATCH_OWNER_ID", -1),
                    intent.getBooleanExtra("PARAM_IS_ONLINE_BATCH", false), AppConstants.StudentsType.REQUESTED.getValue(),
                    intent.getParcelableExtra("param_coowner_settings"), true, false, true);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_requested_students_container, fragment).commit();
        }
        // The lambda reads the field when clicked, so it uses whichever fragment onCreate settled
        // on.
        acceptAllButton.setOnClickListener(v -> fragment.acceptAllJoinRequests());
    }

    @Override
    public boolean canEditBatch() {
        // A missing extra means false, and then the fragment's accept, decline, accept-all and
        // options actions all do nothing.
        return getIntent().getBooleanExtra("PARAM_IS_BATCH_PREMIUM", false);
    }

    @Override
    public void updateStudentCount(int count) {
        // The label is only ever shown here, never hidden, once the fragment reports a count.
        studentCount.setText(getString(R.string.batch_details_student_count, count));
        studentCount.setVisibility(View.VISIBLE);
    }

    @Override
    public void setJoinButtonVisible(boolean toShow) {
        acceptAllButton.setVisibility(toShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBatchRefreshRequested() {
        // Reloads from the first page with the fragment's own list type, which for this screen is
        // the requested type passed in onCreate.
        fragment.fetchStudents(true, fragment.studentsType);
    }
}
