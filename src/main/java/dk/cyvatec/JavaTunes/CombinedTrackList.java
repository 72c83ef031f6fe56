/*
 * Presents three separate track lists as one continuous list, in order first, second, third.
 * getTrack and removeTrack map a combined index onto one part by comparing it with the running
 * sizes, and size adds the three sizes together. Only references to the lists are kept, so any
 * change made to them elsewhere shifts the combined indexes.
 */
package dk.cyvatec.JavaTunes;

import java.util.ArrayList;

public class CombinedTrackList {
	private ArrayList firstPart;
	private ArrayList secondPart;
	private ArrayList thirdPart;
	
	public CombinedTrackList(ArrayList firstPart, ArrayList secondPart, ArrayList thirdPart) {
		this.firstPart = firstPart;
		this.secondPart = secondPart;
		this.thirdPart = thirdPart;
	}
	
	/**
	 * Example: part sizes 3, 2 and 4 give boundaries 3 and 5, so index 4 reads secondPart[1] and
	 * index 6 reads thirdPart[1]; an index of 9 or more fails inside thirdPart.get.
	 */
	public Track getTrack(int index) {
		Track track = null;
		int first = 0;
		int second = firstPart.size();
		int third = firstPart.size() + secondPart.size();
		if (index < second) {
			track = (Track) firstPart.get(index - first);
		} else if (index < third){
			track = (Track) secondPart.get(index - second);
		} else {
			track = (Track) thirdPart.get(index - third);
		}
		
		return track;
	}
	
	public void removeTrack(int index) {
		int first = 0;
		int second = firstPart.size();
		int third = firstPart.size() + secondPart.size();
		// Checks the boundaries from the top down but splits indexes the same way getTrack does.
		if (index >= third) {
			thirdPart.remove(index - third); 
		} else if (index >= second){
			secondPart.remove(index - second);
		} else {
			firstPart.remove(index - first);
		}
	}
    
    public int size() {
        return firstPart.size() + secondPart.size() + thirdPart.size();
    }
}
