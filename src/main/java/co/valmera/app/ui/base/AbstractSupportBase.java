/*
 * Defines an abstract base type that holds no state and no logic.
 */
package co.valmera.app.ui.base;

public abstract class AbstractSupportBase {
}
