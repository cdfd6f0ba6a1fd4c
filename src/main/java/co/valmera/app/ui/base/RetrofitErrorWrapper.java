/*
 * Wraps a RetrofitException in an unchecked Error. The same exception is passed to super as the
 * cause and is also kept in a field for direct access.
 */
package co.valmera.app.ui.base;

import co.valmera.app.data.network.retrofit.RetrofitException;

/**
 * Error that wraps a RetrofitException.
 */
public final class RetrofitErrorWrapper extends Error {
  public final RetrofitException retrofitException;

  public RetrofitErrorWrapper(RetrofitException retrofitException) {
    super(retrofitException);
    this.retrofitException = retrofitException;
  }

  /**
   * Returns the wrapped RetrofitException.
   */
  public RetrofitException getRetrofitException() {
    return retrofitException;
  }
}
