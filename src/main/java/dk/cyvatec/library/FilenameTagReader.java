/*
 * Derives artist and title from a file name when no tag data is available. parse reduces the path
 * to a bare name with nameFromPath, then splitArtistTitle cuts it at the first hyphen. The artist
 * is added only when non-empty, and the title is always set.
 */
package dk.cyvatec.library;

import dk.cyvatec.JavaTunes.AppFiles;

public class FilenameTagReader extends TagReader 
{
	public String path;

	@Override
	protected void parse(FileBuffer buf, byte[] data)
	{
		// Keeps only the text after the last AppFiles.separator and drops the extension, e.g. "01
		// - X - Y.mp3" in any folder becomes "01 - X - Y".
		String fileName = nameFromPath(path);

		String[] parts = splitArtistTitle(fileName);
		
		if(parts[0].length() > 0) {
			addArtist(parts[0]);
		}
		
		title = parts[1];
	}
	
	public static String nameFromUrl(String s) 
	{
		// Drops everything up to and including each '/', leaving only the last segment.
		while(s.indexOf("/") != -1) {
			s = s.substring(s.indexOf("/") + 1, s.length());
		}
		
		// Requiring the dot past index 0 keeps names that begin with a dot intact.
		if (s.lastIndexOf('.') > 0) {
			s = s.substring(0, s.lastIndexOf('.'));
		}

		return s;
	}

	public static String nameFromPath(String s) 
	{
		while(s.indexOf(AppFiles.separator) != -1) {
			s = s.substring(s.indexOf(AppFiles.separator) + 1, s.length());
		}
		
		if (s.lastIndexOf('.') > 0) {
			s = s.substring(0, s.lastIndexOf('.'));
		}

		return s;
	}
	
	public static String[] splitArtistTitle(String s) 
	{
		// Leading non-letters such as track numbers are dropped: "01 - X - Y" becomes "X - Y",
		// giving artist "X" and title "Y".
		String value = skipToFirstLetter(s);
		
		int index = value.indexOf("-");
		String[] strings = new String[2];
		
		if (index > 0) {
			strings[0] = value.substring(0, index).replace('_', ' ').trim();
			strings[1] = value.substring(index + 1).replace('_', ' ').trim();
		}
		else {
			// Without a hyphen, the whole name becomes the title and the artist is "Unknown".
			strings[0] = "Unknown";
			strings[1] = value.replace('_', ' ').trim();
		}
		
		return strings;
	}

	private static String skipToFirstLetter(String s)
	{
		int i = 0;

		for(i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			
			if(Character.isLetter(ch)) {
				break;
			}
		}
		
		// If no letter exists, i equals the length and the result is the empty string.
		if(i > 0) {
			s = s.substring(i);
		}
		
		return s;
	}

}
