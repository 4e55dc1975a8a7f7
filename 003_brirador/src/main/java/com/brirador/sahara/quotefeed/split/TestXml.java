/*
 * Reads XML configuration files with JDOM and either prints their element tree or locates one
 * element by a dotted path. loadDocument parses a file with external entities turned off and, when
 * asked, keeps it in the static _doc. findElement reloads the file when given a null document and
 * otherwise reads _doc, so a saving load must come first. main prints the whole tree of the file
 * named by the first argument.
 */
package com.brirador.sahara.quotefeed.split;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class TestXml
{
	static Document _doc = null;

	public static void main(String[] args)
	{
		TestXml xml = new TestXml();
		
		Element ele;
		try
		{
			Document doc = loadDocument(args[0], true);
			ele = doc.getRootElement();
			xml.doChildren(ele, "\t");
			
		}
		catch (Exception e)
		{
			trace(e.getMessage());
		}
	}
	
	static void trace(String msg)
	{
		Throwable throwable = new Throwable();
		StackTraceElement[] stackTrace = throwable.getStackTrace();
		// Index 0 is this method itself, so index 1 is the frame that called trace, and its line
		// number prefixes the message.
		StackTraceElement caller = stackTrace[ 1 ];
		System.out.println(	"<" + caller.getLineNumber() + "> " + msg);
	}

	public void doit() throws Exception
	{
		Element ele = findElement(null, "/Aldavio/splitadapter.xml", "MainAdapter.Adapter.FixMarket");
				ele = findElement(null, "/Aldavio/splitadapter.xml", "MainAdapter.Main.FXAGGREGATE");
		if (ele == null) return;
	
		doChildren(ele, "\t");
	}	
	public static Properties makeProp(Element e)
	{
		Properties prop = new Properties();
		List<Attribute> attrs = e.getAttributes();
		for(Attribute attr : attrs)
		{
			prop.put(attr.getName(), attr.getValue());
		}
		return prop;
	}
	public void doChildren(	Element pNode,
			String tab)
	{
		Element ele;
		List<Element> fields = pNode.getChildren();
		Iterator<Element> i = fields.iterator();
		int k=0;
		while (i.hasNext())
		{
			ele = i.next();
			// k counts children from zero at each level, and each level of recursion adds one tab
			// of indent.
			System.out.println(tab + "Node#=" + k++ + " " + ele.getName());
			List<Attribute> attrs = ele.getAttributes();
			for(Attribute attr : attrs)
			{
				System.out.println(tab + "\t" +  attr.getName() + "=" + attr.getValue());
			}
			
			if (!ele.getChildren().isEmpty())
			{
				doChildren(ele, tab + "\t");
			}
		}
	}

	public static Element findElement(Document doc, String configure, String pathname) throws Exception
	{
		Element ele = null;
		String delims = "[.]";
		String value = null;
		
		// The regex [.] splits on literal dots: all keys but the last name nested child elements,
		// and the last is matched against a name attribute.
		String[] searchKeys = pathname.split(delims);
		if ( searchKeys.length <1) return null;
		
		System.getProperty("user.dir");
		Document newDoc;
		if (doc == null)
		{
			 newDoc = loadDocument(configure, false);
		} else
		{
			newDoc = _doc;
		}
		if (newDoc == null) return null;
		
		String lastKey = searchKeys[searchKeys.length-1];
		
		Element rootEle = newDoc.getRootElement();
		Element parent = rootEle;
		
		// Find the path of the nodes only
		for(int i=0; i<searchKeys.length-1; i++)
		{
			ele = parent.getChild(searchKeys[i]);
			if (ele == null)
			{
				break;
			}
			System.out.println("LastFound " + parent);
			parent = ele;
		}
		
		// Look among the siblings of the last path node for the one whose name attribute is the last key;
		// an element without a name attribute restarts the search in its children
		List<Element> eles = (parent == rootEle ? rootEle : parent.getParentElement()).getChildren();
		// For "MainAdapter.Adapter.FixMarket" the walk ends on the Adapter element, so this scans
		// the children of MainAdapter, Adapter included, for name="FixMarket"; if no path key
		// matches, the root's children are scanned.
		for (int i = 0; i < eles.size(); i++)
		{
			ele = eles.get(i);
			Attribute nameAttr = ele.getAttribute("name");
			if (nameAttr == null)
			{
				System.out.println(">>>>>> Error " + ele);
				eles = ele.getChildren();
				if (eles == null) return null;
				// Set to -1 so the loop increment restarts the scan at index 0 of the new child
				// list.
				i = -1;
				ele = null;
				continue;
			}
			value = nameAttr.getValue();
			if (lastKey.equals(value))
			{
				break;
			}
			// Cleared so that a scanned element whose name differs is not returned when the scan
			// ends without a match.
			ele = null;
		}
		System.out.println(">>>NODE=" + ele + "/" + value);
		return ele;
	}

	public static Document loadDocument(String configure, boolean save)
			throws Exception
	{
		Document newDoc = null;
		SAXBuilder builder = new SAXBuilder();

		builder.setIgnoringElementContentWhitespace(true);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	
		newDoc = builder.build(new File(configure));
		if (save) _doc = newDoc;
		return newDoc;
	}
}
