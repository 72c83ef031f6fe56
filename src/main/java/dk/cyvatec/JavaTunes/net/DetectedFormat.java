package dk.cyvatec.JavaTunes.net;

/**
 * What DetectingStream tells from the first bytes of a stream; OTHER plays as mp3.
 */
public enum DetectedFormat {
	AACADTS, OGG, OTHER
}
