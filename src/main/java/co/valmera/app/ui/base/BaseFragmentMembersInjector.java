/*
 * Dagger members-injection helper that writes the view model factory straight into a fragment's
 * field.
 */
package co.valmera.app.ui.base;

import dagger.MembersInjector;

public abstract class BaseFragmentMembersInjector implements MembersInjector<BaseFragment> {

    public static void injectViewModelFactory(BaseFragment instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
