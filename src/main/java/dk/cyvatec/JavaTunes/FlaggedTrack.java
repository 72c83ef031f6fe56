package dk.cyvatec.JavaTunes;

class FlaggedTrack extends Track
{
	/**
	 * The two text fields default to empty, not null.
	 */
	public boolean flagged = false;
	public String comment2 = "";
	public String remark = "";
}
