/*
 * Holds a label, a text and a value; the text always ends with a full stop, and toString shows
 * only the label.
 */
package dk.cyvatec.JavaTunes;

class LabeledText
{
	String label;
	String text;
	String value;
	
	public LabeledText (String label, String text, String value)
	{
		this.label = label;
		this.text = text;
		if (!this.text.trim ().endsWith ("."))
			this.text += ".";
		this.value = value;
	}
	
	public String toString ()
	{
		return this.label;
	}
}
