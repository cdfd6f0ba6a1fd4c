/*
 * Sets the vmFactory field of a BaseBottomSheetDialogFragment by direct assignment from a static
 * method.
 */
package co.valmera.app.ui.base;

import dagger.MembersInjector;

public abstract class BaseFragmentInjector implements MembersInjector<BaseBottomSheetDialogFragment> {
  public static void injectVmFactory(BaseBottomSheetDialogFragment instance, ViewModelFactory vmFactory) {
      instance.vmFactory = vmFactory;
  }
}
