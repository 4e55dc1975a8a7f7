package com.brirador.web.cameron.xml;

import com.cameronsystems.fix.rmi.ICameronFixApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Maps the Parties section of the application's config XML to IElement beans and back by
 * reflection. A tag name is the simple class name in this package, attributes go through get/set
 * accessors, and child tags through getters. The parsed document and doctype are kept between
 * getParties and setParties, so one instance serves one config.
 */
public class ConfigCodec
{
    //parameter types of the attribute setters
    private static final Class[] PARAMS = new Class[] {String.class};
    
    //variables
    private Document document;
    /**
     * Set only by getParties when a DOCTYPE is found and never cleared. setParties puts it back
     * after the XML declaration.
     */
    private String docTypeTag;


	/**
	 * This method writes the passed in list of Party objects back to the config
	 * file.
	 * 
	 * @param parties a List of Party objects
	 * @param app the reference to the ICameronFixApplication object looking after this config file.
	 * 
	 * @throws Throwable if something goes wrong it will end up here.
	 */
	public void setParties(List parties, ICameronFixApplication app) throws Throwable
	{
		//check for null in the document node, if it is null then run the get
		//method to make it live.
		if(document == null) {
			// Loads the document and doctype, and also makes the application reload its
			// configuration. The returned list is discarded.
			getParties(app);
		}
		
		//get all the application nodes.
		NodeList nodes = document.getElementsByTagName("Application");
		
		//walks from the last one down, so ends up with the first one...
		Node application = null;
		// The loop ends on index 0, so the first Application element in document order is used.
		// With none, application stays null.
		for(int i = nodes.getLength() - 1;i >= 0;i--) {
			application = nodes.item(i);
		}
		
		//couldn't find the Application node...
		if(application == null) {
			return;
		}
		
		//find the parties node and kill it.
		nodes = application.getChildNodes();
		// Runs backwards because child node lists are live, so removing a node would shift the
		// indices still to be visited. Every Parties child is removed, duplicates included.
		for(int i = nodes.getLength() - 1; i >= 0; i--) {
			Node n = nodes.item(i);
			if("Parties".equals(n.getNodeName())) {
				application.removeChild(n);
			}
		}
		
		//create a new Parties node.
		Element partiesNode = document.createElement("Parties");
		
		//create the nodes for all the parties.
		createNodes(partiesNode, parties);
		
		//append it to the application node.
		application.appendChild(partiesNode);
		
		// write back to output stream for saving
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		StreamResult result = new StreamResult(outStream);
		DOMSource source = new DOMSource(document);
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// Namespaced, non-standard output property read by the Xalan-based transformer to set a
		// 4-space indent.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
		transformer.transform(source, result);

		//fix up for the doctype.
		String xmlStr = outStream.toString("ISO-8859-1");
		// The DOCTYPE was cut out before parsing, so it is reinserted right after the XML
		// declaration, each on its own line. If the output has no declaration, it is not restored.
		if(docTypeTag != null) {
			// For example "<?xml version=\"1.0\"?><A/>" with the stored tag "<!DOCTYPE A>" becomes
			// the declaration, a newline, the doctype, a newline, then "<A/>".
			Matcher m = Pattern.compile("<\\?xml[^>]+>").matcher(xmlStr);
			if(m.find()) {
				StringBuffer temp = new StringBuffer();
				temp.append(xmlStr.substring(0, m.end()));
				temp.append(System.getProperty("line.separator"));
				temp.append(docTypeTag);
				temp.append(System.getProperty("line.separator"));
				temp.append(xmlStr.substring(m.end()));
				xmlStr = temp.toString();
			}
		}
		
		// write the xml back to the fix application
		app.setConfigurationData(xmlStr);
	}

	/**
	 * This is the method that takes a List of Party nodes and creates the appropriate
	 * nodes from them (through a bit of recursion of course) and assigns them to the
	 * parent node passed in.
	 * 
	 * @param parent the parent node that we are going to stach these children on.
	 * @param nodes the list of IElements to create nodes out of. 
	 * 
	 * @throws Throwable if something goes wrong.
	 */
	private void createNodes(Element parent, List nodes) throws Throwable
	{
		// Every item must implement IElement, or the cast in the call below throws
		// ClassCastException.
		int size = nodes.size();
		
		for(int i = 0;i < size;i++) {
			Object element = nodes.get(i);
			
			//get a node based on the object passed in.
			createNode(parent, (IElement) element);
		}
	}

	/**
	 * Creates a w3c node based on an IElement, and adds it to the parent passed in.
	 * The innards of this method have been set up to be as generic as possible,
	 * there isn't specific references in here to parties, session, socket connections,
	 * scia objects or anything, all of these things can be drilled out of the IElements.
	 * 
	 * @param parent the parent we are attaching this new node to.
	 * @param element the element to use for creating the node and following children.
	 * @throws Throwable if something goes wrong. 
	 */
	private void createNode(Element parent, IElement element) throws Throwable
	{
		// The tag name is the simple class name, so "com.brirador.web.cameron.xml.FilePersister"
		// gives "FilePersister". A name ending in a dot is left whole.
		Class clz = element.getClass();
		String name = clz.getName();
		
		//truncate if necessary...
		int idx = name.lastIndexOf(".");
		if(idx >= 0 && idx != name.length() - 1) {
			name = name.substring(idx + 1);
		}
		
		//create the root node...
		Element node = document.createElement(name);
		
		//create the attributes on the root node.
		String[] attributes = element.getAttributes();
		for(int i = 0;i < attributes.length;i++) {
			//class is a keyword, so its getter is get_class.
			String attribName = attributes[i];
			// Only the getter name changes; the XML attribute keeps the name "class".
			if("class".equals(attribName)) {
				attribName = "_class";
			}
			
			//get the get string to get the attribute.
			String getName = getMethodName("get", attribName);
			// A listed attribute with no public no-arg getter, or a getter not returning String,
			// throws here. That ends the whole write before anything is sent to the application.
			Method getMethod = clz.getMethod(getName, null);
			String theAttribute = (String) getMethod.invoke(element, null);
			// Null or whitespace-only values are left off the element. Others are written trimmed,
			// so " 5005 " becomes port="5005".
			if(theAttribute != null) {
				theAttribute = theAttribute.trim();
			
				if(theAttribute.length() != 0) {
					//finally assign the attribute to the node.
					node.setAttribute(attributes[i], theAttribute);
				}
			}
		}

		//get the children sorted out
		String[] children = element.getChildElements();
		int numChildren = children.length;
		if(numChildren > 0) {
			//get a list to hold the children.
			List lst = new ArrayList();
			
			// Children are written grouped in CHILD_ELEMENTS order, not in their original document
			// order.
			for(int i = 0;i < numChildren;i++) {
				//call the get method to get the object put in
				//a list of child elements to be added.
				String getChildName = getMethodName("get", children[i]);
				Method getChildMethod = clz.getMethod(getChildName, null);
				Object getResults = getChildMethod.invoke(element, null);
				if(getResults == null) {
					continue;
				}
				
				// A List result contributes all of its items in order, and any other result counts
				// as a single child.
				if(getResults instanceof List) {
					List temp = (List) getResults;
					int sz = temp.size();
					for(int j = 0;j < sz;j++) {
						lst.add(temp.get(j));
					}
				}
				else {
					lst.add(getResults);
				}
			}
			
			//if there are any then recurse down.
			if(lst.size() > 0) {
				createNodes(node, lst);
			}
		}
		
		//stach the new node on to the bottom of the parent node
		//being passed in.
		parent.appendChild(node);
	}
	

	/**
	 * This is the method that finds all the Party nodes and returns them in
	 * a list.
	 * 
	 * @param app the reference to the ICameronFix application that looks after this config file.
	 * @return a list of Party objects.
	 * @throws Throwable if something goes wrong.
	 */
	public List getParties(ICameronFixApplication app) throws Throwable
	{
		// Replaces the stored document, and replaces docTypeTag only when a DOCTYPE is found, so
		// an earlier tag survives a load without one.
		List lst = new ArrayList();

		//first get the xml icm string and strip the doctype node if it is there
		String xmlStr = (String) app.getConfigurationData();
		// The data was read before this reload, so the string parsed below is the one held before
		// reloading.
		app.reloadConfiguration();

		// The DOCTYPE is removed before parsing so the parser never sees it. Only the first match
		// is removed.
		Matcher m = Pattern.compile("<!DOCTYPE[^>]+>").matcher(xmlStr);
		if(m.find()) {
			//keep the tag, we are going to have to stach it back on later..
			docTypeTag = m.group();
			
			StringBuffer temp = new StringBuffer();
			temp.append(xmlStr.substring(0, m.start()));
			temp.append(xmlStr.substring(m.end()));
			
			//wipe out the xml string with the fixed version.
			xmlStr = temp.toString();
		}

		//create a document builder that does not resolve external entities
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xmlStr.getBytes("ISO-8859-1"));
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// If the parser does not support these features, setFeature throws and getParties fails
		// instead of parsing.
		documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

		//pass it all off to the document builder, and let it build one for us.
		document = documentBuilder.parse(byteArrayInputStream);

		//first of all find the Party nodes.
		NodeList nl = null;
		NodeList partiesNode = document.getElementsByTagName("Parties");
		// Walking backwards and stopping at the first hit means the last Parties element under an
		// Application, in document order, is used.
		for(int i = partiesNode.getLength() - 1;i >= 0;i--) {
			Node Party = partiesNode.item(i);

			//get the parent and check that it is called Application.
			Node parent = Party.getParentNode();
			parent.getAttributes().getNamedItem("id");
			String parentName = parent.getNodeName();
			if("Application".equals(parentName)) {
				//found it.
				nl = Party.getChildNodes();
				break;
			}
		}

		//did we find anything !?
		if(nl != null) {
			//if there is anything in there, recursively map the nodes out to plain objects.
			int length = nl.getLength();
			if(length > 0) {
				// Each element child becomes a Party whatever its tag. Text and comment nodes are
				// skipped inside processNodes.
				processNodes(lst, nl, "Party");
			}
		}

		//return the results.
		return lst;
	}
	

	/** 
	 * This is the raw recursive processing method. Each element node in the list
	 * becomes an instance of the class named by the tag, its attributes are assigned
	 * through the setters, and its child elements are processed recursively and
	 * either added to the list returned by the getter or assigned through the setter.
	 * 
	 * @param lst the list that we are pushing all the constructed IElement objects in to.
	 * @param nl list of nodes to process.
	 * @param classTag the string that holds the class name that we want to create.
	 */
	private void processNodes(List lst, NodeList nl, String classTag)
	{
		// A tag maps straight to a class in this package, so "SocketConnection" loads
		// com.brirador.web.cameron.xml.SocketConnection. An unknown tag prints a stack trace and
		// adds nothing.
		String className = new StringBuffer().append("com.brirador.web.cameron.xml.").append(classTag).toString();
		
		Class clazz = null;
		try {
			clazz = Class.forName(className);
		}
		catch(Throwable t) {
			t.printStackTrace();
			return;
		}
		
		//we are now ready to do the business...
		Map classTags = new HashMap();
		
		//get the list of nodes from the tree.
		int length = nl.getLength();
		for (int i = 0; i < length; i++) {
			// The class needs a public no-arg constructor. Any failure for one node prints a stack
			// trace and skips only that node.
			try {
				//create an instance of the object being processed at this node.
				IElement listItem = (IElement) clazz.newInstance();
	
				Node node = nl.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					//get all the attributes assigned.
					assignAttributes(listItem, node);

					//clear out the list and insert the array of element names that we want to parse out.
					classTags.clear();
					String[] objClassTags = listItem.getChildElements();
					// Only child tags named by getChildElements are collected. Other child
					// elements are ignored and dropped on the next setParties.
					for (int j = objClassTags.length - 1; j >= 0; j--) {
						classTags.put(objClassTags[j], new NodeListImpl());
					}
					
					//now that it has the list of children, get them assigned to the appropriate arrays.
					NodeList elements = node.getChildNodes();
					int eLength = elements.getLength();
					// Each collected list holds its nodes in document order, and the objects
					// built from it keep that order.
					for (int j = 0; j < eLength; j++) {
						Node eachChild = elements.item(j);
						String subClassTag = eachChild.getNodeName();
				
						//get the child array.
						NodeListImpl children = (NodeListImpl) classTags.get(subClassTag);
						if (children != null) { //test to make sure that we have a valid tag.
							children.add(eachChild);
						}
					}
					
					//should have the arrays all loaded up by now...
					Iterator it = classTags.entrySet().iterator();
					while(it.hasNext()) {
						//now we need the key (name of the element) and the
						//array of child nodes and execute get(xxx) where xxx
						//is the tag name.
						try {
							Map.Entry entry = (Map.Entry) it.next();
							String key = (String) entry.getKey();
							NodeListImpl nodeList = (NodeListImpl) entry.getValue();
							if (nodeList.getLength() == 0) { //nothing to do, nothing in here
								continue;
							}
							
							//get the get method and invoke it on the object.
							Method getMethod = clazz.getMethod(getMethodName("get", key), null);
							
							// The getter's return type decides. A List getter has every child
							// appended to the list it returns, which must not be null. Any other
							// getter gets only the first built child, through set<Tag>. A race on
							// listClass at most repeats the lookup, which yields the same Class
							// object.
							if((listClass == null ? (listClass = classForName("java.util.List")) : listClass).isAssignableFrom(getMethod.getReturnType())) {
								//need to recurse down again...
								List lst2 = (List) getMethod.invoke(listItem, null);
								// The returned list is filled in place, and no setter is called.
								processNodes(lst2, nodeList, key);
							}
							else {
								//just generate the list and assign its first element
								//through the set method.
								List temp = new ArrayList();
								processNodes(temp, nodeList, key);
								if(temp.size() == 0) {
									continue;
								}
								
								//set 
								String setMethodName = getMethodName("set", key);
								// With several elements of a single-valued tag, only the first
								// built one is kept, which is the first in document order.
								Object[] setParams = new Object[] { temp.get(0) };
								// The setter is found by the value's exact runtime class, so
								// set<Tag> must take that class, not a supertype.
								Method setMethod = clazz.getMethod(setMethodName, setParams[0].getClass());
								setMethod.invoke(listItem, setParams);
							}
						}
						catch(Throwable t) {
							// A failing child tag is logged and skipped, and the item is still
							// added to the list.
							t.printStackTrace();
						}
					}

					//tack it on the list of objects returned.
					lst.add(listItem);
				}
			}
			catch(Throwable t) {
				t.printStackTrace();
			}
		}
	}


	/**
	 * Assigns all the attributes of the passed in node to the IElement itself.
	 * 
	 * @param listItem the IElement to assign all the attribute values to.
	 * @param node the node to turn all the attributes into set commands on the listItem.
	 */
	private void assignAttributes(IElement listItem, Node node)
	{
		//get the values first
		NamedNodeMap attributes = node.getAttributes();
		// Only element nodes carry an attribute map; other nodes return null here.
		if (attributes == null) {
			return;
		}

		//assign each attribute to its pal on the element object.
		String[] atts = listItem.getAttributes();
		// Only names listed by getAttributes are read. Other XML attributes are dropped and not
		// written back.
		for (int j = atts.length - 1; j >= 0; j--) {
			String attribName = atts[j];
			Node eachAttrNode = attributes.getNamedItem(attribName);
			if (eachAttrNode != null) {
				String attrValue = eachAttrNode.getNodeValue();
				if (attrValue != null) {
					assignAttrib(listItem, attribName, attrValue);
				}
			}
		}
	}
	
	
	/**
	 * This is the method that does the low level stuff of 'setting' a particular parameter
	 * of a particular object.
	 * 
	 * @param listItem the object being messed with.
	 * @param attrName the attribute being messed around with.
	 * @param attrValue the value of the attribute being set.
	 */
	private void assignAttrib(Object listItem, String attrName, String attrValue)
	{
		//make up our setter.
		try {
			String setterName;
			if("class".equals(attrName)) {
				setterName = "_class";
			}
			else {
				setterName = attrName;
			}
			
			//generate the name of the set method to invoke.
			String methodName = getMethodName("set", setterName);
	
	        //Find the method on the list item, and get it all set up to invoke for the appropriate set
	        //method on this object.
			Method method = listItem.getClass().getMethod(methodName, PARAMS);
			// The setter must take exactly one String (PARAMS). A missing setter or an exception
			// inside it is swallowed, so the field keeps its default.
			method.invoke(listItem, new Object[] { attrValue });
		}
		catch(Throwable t) {
			//don't throw an exception, just ignore it instead.
		}
	}

	/**
	 * Builds an accessor name from a prefix and a property name, e.g. "get" and "port" give "getPort".
	 */
	private String getMethodName(String mod, String someString)
	{
		// An empty name throws StringIndexOutOfBoundsException at charAt(0). "set" and "_class"
		// give "set_class", since '_' has no upper case.
		StringBuffer buffer = new StringBuffer();
		buffer.append(mod);
		buffer.append(Character.toUpperCase(someString.charAt(0)));
		if (someString.length() > 1) {
			buffer.append(someString.substring(1));
		}
		return buffer.toString();
	}

	/**
	 * This is an utility method of this object to turn a string object into
	 * the appropriate class object.
	 * 
	 * @param s the string object that represents the class to find.
	 */	
	static Class classForName(String s)
	{
		// Turns the checked exception into an Error so callers need no throws clause.
		try {
			return Class.forName(s);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	//cached class reference.
	static Class listClass;
	
	//our friendly local implementation for needs...
	private static class NodeListImpl extends ArrayList implements NodeList
	{
		public int getLength()
		{
			return size();
		}
	
		/**
		 * Items must be Nodes. A bad index throws IndexOutOfBoundsException rather than returning
		 * null as DOM lists do.
		 */
		public Node item(int i)
		{
			return (Node) get(i);
		}
	}
}
