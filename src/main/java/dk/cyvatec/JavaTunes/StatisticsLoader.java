package dk.cyvatec.JavaTunes;

import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.util.Log;
import dk.cyvatec.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Play counts live in static lists and fields, so every StatisticsLoader instance reads and changes
 * the same data.
 */
public class StatisticsLoader
{	
	public static ArrayList playedSongs=new ArrayList(2048);
	public static ArrayList unknownSongs=new ArrayList(2048);
	private static int medianPlays=2; // Det mediane antal afspilninger
	public static volatile boolean loaded=false;
	public static int totalPlays; // summen for alle afspilninger
	private static boolean dirty=false; // true hvis der er foretaget ændringer siden load

    /**
     * Record a play for a track.
     *
     * @param track the track to record
     */
	public void recordPlay(Song track)
	{
		recordPlays(track, 1, true);
	}
	public void recordPlays(Song track,int count,boolean sort)
	{
		if(track.kept)
			return;
		applyPlays(track, count);
		// A track that has only just reached one play does not trigger a re-sort.
		if((track.timesPlayed>1)&&sort)
			sortPlayed();
	}

	public static boolean isAboveMedian(int plays)
	{
		return plays>medianPlays;
	}
	public synchronized void loadStatistics()
	{
		// loaded is set before the file is opened. A missing or unreadable file therefore still
		// counts as loaded, and the body runs at most once.
		if(loaded)
			return;
		loaded=true;
		long start=System.currentTimeMillis();
		File inFile=new File(AppFiles.statsFile);
		TextFileReader in=new TextFileReader();
		if(!in.open(inFile,Settings.utf8Charset))
			return;

		String line;
		Song song;
		String[] s;
		String location;
		int count=0;
		boolean full;
		try
		{
			while((line=in.readLine())!=null)
			{
				s=StringUtil.splitQuoted(line);
				if(s.length==0)
					continue;
				// Only 3-field lines and 5-field lines (full, with artist, album and title) are
				// used. Lines with any other field count are skipped.
				if(!((s.length==3)||(s.length==5)))
					continue;
				full=(s.length==5);
				try
				{
					if(full)
						count=Integer.parseInt(s[1]);
					else
						count=Integer.parseInt(s[2]);
				}catch(Exception e){}
				location=s[0];
				song=SongStore.findSong(location);
				if(song!=null)
				{
					applyPlays(song, count);
				}else
				{
					// Locations not found in the library are kept in unknownSongs with their stored
					// count and tags, so save can write them back unchanged.
					song=new Song();
					song.path=location;
					song.timesPlayed=count;
					if(full)
					{
						song.addArtist(s[2]);
						song.album=s[3];
						song.title=s[4];
					}
					unknownSongs.add(song);
				}
			}
		}catch(Exception e)
		{
			Log.logException(e);
		}finally
		{
			in.close();
		}

		sortPlayed();
		if(playedSongs.size()>1)
		{
			medianPlays=((Song)playedSongs.get(playedSongs.size()/2)).timesPlayed;
			// sikre at også sangene med 1 afspilning er med
			if(medianPlays<1)
				medianPlays=1;
		}
		dirty=false; // foretaget load
		Log.elapsed("Stat loaded",start);
	}
	/* Lægger afspilninger til sangen og tilføjer den til listen af afspillede sange første gang */
	private void applyPlays(Song song,int count)
	{
		dirty=true; // der skal gemmes når vi lukker
		// A count of 0 means the track is not yet in playedSongs, so each track is added to it
		// only once.
		if(song.timesPlayed==0)
			playedSongs.add(song);
		song.timesPlayed+=count;
		totalPlays+=count;
	}
	private void writeSong(Song song,OutputStreamWriter out)throws IOException
	{
		String[] s=new String[5];
		s[0]=song.path;
		s[1]=""+song.timesPlayed;
		s[2]=song.artist;
		s[3]=song.album;
		s[4]=song.title;
		out.write(StringUtil.toCsvLine(s)+"\n");		
	}
	public void save()
	{
		if(!dirty)
			return;
		Song song;
		Song played;
		File outFile;
		OutputStreamWriter out;
		int a;
		int c;
		int songCount;
		int playedCount;
		songCount=unknownSongs.size();
		try
		{
			a=0;
			boolean append=false;
			if(!loaded)
				append=true;
			new File(AppFiles.dataDir).mkdirs();
			// Without a load, the new plays are appended to the stats file itself; load adds them up.
			outFile=new File(append?AppFiles.statsFile:AppFiles.statsFile+".temp");
			out=new OutputStreamWriter(new FileOutputStream(outFile,append),Settings.utf8Charset);
			if(!append)
				out.write("[JavaTunes statistic v2]\n");

			playedCount=playedSongs.size();
			// Merges the two lists, expecting both in descending play count. Stored-only songs
			// with more plays are written before each played song. For example, played 9 and 4
			// with stored 7 and 2 are written as 9, 7, 4, 2.
			for(c=0;c<playedCount;c++)
			{
				played=(Song)playedSongs.get(c);
				while(a<songCount)
				{
					song=(Song)unknownSongs.get(a);
					if(song.timesPlayed>played.timesPlayed)
					{
						writeSong(song,out);
						a++;
					}else
					{
						break;
					}
				}
				writeSong(played,out);
			}
			// Writes the stored-only songs that have fewer plays than every played song.
			while(a<songCount)
			{
				song=(Song)unknownSongs.get(a);
				writeSong(song,out);
				a++;
			}
			// A full save writes the new file to .temp before the old file is deleted and the .temp
			// file is renamed into its place.
			out.close();
			if(append)
				return;
			outFile=new File(AppFiles.statsFile);
			boolean deleted=outFile.delete();
			outFile=new File(AppFiles.statsFile+".temp");
			boolean renamed=outFile.renameTo(new File(AppFiles.statsFile));
			Log.log("deleted:"+deleted);
			Log.log("renamed:"+renamed);
		}catch(Exception ee)
		{
			Log.log("Error Statistic->save: "+ee);
		}
	}
	public void sortPlayed()
	{
		Collections.sort(playedSongs, new TrackScoreComparator());
	}
}
