package dk.cyvatec.JavaTunes.model;

import java.util.ArrayList;

/**
 * The artists or genres of a song, in the order they were added.
 */
public class ItemSet extends ArrayList<String> {

	public ItemSet() {
	}

	public ItemSet(ItemSet items) {
		super(items);
	}

	public boolean includes(String item) {
		return contains(item);
	}

	public String join(String separator) {
		return String.join(separator, this);
	}
}
