/*
 * Orders songs by artist name, ignoring case, for raw-typed sorting; both arguments must be Songs
 * with non-null artists.
 */
package dk.cyvatec.JavaTunes;

import java.util.Comparator;

import dk.cyvatec.JavaTunes.model.Song;

class ArtistComparator implements Comparator
{
  public int compareArtists (Song s1, Song s2)
  {
	  return s1.artist.compareToIgnoreCase (s2.artist);
  }

  public int compare (Object o1, Object o2)
  {
    return this.compareArtists ((Song) o1, (Song) o2);
  }
}
