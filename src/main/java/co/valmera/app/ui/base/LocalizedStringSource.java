package co.valmera.app.ui.base;

/**
 * Attachment name helpers and the language tag.
 */
public interface LocalizedStringSource {
  /**
   * getExtension keeps the text from the first ".", getFileName the text after the first "/".
   */
  String getExtension(String attachment);
  String getFileName(String attachment);
  String getLanguageTag();
}
