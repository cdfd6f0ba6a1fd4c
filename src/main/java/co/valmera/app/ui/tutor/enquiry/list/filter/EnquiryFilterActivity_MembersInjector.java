/*
 * Dagger member injection for EnquiryFilterActivity: injectPresenter writes the given presenter
 * straight into the activity's presenter field.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import dagger.MembersInjector;

public abstract class EnquiryFilterActivity_MembersInjector implements MembersInjector<EnquiryFilterActivity> {
  public static void injectPresenter(EnquiryFilterActivity instance,
      EnquiryFilterPresenter presenter) {
    instance.presenter = presenter;
  }
}
