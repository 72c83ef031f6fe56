/*
 * Accepts file names ending in .jpg, .jpeg, .png or .gif in any letter case, ignoring the
 * directory.
 */
package dk.cyvatec.JavaTunes;

import java.io.File;
import java.io.FilenameFilter;

import dk.cyvatec.util.StringUtil;

class ImageFileFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		if (StringUtil.endsWithIgnoreCase(name, ".jpg")
				|| StringUtil.endsWithIgnoreCase(name, ".jpeg")
				|| StringUtil.endsWithIgnoreCase(name, ".png")
				|| StringUtil.endsWithIgnoreCase(name, ".gif")) {
			return true;
		}
		return false;
	}
}
