package dk.cyvatec.JavaTunes;

import dk.cyvatec.util.StringUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Stack;

/**
 * Builds the XML text in memory; close() writes it to songs.xml. closeElement always closes the
 * most recently opened tag.
 */
class XmlWriter
{
	StringBuilder buffer=new StringBuilder(16384);
	Stack openTags=new Stack();
	
	public XmlWriter()
	{
	}
	public String getXml()
	{
		return buffer.toString();
	}
	public void openRoot(String name, String attrName,String attrVal)
	{
		buffer.append("<"+name +" "+ attrName+"=\""+attrVal+"\">\n");		
		openTags.push(name);
	}
	public void openElement(String name)
	{
		buffer.append("<");
		buffer.append(name);
		buffer.append(">\n");
		openTags.push(name);		
	}
	public void closeElement()
	{
		String name=(String)openTags.pop();
		buffer.append("</");
		buffer.append(name);
		buffer.append(">\n");
	}
	public void writeIntElement(String name,int value)
	{
		writeElement(name, ""+value);
	}
	public void writeElement(String name,String text)
	{
		buffer.append("<");
		buffer.append(name);
		buffer.append(">");
		buffer.append(escape(text));
		buffer.append("</");
		buffer.append(name);
		buffer.append(">\n");
	}
	final String escape(String text)
	{
		if(text==null)
		{
			text="";
		}else
		{
			// Angle brackets become spaces, & becomes &amp; and newlines become ". ". A null text
			// gives an empty element.
			text=text.replace('>',' ').replace('<',' ');
			text=StringUtil.replaceAll(text,"&","&amp;");
			text=StringUtil.replaceAll(text,"\n",". ");
		}
		return text;
	}
	public void close() throws IOException
	{
		// The header line comes first: SongStore.load skips line one.
		OutputStreamWriter out=new OutputStreamWriter(new FileOutputStream(AppFiles.songsFile),Settings.utf8Charset);
		try
		{
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			out.write(getXml());
		}finally
		{
			out.close();
		}
	}
}
