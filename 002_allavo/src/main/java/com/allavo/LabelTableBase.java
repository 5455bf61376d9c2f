package com.allavo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LabelTableBase {
	
	private Map translations = new HashMap();
	
	public void add(GedcomTag tag, Locale locale, String string) {
		Map map = (Map)translations.get(locale);
		if (map == null) {
			map = new HashMap();
			translations.put(locale, map);
		}
		map.put(tag, string);
	}
	
	/**
	 * Tries the exact locale first, then its language alone (fr_CA falls back to fr), then the
	 * tag's own value. A later add for the same tag and locale replaces the earlier one.
	 */
	public String get(GedcomTag tag, Locale locale) {
		Map map = (Map)translations.get(locale);
		if (map != null) {
			String string = (String)map.get(tag);
			if (string != null)
				return string;
		}
		Locale parentLocale = new Locale(locale.getLanguage());
		Map parentMap = (Map)translations.get(parentLocale);
		if (parentMap != null) {
			String string = (String)parentMap.get(tag);
			if (string != null)
				return string;
		}
		return tag.getValue();
	}
	
}
