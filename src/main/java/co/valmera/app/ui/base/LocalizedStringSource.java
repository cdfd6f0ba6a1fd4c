package co.valmera.app.ui.base;

/**
 * Source of localized strings.
 */
public interface LocalizedStringSource {
  /**
   * localize takes a key, while localizeOrDefault takes a value instead.
   */
  String localize(String key);
  String localizeOrDefault(String value);
  String getLanguageTag();
}
