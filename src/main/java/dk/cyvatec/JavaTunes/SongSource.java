/*
 * Contract for anything that can hand over its songs as an array.
 */
package dk.cyvatec.JavaTunes;

import dk.cyvatec.JavaTunes.model.Song;

public interface SongSource {

	Song[] getSongs();


}
