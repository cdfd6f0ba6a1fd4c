/*
 * Tests the enquiry filter screen against the fake server. Opening it loads tutors, sources and
 * subjects into three adapters, one failed call leaves the empty state, and each list can then be
 * reloaded alone with its own error view. The remaining tests drive EnquiryFilterAdapter through a
 * real RecyclerView. show() attaches an adapter to the tutors list and row() forces a measure and
 * layout so view holders exist, so row() must follow show() and any data change. The rows covered
 * are checkbox tutors with a limited mode, radio date rows, toggling follow-ups and tinted
 * statuses.
 */
package co.valmera.app.enquiry;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.valmera.app.AppTestBase;
import co.valmera.app.R;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.enquiry.EnquiryDate;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterAdapter;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterPresenter;

import static org.junit.Assert.*;

public class EnquiryFilterTest extends AppTestBase {

    @Before
    public void asTutor() {
        // Runs before each test so every screen opens with a tutor session.
        logInTutor();
    }

    private static List<String> names(EnquiryFilterAdapter adapter) {
        List<String> names = new ArrayList<>();
        // Every item is taken as Selectable; getItems follows the adapter's current list, so after
        // setLimited the names come back in the limited order.
        for (Object item : adapter.getItems()) names.add(((Selectable) item).getItemName());
        return names;
    }

    /** Puts the adapter on one of the screen's lists. */
    private static RecyclerView show(EnquiryFilterActivity a, EnquiryFilterAdapter adapter) {
        // Any adapter goes on the tutors list; a real list is needed only to lay rows out.
        RecyclerView list = a.findViewById(R.id.rv_enquiry_tutors);
        list.setAdapter(adapter);
        return list;
    }

    /** The row at a position, after laying the list out. */
    private static View row(RecyclerView list, int position) {
        // Exact width 1080 and unspecified height make the list as tall as all its rows, so every
        // position gets a view holder; without the layout, findViewHolderForAdapterPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Calling it again after a change rebinds rows, which lets tests compare the bound views
        // with the models.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void openingLoadsEachListIntoItsOwn() {
        EnquiryFilterActivity a = Robolectric.buildActivity(EnquiryFilterActivity.class).setup().get();
        // Loading is asynchronous, so this polls until the tutors arrive before reading the lists.
        await(() -> a.tutorsAdapter.getItemCount() > 0);
        assertEquals(Arrays.asList("Asha Rao", "Ravi Iyer"), names(a.tutorsAdapter));
        assertEquals(Arrays.asList("Walk-in", "Website", "Referral"), names(a.sourcesAdapter));
        assertEquals(Arrays.asList("Mathematics", "Physics", "Chemistry"), names(a.subjectsAdapter));
        assertEquals(View.GONE, a.progress.getVisibility());
        assertEquals(View.GONE, a.emptyState.getVisibility());

        // loading again brings the sources' change into the sources' list
        server.state().getAsJsonObject("org").getAsJsonArray("enquirySources").add(JsonParser.parseString("{\"id\": 4, \"name\": \"Fair\"}"));
        ReflectionHelpers.<EnquiryFilterPresenter>getField(a, "presenter").loadFilters();
        // Only a count of four proves the reload reached the sources adapter.
        await(() -> a.sourcesAdapter.getItemCount() == 4);
        assertEquals("Fair", names(a.sourcesAdapter).get(3));
    }

    @Test
    public void failedLoadShowsEmptyStateAndSingleLoadsFillOrShowTheirError() {
        // Only the sources call fails, yet the empty state shows and all three lists stay empty:
        // one failure empties the whole first load.
        server.failNext("enquiry/sources", 500, "down");
        EnquiryFilterActivity a = Robolectric.buildActivity(EnquiryFilterActivity.class).setup().get();
        await(() -> a.emptyState.getVisibility() == View.VISIBLE);
        assertEquals(0, a.tutorsAdapter.getItemCount() + a.sourcesAdapter.getItemCount() + a.subjectsAdapter.getItemCount());

        // Now only tutors fail; each single load fills its own list or shows its own error view,
        // independent of the others.
        server.failNext("enquiry/tutors", 500, "down");
        EnquiryFilterPresenter presenter = ReflectionHelpers.getField(a, "presenter");
        presenter.loadTutors();
        presenter.loadSources();
        presenter.loadSubjects();
        await(() -> a.tutorsError.getVisibility() == View.VISIBLE
                && a.sourcesAdapter.getItemCount() > 0 && a.subjectsAdapter.getItemCount() > 0);
        assertEquals(Arrays.asList("Walk-in", "Website", "Referral"), names(a.sourcesAdapter));
        assertEquals(Arrays.asList("Mathematics", "Physics", "Chemistry"), names(a.subjectsAdapter));
        assertEquals(0, a.tutorsAdapter.getItemCount());
        assertEquals(View.GONE, a.sourcesError.getVisibility());
        assertEquals(View.GONE, a.subjectsError.getVisibility());
    }

    @Test
    public void checkboxRowsReportAndStoreSelection() {
        EnquiryFilterActivity a = Robolectric.buildActivity(EnquiryFilterActivity.class).setup().get();
        await(() -> a.tutorsAdapter.getItemCount() > 0);
        ArrayList<NameId> tutors = new ArrayList<>(a.tutorsAdapter.getItems());
        // An empty-named entry at index 2 and five more tutors make eight, enough to limit; that
        // empty row is the one expected hidden.
        tutors.add(new NameId(99, ""));
        for (int i = 0; i < 5; i++) tutors.add(new NameId(20 + i, "Tutor " + i));
        a.showTutors(tutors);
        RecyclerView list = show(a, a.tutorsAdapter);

        // Clicking row 1 marks its model selected and adds its name to the screen's selectedItems.
        row(list, 1).performClick();
        assertTrue(tutors.get(1).isSelected());
        assertTrue(a.selectedItems.contains("Ravi Iyer"));
        assertEquals(View.GONE, row(list, 2).getVisibility());

        // With indices 1 and 7 selected, limiting shows five rows: the selected ones first in list
        // order, then the rest from the start.
        tutors.get(7).setIsSelected(true);
        a.tutorsAdapter.setLimited(true);
        assertEquals(5, a.tutorsAdapter.getItemCount());
        assertEquals(Arrays.asList("Ravi Iyer", "Tutor 4", "Asha Rao"), names(a.tutorsAdapter).subList(0, 3));

        // deselectAll clears every model, including those hidden by the limit.
        a.tutorsAdapter.deselectAll();
        for (NameId tutor : tutors) assertFalse(tutor.isSelected());
    }

    @Test
    public void dateFollowupAndStatusRows() {
        EnquiryFilterActivity a = Robolectric.buildActivity(EnquiryFilterActivity.class).setup().get();
        ArrayList<EnquiryDate> dates = new ArrayList<>(Arrays.asList(
                new EnquiryDate("Today", 0), new EnquiryDate("This week", 0), new EnquiryDate("Custom range", 0)));
        RecyclerView list = show(a, new EnquiryFilterAdapter(a, dates, 18, a));
        // Clicking row 0 then row 1: radio rows keep a single choice, and the first is cleared on
        // the model, not only in the view.
        row(list, 0).performClick();
        row(list, 1).performClick();
        // laying the rows out again rebinds them: the new choice stays the only one
        assertTrue(((android.widget.RadioButton) row(list, 1).findViewById(R.id.rb_option_select)).isChecked());
        assertFalse(((android.widget.RadioButton) row(list, 0).findViewById(R.id.rb_option_select)).isChecked());
        assertFalse(dates.get(0).isSelected() || dates.get(2).isSelected());
        assertTrue(dates.get(1).isSelected());
        // The screen keeps the very object clicked, not a copy.
        assertSame(dates.get(1), a.selectedDate);

        EnquiryFollowup followup = new EnquiryFollowup("Call back", R.drawable.shape_circle_color_primary);
        list = show(a, new EnquiryFilterAdapter(a, new ArrayList<>(Arrays.asList(followup)), 12, a));
        row(list, 0).performClick();
        assertTrue(followup.isSelected());
        assertTrue(a.selectedItems.contains("Call back"));
        list.getAdapter().notifyItemChanged(0); // bound again, the row keeps its selected look
        assertEquals(a.getColor(R.color.royalblue),
                ((android.widget.TextView) row(list, 0).findViewById(R.id.tv_option)).getCurrentTextColor());
        // A second click toggles it off and removes the name from selectedItems.
        row(list, 0).performClick();
        assertFalse(followup.isSelected() || a.selectedItems.contains("Call back"));

        list = show(a, new EnquiryFilterAdapter(a, new ArrayList<>(Arrays.asList(new EnquiryStatus("Hot", "#E53935"))), 15, a));
        // The status's hex colour becomes an SRC_ATOP filter on the icon; PorterDuffColorFilter
        // equality compares colour and mode.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#E53935"), PorterDuff.Mode.SRC_ATOP),
                ((android.widget.ImageView) row(list, 0).findViewById(R.id.iv_option)).getColorFilter());
    }
}
