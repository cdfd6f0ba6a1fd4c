package co.valmera.app.ui.base;

/**
 * Represents the state of a loading operation.
 */
public enum ResultState {
  /**
   * Ordinals follow declaration order: SUCCESS 0, ERROR 1, LOADING 2.
   */
  SUCCESS,
  ERROR,
  LOADING
}
