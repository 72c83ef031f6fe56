package dk.cyvatec.JavaTunes;

import java.io.File;

import dk.cyvatec.util.Log;

/**
 * Makes Windows open the audio and playlist files with this program, started the way it runs now
 * (the same Java and class path) with the file as its argument. Only for the current user.
 */
class FileAssociator {

	private static final String[] extensions = { ".mp3", ".ogg", ".flac", ".fla", ".wv", ".m3u", ".pls" };
	private static final String fileType = "JavaTunes.File";

	public static boolean associateFileTypes() {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "javaw.exe";
		String command = "\"" + java + "\" -cp \"" + System.getProperty("java.class.path") + "\" "
				+ JavaTunes.class.getName() + " \"%1\"";
		boolean ok = setDefault("HKCU\\Software\\Classes\\" + fileType + "\\shell\\open\\command", command);
		for (int i = 0; i < extensions.length; i++)
			ok &= setDefault("HKCU\\Software\\Classes\\" + extensions[i], fileType);
		return ok;
	}

	private static boolean setDefault(String key, String value) {
		try {
			Process p = new ProcessBuilder("reg", "add", key, "/ve", "/d", value, "/f").start();
			return p.waitFor() == 0;
		} catch (Exception e) {
			Log.logException(e);
			return false;
		}
	}
}
