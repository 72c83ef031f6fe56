/*
 * Song with two extra text fields, both starting empty.
 */
package dk.cyvatec.JavaTunes.model;

public class RssSong extends Song
{
	public String comment2 = "";
	public String remark = "";
}
