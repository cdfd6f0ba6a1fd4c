/*
 * Joins session and data access with attachment-name and language-tag helpers, and adds key-based
 * localization through localizeKey.
 */
package co.valmera.app.ui.base;

/**
 * Combines data access with localization helpers.
 */
public interface LocalizableDataView extends DataAccessibleView, LocalizedStringSource {

  String localizeKey(String key);

  @Override
  String getExtension(String attachment);

  @Override
  String getFileName(String attachment);

  @Override
  String getLanguageTag();
}
