/*
 * Builds and holds the application-wide objects that activity components draw on. initialize
 * creates one DataManager and one AppSchedulerProvider and exposes them through providers that
 * always return those same instances. It chains those providers into the view model factories.
 * getViewModelFactory then packs the view model providers into a map keyed by class. The Builder
 * must be given an Application before build() constructs the component.
 */
package components;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.ApplicationPresenterFactory;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.base.SessionViewModel;
import co.valmera.app.ui.base.DataManagerPresenterFactory;
import co.valmera.app.ui.base.HomeViewModel;
import co.valmera.app.ui.base.LoginViewModel;
import co.valmera.app.ui.base.ModelFactory;
import co.valmera.app.ui.base.ViewModelFactory;

import io.reactivex.disposables.CompositeDisposable;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

import schedulers.AppSchedulerProvider;
import schedulers.SchedulerProvider;

/**
 * Hand-written in the form of Dagger's generated component (no annotation processor runs): one
 * DataManager and one SchedulerProvider for the application, a new CompositeDisposable per object,
 * and the view models built through the app's own factories.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {

    private final Application application;

    private Provider<Application> applicationProvider;

    private Provider<DataManager> dataManagerProvider;

    private Provider<SchedulerProvider> schedulerProvider;

    private Provider<CompositeDisposable> compositeDisposableProvider;

    private Provider<SessionViewModel> sessionViewModelProvider;

    private Provider<BaseViewModel> baseViewModelProvider;

    private Provider<LoginViewModel> loginViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private DaggerApplicationComponent(Application application) {
        this.application = application;
        initialize();
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize() {
        // Created once here and captured by the lambdas below, so every getDataManager and
        // getSchedulerProvider call returns these same objects.
        final DataManager dataManager = new DataManager(application);
        final SchedulerProvider appSchedulerProvider = new AppSchedulerProvider();
        this.applicationProvider = () -> application;
        this.dataManagerProvider = () -> dataManager;
        this.schedulerProvider = () -> appSchedulerProvider;
        // Unlike the two providers above, this one yields a new CompositeDisposable on every
        // get(), so each caller receives its own container.
        this.compositeDisposableProvider = CompositeDisposable::new;
        // The session view model provider is assigned first because the base and login factories
        // receive it as an argument; assigned later, they would receive null.
        this.sessionViewModelProvider = ModelFactory.create(dataManagerProvider, schedulerProvider,
                applicationProvider, compositeDisposableProvider);
        this.baseViewModelProvider = DataManagerPresenterFactory.create(dataManagerProvider,
                sessionViewModelProvider);
        this.loginViewModelProvider = ApplicationPresenterFactory.create(sessionViewModelProvider,
                applicationProvider, dataManagerProvider);
        // Builds a new HomeViewModel on every get(), and each one gets its own
        // CompositeDisposable.
        this.homeViewModelProvider = () -> new HomeViewModel(dataManagerProvider.get(),
                schedulerProvider.get(), compositeDisposableProvider.get(), applicationProvider.get());
    }

    /**
     * The raw casts are needed because a Provider<HomeViewModel> is not a Provider<ViewModel>
     * under Java generics. The map is rebuilt on each call and keeps insertion order.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel() {
        Map<Class<? extends ViewModel>, Provider<ViewModel>> map = new LinkedHashMap<>();
        map.put(BaseViewModel.class, (Provider) baseViewModelProvider);
        map.put(SessionViewModel.class, (Provider) sessionViewModelProvider);
        map.put(LoginViewModel.class, (Provider) loginViewModelProvider);
        map.put(HomeViewModel.class, (Provider) homeViewModelProvider);
        return map;
    }

    @Override
    public DataManager getDataManager() {
        return dataManagerProvider.get();
    }

    @Override
    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider.get();
    }

    @Override
    public Application getApplication() {
        // Returns the field directly; it is the same object the application provider yields.
        return application;
    }

    @Override
    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposableProvider.get();
    }

    @Override
    public ViewModelFactory getViewModelFactory() {
        // Each call produces a new factory over a freshly built map.
        return new ViewModelFactory(mapOfClassOfAndProviderOfViewModel());
    }

    public static final class Builder {
        private Application application;

        private Builder() {
        }

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        public ApplicationComponent build() {
            // Checked here because initialize passes the application straight into the DataManager
            // constructor.
            if (application == null) {
                throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
            }
            return new DaggerApplicationComponent(application);
        }
    }
}
