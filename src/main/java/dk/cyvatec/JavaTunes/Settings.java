/*
 * Keeps the program's settings in one static Properties table, which is read from the settings
 * file when the class loads and written back only by saveSettings. The typed getters fall back to
 * the defaults table when a key is absent. Booleans are stored as "1" or "0" and ints as decimal
 * text. encodeText and decodeText turn text into a reversible hex form and back.
 */
package dk.cyvatec.JavaTunes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Properties;

import dk.cyvatec.util.Log;

public class Settings {

	public static String latin1Charset = "ISO-8859-1";
	public static String utf8Charset = "UTF-8";

	/**
	 * Holds only values loaded from the file or set at run time. Defaults are not copied into it,
	 * so saveSettings writes only those values.
	 */
	private static Properties properties = new Properties();

	/**
	 * Maps setting keys to default values of type Integer, Boolean or String; each typed getter
	 * casts to the type it expects.
	 */
	public static Hashtable defaults = new Hashtable(64);

	// Setting keys

	public static String maxSongsInGreatestHitsAlbumKey = "MaxSongsInGreatestHitsAlbum";
	public static String minimumTracksBeforeAlbumKey = "MinimumTracksBeforeAlbum";
	public static String minimumPercentTracksBeforeAlbumKey = "MinimumPercentTracksBeforeAlbum";
	public static String id3v1DefaultCharsetKey = "Id3v1DefaultCharset";
	public static String id3v2DefaultCharsetKey = "Id3v2DefaultCharset";
	public static String resetSearchThresholdKey = "ResetSearchThreshold";
	public static String mp3PlayerLocationKey = "Mp3PlayerLocation";
	public static String soundBufferKey = "SoundBuffer";
	public static String maxMissingSongsKey = "MaxMissingSongs";
	public static String queueMaxSizeKey = "QueueMaxSize";
	public static String lastFmUsernameKey = "LastFmUsername";
	public static String lastFmPasswordKey = "LastFmPassword";
	public static String hideKaraokeTabKey = "HideKaraokeTab";
	public static String reReadTagsOnDragAndDropKey = "ReReadTagsOnDragAndDrop";
	public static String fixErrorInTextEncodingKey = "FixErrorInTextEncoding";
	public static String volumeControlKey = "VolumeControl";
	public static String coverFromGoogleKey = "CoverFromGoogle";
	public static String playRandomKey = "PlayRandom";
	public static String showAlbumCoverKey = "ShowAlbumCover";
	public static String replayGainKey = "ReplayGain";
	public static String appleRemoteKey = "AppleRemote";
	public static String relativePathKey = "RelativPath";
	public static String lookAndFeelKey = "LookAndFeel";
	public static String audioMixerKey = "AudioMixer";
	public static String volumeKey = "Volume";
	public static String exceptGenresKey = "ExceptGenres";
	public static String songPathKey = "SongPath";
	public static String labelsKey = "Labels";
	public static String winMaximizedKey = "WinMaximized";
	public static String winSplitKey = "WinSplit";
	public static String winWidthKey = "WinWidth";
	public static String winHeightKey = "WinHeight";
	public static String winXKey = "WinX";
	public static String winYKey = "WinY";
	public static String fileExceptFilterStartsWithKey = "FileExceptFilterStartsWith";
	public static String minimizeToSysTrayKey = "MinimizeToSysTray";
	public static String minimizeToTopBarKey = "MinimizeToTopBar";
	public static String onlyOneInstanceKey = "OnlyOneInstance";
	public static String webServerPortKey = "WebServerPort";
	public static String loadStatisticsStartUpKey = "LoadStatisticsStartUp";
	public static String playedSongsColorKey = "PlayedSongsColor";
	public static String webInterfacePortKey = "WebInterfacePort";
	public static String enableIntelliTypeKey = "EnableIntelliType";
	public static String globalReplayGainKey = "GlobalReplayGain";
	public static String karaokeTextDelayInMillisecondsKey = "KaraokeTextDelayInMilliseconds";
	public static String useSystemProxiesKey = "UseSystemProxies";
	public static String keyboardWinXKey = "KeyboardWinX";
	public static String keyboardWinYKey = "KeyboardWinY";
	public static String virtualKeyboardKey = "VirtualKeyboard";
	public static String touchScreenScollKey = "TouchScreenScoll";
	public static String touchScreenZoomKey = "TouchScreenZoom";
	public static String confirmPasswordKey = "ConfirmPassword";

	static {
		// Setting defaults
		defaults.put(maxSongsInGreatestHitsAlbumKey, 10);
		defaults.put(minimumTracksBeforeAlbumKey, 3);
		defaults.put(minimumPercentTracksBeforeAlbumKey, 80);
		defaults.put(id3v1DefaultCharsetKey, latin1Charset);
		defaults.put(id3v2DefaultCharsetKey, latin1Charset);
		defaults.put(resetSearchThresholdKey, 30);
		defaults.put(maxMissingSongsKey, 20);

		defaults.put(volumeControlKey, true);
		defaults.put(coverFromGoogleKey, true);
		defaults.put(playRandomKey, true);
		defaults.put(showAlbumCoverKey, true);
		defaults.put(appleRemoteKey, true);

		defaults.put(volumeKey, 100);
		defaults.put(audioMixerKey, "Java Sound");

		defaults.put(onlyOneInstanceKey, true);
		defaults.put(replayGainKey, true);
		defaults.put(loadStatisticsStartUpKey, true);
		defaults.put(enableIntelliTypeKey, true);
		defaults.put(globalReplayGainKey, 0);
		defaults.put(karaokeTextDelayInMillisecondsKey, -1800);
		defaults.put(confirmPasswordKey, "changeme");
		
		
		// Runs last in the static block, so the defaults are in place before any getter can be
		// reached. A missing file only leaves properties empty.
		loadSettings();
	}

	/**
	 * Turns an empty stored or default string into null, so a key set to "" gives null.
	 */
	public static String getNonEmptySetting(String key) {
		String value = getSetting(key);
		if (value != null && value.length() == 0)
			value = null;
		return value;
	}

	/**
	 * Only for keys whose default is a String or absent: the default is cast to String, so an
	 * Integer or Boolean default throws ClassCastException.
	 */
	public static String getSetting(String key) {
		Object defValue = defaults.get(key); 
		return properties.getProperty(key, (String)defValue);
	}
	
	/**
	 * Keys without a default count as false. A stored value counts as true only when it is exactly
	 * "1".
	 */
	public static boolean getBooleanSetting(String key) {
		Object defValue = defaults.get(key);
		if (defValue == null) defValue = false;
		
		return getBooleanProperty(key, ((Boolean) defValue).booleanValue());
	}

	/**
	 * Keys without a default give 0. A stored value that doesn't parse falls back to the default,
	 * e.g. "abc" stored for Volume gives 100.
	 */
	public static int getIntSetting(String key) {
		Object defValue = defaults.get(key); 
		if (defValue == null) defValue = 0; 
		return getIntProperty(key, ((Integer) defValue).intValue());
	}

	public static void setSetting(String key, String value) {
		setStringProperty(key, value);
	}

	public static void setBooleanSetting(String key, boolean value) {
		setBooleanProperty(key, value);
	}

	/**
	 * Creates the settings folder if needed and overwrites the file with the current properties.
	 * Any failure is silently ignored.
	 */
	public static void saveSettings() {
		try {
			File folder = new File(AppFiles.settingsFolder);
			folder.mkdirs();
			
			File settingsFile = new File(AppFiles.settingsFile);
			FileOutputStream out = new FileOutputStream(settingsFile);
			properties.store(out, "[JavaTunes Settings]");
			out.close();
		} catch (Exception ioe) {
		}
	}

	private static void loadSettings() {
		try {
			File settingsFile = new File(AppFiles.settingsFile);
			FileInputStream in = new FileInputStream(settingsFile);
			properties.load(in);
			in.close();
		} catch (Exception e) {
			Log.log("No settings file");
		}

	}


	/**
	 * Looks up the key with the default rendered as "1" or "0", so an absent key gives the default
	 * and any stored value other than "1" gives false.
	 */
	private static boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = properties.getProperty(key, defaultValue ? "1" : "0");
		return value.equals("1");
	}

	/**
	 * A missing key makes parseInt(null) throw, which leaves defaultValue as it was passed.
	 */
	private static int getIntProperty(String key, int defaultValue) {
		try {
			defaultValue = Integer.parseInt(properties.getProperty(key, null));
		} catch (Exception e) {

		}
		return defaultValue;
	}

	private static void setBooleanProperty(String key, boolean value) {
		String boolValue = "0";
		if (value)
			boolValue = "1";
		properties.setProperty(key, boolValue);
	}

	private static void setStringProperty(String key, String value) {
		// Null is stored as an empty string because Properties rejects null values.
		if (value == null) value = "";
		properties.setProperty(key, value);
	}
	
	/**
	 * Convert text to bytes using UTF-8, shift them and hex-encode the result
	 */
	public static String encodeText(String text) throws UnsupportedEncodingException {
		// For example, "A" is byte 65, becomes 131 after the shift and is written as "83".
		byte[] bytes = text.getBytes(utf8Charset);
		shiftBytesUp(bytes);
		text = bytesToHex(bytes);
		
		return text;
	}
	
	public static String decodeText(String text) throws UnsupportedEncodingException {
		byte[] bytes = hexToBytes(text);
		shiftBytesDown(bytes);
		text = new String(bytes, utf8Charset);
		return text;
	}
	
	/**
	 * Adding 66 wraps around in byte arithmetic, and shiftBytesDown subtracts the same amount with
	 * the same wrap, so the two undo each other for every byte value.
	 */
	private static void shiftBytesUp(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			b += 66;
			bytes[i] = b;
		}
	}
	
	private static void shiftBytesDown(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			b -= 66;
			bytes[i] = b;
		}
	}
	
	
	
	/**
	 * Expects an even-length string of hex digit pairs, and each pair becomes one byte, e.g. "83"
	 * gives 131, stored as -125.
	 */
	private static byte[] hexToBytes(String text) {
		byte[] bytes = new byte[text.length()/2];
		for (int i = 0; i < text.length(); i+=2) {
			String sub = text.substring(i, i+2);
			int number = Integer.parseInt(sub, 16);
			bytes[i/2] = (byte) number;
		}
		
		return bytes;
	}
	
	private static String bytesToHex(byte[] bytes) {
		StringBuffer result = new StringBuffer(bytes.length*2);
		for (int i=0; i < bytes.length; i++) {
			// Masking with 0xFF reads the byte as 0 to 255, so negative bytes don't come out as
			// eight hex digits. Single-digit values get a leading zero, so each byte takes exactly
			// two characters, e.g. 10 becomes "0a".
			int value = 0xFF & bytes[i];
			String hexString = Integer.toHexString(value);
			if (hexString.length() == 1) {
				result.append("0");
			}
			result.append(hexString);
		}
		return result.toString();
	}

}
