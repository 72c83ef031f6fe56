package dk.cyvatec.JavaTunes;

import java.util.Comparator;

class SongTitleComparator implements Comparator
{
  public int compareTitles (Track s1, Track s2)
  {
	  return s1.artist.compareToIgnoreCase (s2.artist);
  }

  public int compare (Object o1, Object o2)
  {
    return this.compareTitles ((Track) o1, (Track) o2);
  }
}
