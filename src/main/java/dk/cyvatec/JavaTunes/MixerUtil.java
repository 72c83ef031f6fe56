/*
 * Queries Java Sound for mixers that can supply a SourceDataLine for playback. It can either list
 * their names or pick the one whose name matches the saved audio mixer setting. Both methods apply
 * the same line filter, so a name listed by getMixerNames can be found again by getSelectedMixer.
 */
package dk.cyvatec.JavaTunes;

import java.util.ArrayList;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

public class MixerUtil {
	public static boolean available;
	/**
	 * Set when the Options dialog picks another mixer; AudioOutput then reopens its line.
	 */
	public static boolean mixerChanged;
	
	/**
	 * Get the names of the mixers that support a source data line
	 */
	public static String[] getMixerNames() {
		ArrayList<String> list = new ArrayList<String>();

		Line.Info lineInfo = new Line.Info(SourceDataLine.class);
		Mixer.Info[] infos = AudioSystem.getMixerInfo();
		Mixer mixer;
		for (int i = 0; i < infos.length; i++) {
			mixer = AudioSystem.getMixer(infos[i]);
			if (!mixer.isLineSupported(lineInfo)) {
				continue;
			}
			list.add(infos[i].getName());
		}
		return list.toArray(new String[0]);
    }
	
	public static Mixer getSelectedMixer() {
		String name = Settings.getSetting(Settings.audioMixerKey);
		Mixer useMixer = null;
		Line.Info lineInfo = new Line.Info(SourceDataLine.class);
		Mixer.Info[] infos = AudioSystem.getMixerInfo();
		Mixer mixer;
		for (int i = 0; i < infos.length; i++) {
			mixer = AudioSystem.getMixer(infos[i]);
			if (!mixer.isLineSupported(lineInfo)) {
				continue;
			}
			// Prefix match, and the first supported mixer that matches wins; if no mixer matches,
			// the result stays null.
			if (infos[i].getName().startsWith(name)) {
				useMixer = mixer;
				break;
			}
		}
		return useMixer;
	}	
}
