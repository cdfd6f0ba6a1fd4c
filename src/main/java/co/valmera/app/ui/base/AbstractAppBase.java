/*
 * Declares an empty abstract base class with no members or behavior.
 */
package co.valmera.app.ui.base;

public abstract class AbstractAppBase  {
}
