/*
 * Fetches the sources, subjects and tutors lists from DataManager with the stored access token,
 * runs each request on the io scheduler and its callbacks on the ui scheduler, and hands each
 * result to EnquiryFilterView. loadFilters chains all three into one stream and routes each
 * response by responseStep, while loadTutors, loadSources and loadSubjects each fetch one list
 * with their own success and error handlers. Every handler returns early when no view is attached
 * and otherwise hides progress first. Each subscription is added to the shared
 * CompositeDisposable.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.enquiry.GetTutorResponse;
import co.valmera.app.ui.base.BasePresenter;

import schedulers.SchedulerProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class EnquiryFilterPresenterImpl extends BasePresenter implements EnquiryFilterPresenter {

    /**
     * Counts the non-empty responses in loadFilters: 0, then 1, then it stays at 2. Each
     * loadFilters starts it again at 0.
     */
    public int responseStep = 0;

    @Inject
    public EnquiryFilterPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Unlike loadSources, no progress is shown before this fetch, though both handlers still call
     * hideProgress.
     */
    @Override
    public void loadTutors() {
        Disposable disposable = fetchTutors()
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> handleTutorsSuccess((GetTutorResponse) response),
                        throwable -> handleTutorsError((Throwable) throwable));

        getCompositeDisposable().add(disposable);
    }

    /**
     * Null data counts as a failure and shows the tutors error, as a thrown error does.
     */
    public final void handleTutorsSuccess(GetTutorResponse response) {
        if (!isViewAttached())
            return;

        ((EnquiryFilterView) getView()).hideProgress();

        if (response.getData() != null) {
            ((EnquiryFilterView) getView()).showTutors(response.getData().getList());
        } else {
            ((EnquiryFilterView) getView()).showTutorsError();
        }
    }

    public final void handleTutorsError(Throwable throwable) {
        if (!isViewAttached())
            return;

        ((EnquiryFilterView) getView()).hideProgress();
        ((EnquiryFilterView) getView()).showTutorsError();
    }

    @Override
    public void loadSources() {
        ((EnquiryFilterView) getView()).showProgress();

        // With two observeOn calls the last one decides where the subscriber runs, so the handlers
        // run on the ui scheduler; subscribeOn places the request on io.
        Disposable disposable = fetchSources()
                .observeOn(getSchedulerProvider().io())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> handleSourcesSuccess((GetTutorResponse) response),
                        throwable -> handleSourcesError((Throwable) throwable));

        getCompositeDisposable().add(disposable);
    }

    public final void handleSourcesSuccess(GetTutorResponse response) {
        if (!isViewAttached())
            return;

        ((EnquiryFilterView) getView()).hideProgress();

        if (response.getData() != null) {
            ((EnquiryFilterView) getView()).showSources(response.getData().getList());
        } else {
            ((EnquiryFilterView) getView()).showSourcesError();
        }
    }

    public final void handleSourcesError(Throwable throwable) {
        if (!isViewAttached())
            return;

        ((EnquiryFilterView) getView()).hideProgress();
        ((EnquiryFilterView) getView()).showSourcesError();
    }

    /**
     * Same pattern as loadTutors: no progress shown, callbacks on the ui scheduler.
     */
    @Override
    public void loadSubjects() {
        Disposable disposable = fetchSubjects()
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> handleSubjectsSuccess((GetTutorResponse) response),
                        throwable -> handleSubjectsError((Throwable) throwable));

        getCompositeDisposable().add(disposable);
    }

    public final void handleSubjectsSuccess(GetTutorResponse response) {
        if (!isViewAttached())
            return;

        ((EnquiryFilterView) getView()).hideProgress();

        if (response.getData() != null) {
            ((EnquiryFilterView) getView()).showSubjects(response.getData().getList());
        } else {
            ((EnquiryFilterView) getView()).showSubjectsError();
        }
    }

    public final void handleSubjectsError(Throwable throwable) {
        if (!isViewAttached())
            return;

        ((EnquiryFilterView) getView()).hideProgress();
        ((EnquiryFilterView) getView()).showSubjectsError();
    }

    @Override
    public void loadFilters() {
        ((EnquiryFilterView) getView()).showProgress();
        // Reset so the first response of this call is routed as sources even after an earlier
        // loadFilters left the counter at 2.
        responseStep = 0;

        // sources, subjects and tutors are emitted one after another
        Disposable disposable = Observable.concat(
                        fetchSources().subscribeOn(getSchedulerProvider().io()),
                        fetchSubjects().subscribeOn(getSchedulerProvider().io()),
                        fetchTutors().subscribeOn(getSchedulerProvider().io())
                )
                .observeOn(getSchedulerProvider().ui())
                .subscribeOn(getSchedulerProvider().io())
                .subscribe(response -> handleFilterSuccess((GetTutorResponse) response),
                        throwable -> handleFilterError((Throwable) throwable));

        getCompositeDisposable().add(disposable);
    }

    /**
     * Each emitted response is routed by responseStep. A null data or null list shows the empty state
     * without advancing the step.
     */
    public final void handleFilterSuccess(GetTutorResponse response) {
        // Responses that arrive after the view detaches are dropped without advancing
        // responseStep; otherwise progress is hidden on each emission, so it disappears with the
        // first of the three responses.
        if (!isViewAttached())
            return;

        ((EnquiryFilterView) getView()).hideProgress();

        if (response.getData() != null && response.getData().getList() != null) {

            // Step 0 is the first response (sources), step 1 the second (subjects), and every
            // later one lands in step 2 (tutors), following the concat order.
            if (responseStep == 0) {
                responseStep = responseStep + 1;
                ((EnquiryFilterView) getView()).showSources(response.getData().getList());
            } else if (responseStep == 1) {
                responseStep = responseStep + 1;
                ((EnquiryFilterView) getView()).showSubjects(response.getData().getList());
            } else if (responseStep == 2) {
                ((EnquiryFilterView) getView()).showTutors(response.getData().getList());
            }

        } else {
            ((EnquiryFilterView) getView()).showEmptyState();
        }
    }

    /**
     * Called at most once per loadFilters, since an error ends the concat; it shows the empty
     * state whichever of the three failed.
     */
    public final void handleFilterError(Throwable throwable) {
        if (!isViewAttached())
            return;

        ((EnquiryFilterView) getView()).hideProgress();
        ((EnquiryFilterView) getView()).showEmptyState();
    }



    /**
     * Each fetch reads the access token when called, so loadFilters uses the token current at the
     * moment it builds the chain.
     */
    public final Observable fetchTutors() {
        return getDataManager().getTutors(getDataManager().getAccessToken());
    }

    public final Observable fetchSources() {
        return getDataManager().getSources(getDataManager().getAccessToken());
    }

    public final Observable fetchSubjects() {
        return getDataManager().getSubjects(getDataManager().getAccessToken());
    }

}
