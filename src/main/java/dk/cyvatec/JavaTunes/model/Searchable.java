package dk.cyvatec.JavaTunes.model;

/**
 * An item of a list that type-ahead can find by its first letter.
 */
public interface Searchable {

	/**
	 * The genre of songs whose tags name none.
	 */
	String DEFAULT_GENRE = "not taged";

	boolean matches(char c);
}
