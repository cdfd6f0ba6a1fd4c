/*
 * A single-method interface, so a Java or Kotlin lambda can implement it.
 */
package home;

/**
 * Receives the home search: the current tab's title as the type, and the query.
 */
public interface SearchQueryListener {
    void onSearch(String type, String query);
}
