/*
 * Holds an optional Locale, set either from a Locale or from a language tag, and renders it as
 * language or language-country text. The static isValid checks that a locale has both a language
 * and a country and that both appear in the JDK's ISO lists.
 */
package com.lanrarix.vault.util;

import java.util.Locale;

public class UtilLocale {

	private Locale locale = null;

	public  boolean setLocale(Locale newlocale){
		if(newlocale != null) {
			this.locale = newlocale;
			return true;
		} else {
			return false;
		}
	}

	public boolean setLocale(String newlocale){
		if(newlocale == null || newlocale.length() == 0 ) {
			return false;
		} else {
			// forLanguageTag returns a Locale even for tags it cannot parse, so any non-empty
			// string makes this return true.
			Locale lo = Locale.forLanguageTag(newlocale);
			return setLocale(lo);
		}
	}

	public Locale getLocale() {
		return this.locale;
	}

	@Override
	public String toString() {
		if(this.locale == null) return null;

		String lang = this.locale.getLanguage();
		String ctry = this.locale.getCountry();
		if(lang==null) return null;
		if(lang.isEmpty()) return null;
		// For example, en-US gives "en-US", en alone gives "en", and a locale with no language
		// gives null.
		if(ctry==null || ctry.isEmpty()) return lang;

		return lang + "-" + ctry;
	}
	
	public static boolean isValid(String locale) {
		
		if(locale==null||locale.isEmpty()) return false;
	
		return isValid(Locale.forLanguageTag(locale));
		
	}

	public static boolean isValid(Locale locale) {
		if(locale == null) return false;

		String country = locale.getCountry();
		if(country == null || country.isEmpty()) return false;

		String lang = locale.getLanguage();
		if(lang == null || lang.isEmpty()) return false;

		boolean lfound = false;
		String[] llist = Locale.getISOLanguages();
		for(String l: llist) {
			if(l.equalsIgnoreCase(lang)) {
				lfound = true;
				break;
			}
		}
		if(!lfound) {
			return false;
		}

		String[] clist = Locale.getISOCountries();
		boolean cfound = false;
		for (String c: clist) {
			if(c.equalsIgnoreCase(country)) {
				cfound = true;
				break;
			}
		}

		if(!cfound) return false;

		return true;
	}
}
