/*
 * Map capped at 50 entries: each insert beyond that removes the earliest-inserted entry.
 */
package dk.cyvatec.JavaTunes;

import java.util.LinkedHashMap;
import java.util.Map;

class LruCache extends LinkedHashMap {

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > 50;
	}

}
