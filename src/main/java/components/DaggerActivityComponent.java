/*
 * Fills activities and fragments with dependencies read lazily from an ApplicationComponent.
 * initialize wraps each of that component's getters in a Provider and hands those providers to the
 * presenter factories. It then builds one MembersInjector per screen type. Each screen-specific
 * injector first runs the injector of its base type and then sets the presenter. Each inject
 * overload only forwards to the matching injector. Build it through Builder, which refuses to
 * proceed without an ApplicationComponent.
 */
package components;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseActivityInjector;
import co.valmera.app.ui.base.BaseBottomSheetDialogFragment;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.BaseFragmentInjector;
import co.valmera.app.ui.base.BaseFragmentMembersInjector;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.BasePresenterFactory;
import co.valmera.app.ui.base.ViewModelFactory;
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceRemarkFragment;
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceRemarkFragment_MembersInjector;
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceRemarkPresenterFactory;
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentsFragment;
import co.valmera.app.ui.tutor.batchdetails.students.StudentListFragment;
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentsFragment_MembersInjector;
import co.valmera.app.ui.tutor.batchdetails.students.StudentListPresenterFactory;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity_MembersInjector;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterPresenterImpl_Factory;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import modules.ActivityModule;
import schedulers.SchedulerProvider;

/**
 * Hand-written in the form of Dagger's generated component (no annotation processor runs). The
 * presenters are built by the app's own factories and the screens filled by its own injectors.
 */
public final class DaggerActivityComponent implements ActivityComponent {

    private Provider<DataManager> dataManagerProvider;

    private Provider<SchedulerProvider> schedulerProvider;

    /**
     * Yields a new CompositeDisposable on each get(), because the application component creates
     * one per call.
     */
    private Provider<CompositeDisposable> compositeDisposableProvider;

    /**
     * Each get() builds a new ViewModelFactory, because the application component constructs one
     * per call.
     */
    private Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * Created once in initialize from the data manager, scheduler and disposable providers.
     */
    private BasePresenterFactory basePresenterProvider;

    private StudentListPresenterFactory studentListPresenterProvider;

    private EnquiryFilterPresenterImpl_Factory enquiryFilterPresenterImplProvider;

    private AttendanceRemarkPresenterFactory attendanceRemarkPresenterProvider;

    /**
     * Sets the scheduler provider, view model factory and data manager on any BaseActivity; the
     * enquiry filter injector runs it before adding its presenter.
     */
    private MembersInjector<BaseActivity> baseActivityMembersInjector;

    /**
     * Sets only the view model factory. The student list injector reuses it, and
     * BatchStudentsFragment gets nothing else.
     */
    private MembersInjector<BaseFragment> baseFragmentMembersInjector;

    private MembersInjector<StudentListFragment> studentListFragmentMembersInjector;

    private MembersInjector<EnquiryFilterActivity> enquiryFilterActivityMembersInjector;

    /**
     * Sets the view model factory on bottom sheet fragments; the attendance remark injector runs
     * it before adding its presenter.
     */
    private MembersInjector<BaseBottomSheetDialogFragment> baseBottomSheetDialogFragmentMembersInjector;

    private MembersInjector<AttendanceRemarkFragment> attendanceRemarkFragmentMembersInjector;

    private DaggerActivityComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        final ApplicationComponent applicationComponent = builder.applicationComponent;
        // These method references call the application component's getter on every get(), so
        // nothing is cached here. Whether a value is shared or fresh is decided there. A null
        // applicationComponent would already throw NullPointerException on this line.
        this.dataManagerProvider = applicationComponent::getDataManager;
        this.schedulerProvider = applicationComponent::getSchedulerProvider;
        this.compositeDisposableProvider = applicationComponent::getCompositeDisposable;
        this.viewModelFactoryProvider = applicationComponent::getViewModelFactory;
        // The providers must be assigned before these create calls, because each factory receives
        // the provider fields as they are at this moment; moved below, the factories would receive
        // nulls.
        this.basePresenterProvider = BasePresenterFactory.create(dataManagerProvider,
                schedulerProvider, compositeDisposableProvider);
        this.studentListPresenterProvider = StudentListPresenterFactory.create(dataManagerProvider,
                schedulerProvider, compositeDisposableProvider);
        this.enquiryFilterPresenterImplProvider = EnquiryFilterPresenterImpl_Factory.create(
                dataManagerProvider, schedulerProvider, compositeDisposableProvider);
        this.attendanceRemarkPresenterProvider = AttendanceRemarkPresenterFactory.create(
                dataManagerProvider, schedulerProvider, compositeDisposableProvider);

        this.baseActivityMembersInjector = new BaseActivityInjector() {
            @Override
            public void injectMembers(BaseActivity instance) {
                // Values are fetched when injectMembers runs, not when the injector is built, so
                // each activity gets the values current at its own injection.
                BaseActivityInjector.injectSchedulerProvider(instance, schedulerProvider.get());
                BaseActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
                BaseActivityInjector.injectDataManager(instance, dataManagerProvider.get());
            }
        };
        this.baseFragmentMembersInjector = new BaseFragmentMembersInjector() {
            @Override
            public void injectMembers(BaseFragment instance) {
                BaseFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            }
        };
        // Its base type is the batch students injector, but it targets StudentListFragment. It
        // sets the base fragment fields first, then a presenter from the student list factory.
        this.studentListFragmentMembersInjector = new BatchStudentsFragment_MembersInjector() {
            @Override
            public void injectMembers(StudentListFragment instance) {
                // Reads the field when injection runs, so it relies on initialize having assigned
                // baseFragmentMembersInjector, which it does above.
                baseFragmentMembersInjector.injectMembers(instance);
                BatchStudentsFragment_MembersInjector.injectPresenter(instance,
                        studentListPresenterProvider.get());
            }
        };
        this.enquiryFilterActivityMembersInjector = new EnquiryFilterActivity_MembersInjector() {
            @Override
            public void injectMembers(EnquiryFilterActivity instance) {
                // Base activity fields (schedulers, view model factory, data manager) are set
                // before the enquiry filter presenter.
                baseActivityMembersInjector.injectMembers(instance);
                EnquiryFilterActivity_MembersInjector.injectPresenter(instance,
                        enquiryFilterPresenterImplProvider.get());
            }
        };
        this.baseBottomSheetDialogFragmentMembersInjector = new BaseFragmentInjector() {
            @Override
            public void injectMembers(BaseBottomSheetDialogFragment instance) {
                BaseFragmentInjector.injectVmFactory(instance, viewModelFactoryProvider.get());
            }
        };
        this.attendanceRemarkFragmentMembersInjector = new AttendanceRemarkFragment_MembersInjector() {
            @Override
            public void injectMembers(AttendanceRemarkFragment instance) {
                // The bottom sheet's view model factory is set first, then the attendance remark
                // presenter.
                baseBottomSheetDialogFragmentMembersInjector.injectMembers(instance);
                AttendanceRemarkFragment_MembersInjector.injectPresenter(instance,
                        attendanceRemarkPresenterProvider.get());
            }
        };
    }

    @Override
    public void inject(BaseActivity activity) {
        baseActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(BatchStudentsFragment fragment) {
        // Only the view model factory is set for this fragment type; no presenter is injected.
        baseFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(StudentListFragment fragment) {
        studentListFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(EnquiryFilterActivity activity) {
        enquiryFilterActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(AttendanceRemarkFragment fragment) {
        attendanceRemarkFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(BaseBottomSheetDialogFragment fragment) {
        baseBottomSheetDialogFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public BasePresenter basePresenter() {
        // Returns whatever the base presenter factory yields on each call; this component keeps no
        // reference to the result.
        return basePresenterProvider.get();
    }

    /**
     * Collects the component's inputs; only applicationComponent is checked by build().
     */
    public static final class Builder {
        private ActivityModule activityModule;

        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        public Builder activityModule(ActivityModule activityModule) {
            this.activityModule = activityModule;
            return this;
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
            return this;
        }

        public ActivityComponent build() {
            // Failing here with the type's name replaces a bare NullPointerException that
            // initialize would hit when it binds the first getter.
            if (applicationComponent == null) {
                throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerActivityComponent(this);
        }
    }
}
