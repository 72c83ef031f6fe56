package dk.cyvatec.JavaTunes;

import dk.cyvatec.b.StringUtils;
import java.util.Stack;

/**
 * Builds the XML text in memory. closeTag always closes the most recently opened tag.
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
	public void openTagWithAttr(String name, String attrName,String attrVal)
	{
		buffer.append("<"+name +" "+ attrName+"=\""+attrVal+"\">\n");		
		openTags.push(name);
	}
	public void openTag(String name)
	{
		buffer.append("<");
		buffer.append(name);
		buffer.append(">\n");
		openTags.push(name);		
	}
	public void closeTag()
	{
		String name=(String)openTags.pop();
		buffer.append("</");
		buffer.append(name);
		buffer.append(">\n");
	}
	public void addTextElement(String name,String text)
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
			text=StringUtils.replace(text,"&","&amp;");
			text=StringUtils.replace(text,"\n",". ");
		}
		return text;
	}
}
