/*
 * Keeps translations per locale and key; get tries the exact locale, then the bare language, and
 * falls back to the key itself.
 */
package com.allavo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalizedStrings {
  private Map translations = new HashMap(); // Locale, (String, String)

  public void put(String key, Locale locale, String translation) {
    Map keyToTranslation = (Map) translations.get(locale);
    if (keyToTranslation == null) {
      keyToTranslation = new HashMap();
      translations.put(locale, keyToTranslation);
    }
    // A repeated key for the same locale replaces the earlier translation.
    keyToTranslation.put(key, translation);
  }

  public String get(String key, Locale locale) {
    Map keyToTranslation = (Map) translations.get(locale);
    if (keyToTranslation != null) {
      String translation = (String) keyToTranslation.get(key);
      if (translation != null) {
        return translation;
      }
    }

    // Drops country and variant: for en_GB a miss is retried under en, and a second miss returns
    // the key unchanged.
    locale = new Locale(locale.getLanguage());
    keyToTranslation = (Map) translations.get(locale);
    if (keyToTranslation != null) {
      String translation = (String) keyToTranslation.get(key);
      if (translation != null) {
        return translation;
      }
    }

    return key;
  }
}
