/*
 * Null-safe string checks, where each pattern test returns false for null. The alias methods
 * forward to isEmpty, isEqual, isMobile, isEmail or isAuthCode, while checkFormat is the negation
 * of isBlank.
 */
package com.zalrelor.uac.android.common.util;

import java.util.regex.Pattern;

/** Null-safe string tests: emptiness, equality, phone numbers, e-mail addresses, SMS codes and versions. */
public class StringUtil {

	/**
	 * Matches any 11 digits starting with 1; CM_NUMBER and CU_NUMBER narrow this to their listed
	 * second- and third-digit prefixes.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern CM_NUMBER = Pattern.compile("^1(3[4-9]|47|5[0-27-9]|78|8[2-478]|98)\\d{8}$");
	private static final Pattern CU_NUMBER = Pattern.compile("^1(3[0-2]|45|5[56]|66|7[56]|8[56])\\d{8}$");
	/**
	 * Needs at least one dot after the @ and a final label of two or more letters, so "a@b" fails
	 * and "a.b@x-y.co" passes.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/**
	 * Four or more digits and nothing else.
	 */
	private static final Pattern AUTH_CODE = Pattern.compile("^\\d{4,}$");

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(String s) {
		return isEmpty(s);
	}

	public static boolean isBlank(String s) {
		// Unlike isEmpty, whitespace-only text such as "  " counts as blank.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equal(String a, String b) {
		return isEqual(a, b);
	}

	public static boolean equals(String a, String b) {
		return isEqual(a, b);
	}

	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}

	public static boolean isPhone(String s) {
		return isMobile(s);
	}

	public static boolean isPhoneNumber(String s) {
		return isMobile(s);
	}

	public static boolean isValidPhone(String s) {
		return isMobile(s);
	}

	public static boolean isCmNumber(String s) {
		return s != null && CM_NUMBER.matcher(s).matches();
	}

	public static boolean isCuNumber(String s) {
		return s != null && CU_NUMBER.matcher(s).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	public static boolean isValidEmail(String s) {
		return isEmail(s);
	}

	public static boolean isAuthCode(String s) {
		return s != null && AUTH_CODE.matcher(s).matches();
	}

	public static boolean isValid(String s) {
		return isAuthCode(s);
	}

	public static boolean checkFormat(String s) {
		return !isBlank(s);
	}

	public static int compareVersion(String v1, String v2) {
		if (v1 == null || v2 == null) {
			// A null version sorts before any non-null one, and two nulls are equal.
			return v1 == null ? (v2 == null ? 0 : -1) : 1;
		}
		String[] a = v1.trim().split("\\.");
		String[] b = v2.trim().split("\\.");
		int n = Math.max(a.length, b.length);
		for (int i = 0; i < n; i++) {
			// Missing parts count as 0, so "1.2" equals "1.2.0". Parts compare as numbers, so
			// "1.10" is greater than "1.9".
			long x = i < a.length ? parsePart(a[i]) : 0;
			long y = i < b.length ? parsePart(b[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static long parsePart(String part) {
		int end = 0;
		// Only the leading digits count: "3beta" gives 3 and "rc" gives 0.
		while (end < part.length() && Character.isDigit(part.charAt(end))) {
			end++;
		}
		if (end == 0) {
			return 0;
		}
		try {
			// At most 18 digits are parsed, which always fits in a long, so a longer part is
			// truncated instead of overflowing.
			return Long.parseLong(part.substring(0, Math.min(end, 18)));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
