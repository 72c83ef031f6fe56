/*
 * String helpers for records in which each field is wrapped in double quotes and an inner quote is
 * written as two. readQuotedField reports where it stopped through the static endIndex, which
 * splitQuoted reads right after each call. toCsvLine writes the same format, and the remaining
 * methods are case-insensitive prefix and suffix checks and a literal replace.
 */
package dk.cyvatec.util;

import java.util.ArrayList;

public class StringUtil {
	/**
	 * Holds the position just after the field read last; readQuotedField sets it and splitQuoted
	 * reads it.
	 */
	private static int endIndex = 0;
	
	public static boolean isEmpty(String value) {
		if (value == null || value.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Any text between fields is skipped, because after each field the next opening quote is
	 * searched from endIndex. For example, "a","b""c" gives a and b"c, and a record with no quote
	 * gives an empty array.
	 */
	public static String[] splitQuoted(String record) {
		ArrayList fields = new ArrayList();

		int i = record.indexOf('"');
		if (i == -1) {
			return new String[0];
		}
		
		while (i > -1) {
			// Add field (quoted):
			String field = readQuotedField(record, i + 1);
			i = record.indexOf('"', endIndex);
			fields.add(field);
		}

		return (String[]) fields.toArray(new String[0]);
		
	}

	/**
	 * Compares the last withLength characters one by one after lower-casing; null on either side
	 * gives false, and an empty suffix gives true.
	 */
	public static final boolean endsWithIgnoreCase(String aStr, String withStr) {
		if (aStr == null || withStr == null) return false;

		int withLength = withStr.length();
		if (aStr.length() < withLength) return false;

		for (int i=0; i < withLength; i++) {

			if (Character.toLowerCase(aStr.charAt(aStr.length()-withLength+i))
			    != Character.toLowerCase(withStr.charAt(i))) return false;
		}

		return true;
	}
	
	public static final boolean startsWithIgnoreCase(String aStr, String withStr) {
		if (aStr == null || withStr == null) return false;
		
		int withLength = withStr.length();
		if (aStr.length() < withLength) return false;
		
		for (int i = 0; i < withLength; i++) {
			if (Character.toLowerCase(aStr.charAt(i))
			    != Character.toLowerCase(withStr.charAt(i))) return false;
		}
		
		return true;
	}
	
	private static String readQuotedField(String s, int i) {
		int quoteCount = 0;
		int max = s.length();
		StringBuffer field = new StringBuffer();
		
		// quoteCount tracks quotes in a row: a pair adds one literal quote, and a single quote
		// followed by any other character closes the field. A field that runs to the end of the
		// string is returned as it is, with endIndex at the string's length.
		while (i != max) {
			char c = s.charAt(i);
			if (c == '"') {
				
				quoteCount += 1;
				if (quoteCount == 2) {
					field.append('"');
					quoteCount = 0;
				}
			} else {
				if (quoteCount == 1) {
					// Done
					endIndex = i;
					return field.toString();
				}
				field.append(c);
			}
			i++;
		}
		
		endIndex = i;
		return field.toString();
	}


	/**
	 * Each element is cast to String, wrapped in quotes and has its inner quotes doubled, the
	 * reverse of splitQuoted; for example {"a", "b\"c"} gives "a","b""c".
	 */
	public static String toCsvLine(Object[] data) {
		int i;
		char c;
		int count = data.length;
		StringBuffer sb = new StringBuffer();
		
		for (i = 0; i < count; i++) {
			String field = (String) data[i];
			
			if (i > 0) {
				sb.append(",");
			}
			sb.append("\"");
			
			for (int j = 0; j <field.length(); j++) {
				c = field.charAt(j);
				if (c == '"') {
					sb.append(c +""+ c);
				} else {
					sb.append(c);
				}
			}
			
			sb.append("\"");
		}
		
		return sb.toString();
	}


	/**
	 * Replaces literal text without regular expressions; replacing "ab" with "x" in "abcab" gives
	 * "xcx". Input with no match is returned unchanged, and the tail after the last match is
	 * copied only when something is left.
	 */
	public static String replaceAll(String input, String find, String replace) {
		int pos = 0;
		int newPos = input.indexOf(find, 0);
		
		if (newPos == -1)
			return input;
		
		int len = find.length();
		StringBuilder sb = new StringBuilder(input.length());
		
		do {
			sb.append(input.substring(pos, newPos));
			sb.append(replace);
			pos = newPos + len;
			newPos = input.indexOf(find, pos);
		} while (newPos != -1);
		
		if (pos < input.length())
			sb.append(input.substring(pos, input.length()));
		
		return sb.toString();
	}
}
