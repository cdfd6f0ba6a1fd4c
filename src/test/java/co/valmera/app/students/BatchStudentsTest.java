/*
 * Opens BatchDetailsActivity with batch or course extras as the logged-in tutor and drives its
 * students fragment through tabs, paging, search, dialogs, join requests, help video, profile and
 * co-owner permissions. Fetches finish asynchronously, so each step waits on adapter counts or on
 * how many requests the server received per path. The server's batch lists, read and edited
 * through batchList, show what each action changed. Helpers reach into the fragments' adapters and
 * bindings directly.
 */
package co.valmera.app.students;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import co.valmera.app.AppTestBase;
import co.valmera.app.R;
import co.valmera.app.ui.base.SessionViewModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentsFragment;
import co.valmera.app.ui.tutor.batchdetails.students.StudentListFragment;
import co.valmera.app.ui.tutor.batchdetails.students.RequestedStudentsActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The batch students screen, from BatchDetailsActivity as a logged-in tutor (tutorId 11). */
public class BatchStudentsTest extends AppTestBase {

    @Before
    public void asTutor() {
        logInTutor();
    }

    private BatchDetailsActivity open(Intent extras) {
        Intent intent = new Intent(app, BatchDetailsActivity.class).putExtras(extras);
        return Robolectric.buildActivity(BatchDetailsActivity.class, intent).setup().get();
    }

    private BatchDetailsActivity open(String code, int ownerId, BatchCoownerSettings coowner) {
        // The batch id follows from the code: MATH7 gives 7, any other code 8. The tutor id is
        // always 11, so an owner id other than 11 leaves access to the co-owner settings.
        return open(new Intent().putExtra("PARAM_BATCH_ID", code.equals("MATH7") ? 7 : 8)
                .putExtra("PARAM_BATCH_CODE", code).putExtra("PARAM_BATCH_NAME", code)
                .putExtra("PARAM_TUTOR_ID", 11).putExtra("PARAM_BATCH_OWNER_ID", ownerId)
                .putExtra("PARAM_BATCH_SHARE_MESSAGE", "Join with code " + code)
                .putExtra("param_coowner_settings", coowner));
    }

    private static int count(StudentListFragment tab) {
        // -1 tells an adapter not yet created apart from an empty list, so an await on a count of
        // 0 cannot pass too early.
        return tab.studentsAdapter == null ? -1 : tab.studentsAdapter.getItemCount();
    }

    private static View row(StudentListFragment tab, int position, int id) {
        // Waits until the row at that position is laid out, then returns the child view with the
        // given id from it.
        await(() -> tab.binding.recyclerView.findViewHolderForAdapterPosition(position) != null);
        return tab.binding.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String name(StudentListFragment tab, int position) {
        return tab.studentsAdapter.students.get(position).getName();
    }

    private static String tab(BatchStudentsFragment f, int i) {
        return f.binding.tabLayout.getTabAt(i).getText().toString();
    }

    private int requests(String path) {
        return server.received(path).size();
    }

    private JsonArray batchList(String code, String list) {
        // Finds the batch by code in the server's state and returns its named list; an unknown
        // code fails the test.
        for (Object b : server.state().getAsJsonArray("batches")) {
            JsonObject batch = (JsonObject) b;
            if (batch.get("code").getAsString().equals(code)) return batch.getAsJsonArray(list);
        }
        throw new AssertionError(code);
    }

    @Test
    public void tabsListPagedStudentsWithCountsAndEmptyState() throws Exception {
        BatchStudentsFragment f = open("MATH7", 11, null).fragment;
        // The first page holds 20 of the 25 active students, while the tab titles show the full
        // totals.
        await(() -> count(f.activeFragment) == 20);
        assertEquals("ACTIVE (25)", tab(f, 0));
        assertEquals("INACTIVE (3)", tab(f, 1));

        // Scrolling to the last loaded row requests the second page, which holds the other 5.
        f.activeFragment.binding.recyclerView.scrollToPosition(19);
        await(() -> count(f.activeFragment) == 25);
        f.activeFragment.binding.recyclerView.scrollToPosition(24);
        await(() -> true);
        // The second page is shorter than 20, so reaching its end asks for no third page: the
        // server saw two requests.
        assertFalse("a short page ends paging", f.activeFragment.binding.swipeRefreshLayout.isRefreshing());
        assertEquals(2, requests("batches/MATH7/students"));

        // The refresh listener is read from SwipeRefreshLayout's private field and called
        // directly; the refresh reloads only the first page, giving a third request and 20 rows.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(f.activeFragment.binding.swipeRefreshLayout)).onRefresh();
        await(() -> requests("batches/MATH7/students") == 3 && count(f.activeFragment) == 20);

        f.binding.tabLayout.getTabAt(1).select();
        await(() -> count(f.inactiveFragment) == 3);
        // The fourth request is the inactive tab's first fetch, sent with isActive 0.
        assertEquals("0", server.received("batches/MATH7/students").get(3).get("isActive").getAsString());
        assertEquals("Inactive", ((TextView) row(f.inactiveFragment, 0, R.id.tv_status)).getText().toString());
        // The status label shows only on inactive rows.
        assertEquals(View.GONE, row(f.activeFragment, 0, R.id.tv_status).getVisibility());

        // SCI8 has no inactive students, so that tab shows its empty state and title.
        BatchStudentsFragment science = open("SCI8", 11, null).fragment;
        science.binding.tabLayout.getTabAt(1).select();
        await(() -> science.inactiveFragment.binding.emptyStateLayout.getVisibility() == View.VISIBLE);
        assertEquals("No inactive students in this batch", science.inactiveFragment.binding.emptyTitle.getText().toString());
    }

    @Test
    public void searchDebouncesAndRefetchesBothTabs() {
        BatchStudentsFragment f = open("MATH7", 11, null).fragment;
        await(() -> count(f.activeFragment) == 20);
        f.binding.searchBar.searchView.setIconified(false);
        f.binding.searchBar.searchView.setQuery("Aarav", true);
        // Submitted right after the first query, so the debounce drops the first one and no
        // request carries it.
        f.binding.searchBar.searchView.setQuery("Shah", true);
        await(() -> count(f.activeFragment) == 1 && f.inactiveFragment.binding.emptyStateLayout.getVisibility() == View.VISIBLE);
        assertEquals("Aarav Shah", name(f.activeFragment, 0));
        assertEquals("No results found", f.inactiveFragment.binding.emptyTitle.getText().toString());
        assertFalse("debounced away", server.received("batches/MATH7/students").toString().contains("Aarav"));
        // One initial active fetch plus one search fetch for each tab makes three.
        assertEquals(3, requests("batches/MATH7/students"));

        // Clearing the query refetches both tabs, and the request carries no keyword.
        f.binding.searchBar.searchView.setQuery("", false);
        await(() -> count(f.activeFragment) == 20 && count(f.inactiveFragment) == 3);
        assertFalse(server.received("batches/MATH7/students").get(4).has("keyword"));
    }

    @Test
    public void removeThroughSheetAndConfirmRefreshesBothTabs() {
        BatchStudentsFragment f = open("MATH7", 11, null).fragment;
        await(() -> count(f.activeFragment) == 20);
        assertEquals("Aarav Shah", name(f.activeFragment, 0));
        // The action button opens a sheet; option 1 followed by confirm removes the student.
        row(f.activeFragment, 0, R.id.action_button).performClick();
        tapInLatestDialog(R.id.tv_option_1);
        tapInLatestDialog(R.id.btn_confirm_positive);
        // Both tabs reload and the active total drops from 25 to 24; the server's active list
        // loses id 21 and the next student moves to the top.
        await(() -> "ACTIVE (24)".equals(tab(f, 0)) && count(f.activeFragment) == 20 && count(f.inactiveFragment) == 3);
        assertFalse(batchList("MATH7", "active").contains(new JsonPrimitive(21)));
        assertEquals("Diya Patel", name(f.activeFragment, 0));
    }

    @Test
    public void toggleStatusMovesStudentToOtherTab() {
        BatchStudentsFragment f = open("MATH7", 11, null).fragment;
        await(() -> count(f.activeFragment) == 20);
        row(f.activeFragment, 0, R.id.action_button).performClick();
        // Option 2 with confirm marks the student inactive, so they appear as the fourth and last
        // inactive row.
        tapInLatestDialog(R.id.tv_option_2);
        tapInLatestDialog(R.id.btn_confirm_positive);
        await(() -> count(f.inactiveFragment) == 4);
        assertEquals("ACTIVE (24)", tab(f, 0));
        assertEquals("INACTIVE (4)", tab(f, 1));
        assertEquals("Aarav Shah", name(f.inactiveFragment, 3));
    }

    @Test
    public void joinRequestsDeclineAcceptAndAcceptAll() {
        // Ids 24, 25 and 26 are queued as join requests on the server before the screen opens.
        batchList("SCI8", "requested").add(24);
        batchList("SCI8", "requested").add(25);
        batchList("SCI8", "requested").add(26);
        BatchDetailsActivity host = open("SCI8", 11, null);
        // Tapping the students-type label starts RequestedStudentsActivity with the same batch
        // code.
        host.fragment.binding.tvStudentsType.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RequestedStudentsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SCI8", started.getStringExtra("PARAM_BATCH_CODE"));

        RequestedStudentsActivity a = Robolectric.buildActivity(RequestedStudentsActivity.class, started).setup().get();
        StudentListFragment list = a.fragment;
        await(() -> count(list) == 3);
        assertEquals(View.VISIBLE, a.acceptAllButton.getVisibility());
        list.binding.shareButton.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

        // The primary action declines the first request (24) and the secondary one accepts the
        // next (25), each confirmed by a toast.
        row(list, 0, R.id.primary_action_view).performClick();
        await(() -> count(list) == 2);
        assertEquals("Join request rejected", ShadowToast.getTextOfLatestToast());
        row(list, 0, R.id.secondary_action_view).performClick();
        await(() -> count(list) == 1);
        assertEquals("Join request accepted", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.acceptAllButton.getVisibility());
        // Accept all takes the last request and leaves the list empty, hiding both the accept-all
        // and share buttons.
        a.acceptAllButton.performClick();
        await(() -> count(list) == 0 && list.binding.emptyStateLayout.getVisibility() == View.VISIBLE);
        assertEquals("All join requests accepted", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.acceptAllButton.getVisibility());
        assertEquals(View.GONE, list.binding.shareButton.getVisibility());
        assertEquals(0, batchList("SCI8", "requested").size());
        // The declined 24 is absent; the accepted 25 and 26 follow the existing 21 to 23 in order.
        assertEquals("[21,22,23,25,26]", batchList("SCI8", "active").toString());
    }

    @Test
    public void addStudentsHelpVideoAndProfile() {
        // Help videos come from the org details, so those are loaded first.
        viewModel(SessionViewModel.class).getOrgDetails(false); // as the home screen does before
        await(() -> !dataManager.getHelpVideosData().isEmpty());
        BatchDetailsActivity host = open("MATH7", 11, null);
        BatchStudentsFragment f = host.fragment;
        await(() -> count(f.activeFragment) == 20);
        assertEquals(View.VISIBLE, f.binding.helpVideoLayout.getRoot().getVisibility());
        assertEquals("How to add students", f.binding.helpVideoLayout.helpVideoText.getText().toString());

        // Adding students refetches both tabs, making two requests on top of the initial one.
        f.binding.buttonAddStudents.performClick();
        await(() -> requests("batches/MATH7/students") == 3 && count(f.activeFragment) == 20
                && count(f.inactiveFragment) == 3);

        // Tapping the image of row 1 opens the profile with that student's user id and the batch
        // code, both as strings.
        row(f.activeFragment, 1, R.id.iv_student).performClick();
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1022", profile.getStringExtra("EXTRA_USER_ID"));
        assertEquals("MATH7", profile.getStringExtra("EXTRA_OPENED_BATCH_CODE"));
        // An OK result from the profile refetches the active tab, which is the fourth request.
        shadowOf(host).receiveResult(profile, Activity.RESULT_OK, null);
        await(() -> requests("batches/MATH7/students") == 4 && count(f.activeFragment) == 20);

        View image = row(f.activeFragment, 1, R.id.iv_student);
        f.activeFragment.studentsAdapter.clearStudents(); // a refresh empties the list before its rows are laid out
        // The row's student is gone from the adapter, so the click starts nothing.
        image.performClick();
        assertNull(shadowOf(host).getNextStartedActivity());

        // the tab's view made again, as when it leaves its pager and comes back, still asks its screen
        f.getChildFragmentManager().beginTransaction().detach(f.activeFragment).commitNow();
        f.getChildFragmentManager().beginTransaction().attach(f.activeFragment).commitNow();
        // After the view is made again, a fresh fetch and a tap on the whole first row still start
        // the profile from the host, with id 1021.
        f.activeFragment.fetchStudents(true, "current");
        row(f.activeFragment, 0, R.id.iv_student);
        f.activeFragment.binding.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1021", shadowOf(host).getNextStartedActivity().getStringExtra("EXTRA_USER_ID"));
    }

    @Test
    public void coOwnerNeedsStudentManagementPermission() {
        // Owner id 12 differs from the tutor's 11, so the co-owner setting 0 applies: row actions
        // are hidden and both buttons only toast the access message.
        BatchStudentsFragment denied = open("MATH7", 12, new BatchCoownerSettings(0)).fragment;
        await(() -> count(denied.activeFragment) == 20);
        assertEquals(View.GONE, row(denied.activeFragment, 0, R.id.action_button).getVisibility());
        denied.binding.tvStudentsType.performClick();
        assertEquals("You do not have access to manage students. Please ask the batch owner.", ShadowToast.getTextOfLatestToast());
        // Reset so the next assertion proves the add button showed its own toast.
        ShadowToast.reset();
        denied.binding.buttonAddStudents.performClick();
        assertEquals("You do not have access to manage students. Please ask the batch owner.", ShadowToast.getTextOfLatestToast());

        BatchStudentsFragment allowed = open("MATH7", 12, new BatchCoownerSettings(1)).fragment;
        await(() -> count(allowed.activeFragment) == 20);
        // With setting 1 the same co-owner gets the row actions back.
        assertEquals(View.VISIBLE, row(allowed.activeFragment, 0, R.id.action_button).getVisibility());
    }

    @Test
    public void courseListsItsStudents() {
        // Batch id -1 with a course id and the online flag lists the course's students, 22 active
        // shown as pages of 20 and 2.
        BatchStudentsFragment f = open(new Intent().putExtra("PARAM_BATCH_ID", -1).putExtra("PARAM_COURSE_ID", 3)
                .putExtra("PARAM_IS_ONLINE_COURSE", true)).fragment;
        await(() -> count(f.activeFragment) == 20);
        assertEquals("ACTIVE (22)", tab(f, 0));
        assertEquals("INACTIVE (2)", tab(f, 1));
        f.activeFragment.binding.recyclerView.scrollToPosition(19);
        await(() -> count(f.activeFragment) == 24);
    }

    @Test
    public void expiredTokenRefetchesTheCourseNotABatch() {
        // Tokens expire before the screen opens, so the first course fetch is rejected, the token
        // refreshed and the fetch replayed on the course path, which receives both requests.
        server.expireAllTokens();
        BatchStudentsFragment f = open(new Intent().putExtra("PARAM_BATCH_ID", -1).putExtra("PARAM_COURSE_ID", 3)
                .putExtra("PARAM_IS_ONLINE_COURSE", true)).fragment;
        await(() -> count(f.activeFragment) == 20);
        assertEquals(2, requests("courses/3/students"));
    }
}
