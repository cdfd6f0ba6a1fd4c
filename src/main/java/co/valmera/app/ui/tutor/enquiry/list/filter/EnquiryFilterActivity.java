/*
 * Shows three enquiry filter lists, for tutors, sources and subjects, and collects the names the
 * user ticks in them. onCreate builds one adapter per list with this activity as its listener,
 * then attaches the injected presenter and asks it to load. The presenter answers through per-list
 * show and error callbacks, so one list can fail while the others fill. Whichever adapter callback
 * fires, the reported name lands in one shared set, and onDestroy detaches the presenter.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.R;
import co.valmera.app.data.model.enquiry.EnquiryDate;
import co.valmera.app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The enquiry filter: tutors, sources and subjects, each in its own list, loaded together when the
 * screen is created. Rows keep their own selection; the names they report are kept here.
 */
public class EnquiryFilterActivity extends BaseActivity implements EnquiryFilterView, EnquiryFilterAdapter.Listener {

    EnquiryFilterPresenter presenter;

    public EnquiryFilterAdapter tutorsAdapter, sourcesAdapter, subjectsAdapter;
    public View progress, emptyState, tutorsError, sourcesError, subjectsError;
    /**
     * Holds the last date passed to onDateSelected, replacing any earlier one.
     */
    public EnquiryDate selectedDate;
    /**
     * Because this is a set, a name ticked twice is stored once and unticking removes it whichever
     * list it came from. Two lists that report the same name share one entry.
     */
    public final HashSet<String> selectedItems = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_filter);
        getAppComponent().inject(this);

        progress = findViewById(R.id.pb_enquiry_filter);
        emptyState = findViewById(R.id.tv_enquiry_filter_empty);
        tutorsError = findViewById(R.id.tv_enquiry_tutors_error);
        sourcesError = findViewById(R.id.tv_enquiry_sources_error);
        subjectsError = findViewById(R.id.tv_enquiry_subjects_error);
        // Tutors bind through the adapter's default (name and id) branch, sources as 20, subjects as 22.
        tutorsAdapter = setupList(R.id.rv_enquiry_tutors, 23);
        sourcesAdapter = setupList(R.id.rv_enquiry_sources, 20);
        subjectsAdapter = setupList(R.id.rv_enquiry_subjects, 22);

        // The view is attached before loading so the presenter's callbacks have a view to reach.
        presenter.attachView(this);
        presenter.loadFilters();
    }

    /**
     * Each list gets its own vertical layout and an empty adapter that the show callbacks fill
     * later.
     */
    private EnquiryFilterAdapter setupList(int listId, int type) {
        RecyclerView list = findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(this));
        EnquiryFilterAdapter adapter = new EnquiryFilterAdapter(this, new ArrayList(), type, this);
        list.setAdapter(adapter);
        return adapter;
    }

    @Override
    public void onDestroy() {
        // Pairs with attachView in onCreate.
        presenter.detachView();
        super.onDestroy();
    }

    public void onDateSelected(EnquiryDate enquiryDate) {
        selectedDate = enquiryDate;
    }

    @Override
    public void showTutors(ArrayList tutors) {
        // A successful load hides any earlier error, but only for this list.
        tutorsError.setVisibility(View.GONE);
        tutorsAdapter.setItems(tutors);
    }

    @Override
    public void showSources(ArrayList sourceList) {
        sourcesError.setVisibility(View.GONE);
        sourcesAdapter.setItems(sourceList);
    }

    @Override
    public void showSubjects(ArrayList subjectList) {
        subjectsError.setVisibility(View.GONE);
        subjectsAdapter.setItems(subjectList);
    }

    @Override
    public void showTutorsError() {
        tutorsError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSourcesError() {
        sourcesError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSubjectsError() {
        subjectsError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyState() {
        // The empty state is only ever shown here. Nothing in this class hides it again.
        emptyState.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * The type argument is dropped, so options from different lists are told apart only by name.
     */
    @Override
    public void onOptionSelected(boolean isChecked, int type, String optionValue) {
        onSelectionReported(isChecked, optionValue);
    }

    @Override
    public void onItemSelected(boolean isChecked, String itemName) {
        onSelectionReported(isChecked, itemName);
    }

    @Override
    public void onClassSubjectSelected(boolean isChecked, String itemName) {
        onSelectionReported(isChecked, itemName);
    }

    private void onSelectionReported(boolean isChecked, String name) {
        // Ticking and then unticking the same name leaves the set as it was. Unticking a name that
        // was never added changes nothing.
        if (isChecked) selectedItems.add(name);
        else selectedItems.remove(name);
    }
}
