/*
 * Turns message keys into text from the wsMessages resource bundle. Each overload takes a locale
 * or derives one from the session's current user, packs up to three string arguments, and
 * delegates to the four-argument resolve, which loads the bundle and fills placeholders with
 * MessageFormat.
 */
package com.oracle.aia.npr.i18n;

import com.agile.api.IAgileList;
import com.agile.api.IAgileSession;
import com.agile.api.IUser;
import com.agile.api.UserConstants;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class MessageResolver {	
	static String MESSAGE_BUNDLE = "com.oracle.aia.npr.i18n.wsMessages";
	
	public static String resolve(IAgileSession session, String key) {
		return resolve(MESSAGE_BUNDLE, key, (Object[])null, getUserLocale(session));
	}
	
	public static String resolve(String key, Locale locale) {
		return resolve(MESSAGE_BUNDLE, key, (Object[])null, locale);
	}
	
	public static String resolve(IAgileSession session, String key, String arg1) {
		return resolve(MESSAGE_BUNDLE, key, new Object[]{arg1}, getUserLocale(session));
	}
	
	public static String resolve(String key, String arg1, Locale locale) {
		return resolve(MESSAGE_BUNDLE, key, new Object[]{arg1}, locale);
	}
	
	public static String resolve(IAgileSession session, String key, String arg1, String arg2) {
		return resolve(MESSAGE_BUNDLE, key, new Object[]{arg1, arg2}, getUserLocale(session));
	}
	
	public static String resolve(String key, String arg1, String arg2, Locale locale) {
		return resolve(MESSAGE_BUNDLE, key, new Object[]{arg1, arg2}, locale);
	}
	
	public static String resolve(IAgileSession session, String key, String arg1, String arg2, String arg3) {
		return resolve(MESSAGE_BUNDLE, key, new Object[]{arg1, arg2, arg3}, getUserLocale(session));
	}
	
	public static String resolve(String key, String arg1, String arg2, String arg3, Locale locale) {
		return resolve(MESSAGE_BUNDLE, key, new Object[]{arg1, arg2, arg3}, locale);
	}
	
	public static String resolve(String bundle, String key, Object[] args, Locale locale) {
		ResourceBundle rb = ResourceBundle.getBundle(bundle, locale);
		// getString throws MissingResourceException when the key is absent. The text always passes
		// through MessageFormat, even with no arguments, so apostrophes in it act as quoting.
		String mesg = rb.getString(key);
		return MessageFormat.format(mesg, args);
	}
    
	
	public static Locale getUserLocale(IAgileSession session) {
		// The JVM default locale is returned when the preference matches no entry or any step
		// below throws, for example when the language list has no selection.
		Locale locale = Locale.getDefault();
		try {
			IUser user = session.getCurrentUser();
			String prefLanguage = (String) ((IAgileList) user.getValue(UserConstants.ATT_PREFERENCES_LANGUAGE)).getSelection()[0].getValue();
			// Entries pair by index with the locales array below, so both arrays must keep the
			// same order and length.
			String lang_Codes[] = { 
					"\u7e41\u9ad4\u4e2d\u6587",
					"\u7b80\u4f53\u4e2d\u6587",
					"\u65e5\u672c\u8a9e",
					"\ud55c\uad6d\uc5b4",
					"\u0420\u0443\u0441\u0441\u043a\u0430\u044f",
					"Fran\u00e7ais",
					"Deutsch",
					"English" };

			Locale[] locales = { 
					Locale.TRADITIONAL_CHINESE, 
					Locale.SIMPLIFIED_CHINESE,
					Locale.JAPAN, 
					Locale.KOREA,
					new Locale("ru", "RU"),
					Locale.FRANCE,
					Locale.GERMANY,
					Locale.US };
			// The first match wins. For example, a preference of "Deutsch" fails the first six
			// entries and stops at index 6, giving Locale.GERMANY.
			for (int i=0; i<locales.length; i++) {
				Locale loc = locales[i];
				if (isEqual(loc, prefLanguage, lang_Codes[i])) { 
					locale = loc; 
					break; 
				}
			}
		} 
		catch (Exception e)	{ 
			e.printStackTrace(); 
		}
		return locale;
	}

	private static boolean isEqual(Locale loc, String language, String unicode) {
		// Uses the candidate locale's collator, so zero means equal under that locale's collation
		// rules rather than char by char.
		Collator collator = java.text.Collator.getInstance(loc);
		int comparison = collator.compare(language, unicode);
		if (comparison == 0) {
			return true;
		}
		return false;
	}	
}
