package com.brirador.web.cameron.xml;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class Schedule implements IElement {

	public static final String[] ATTRIBUTES = new String[]{"id","refid","timeZone"};
	/**
	 * A Schedule may contain further Schedule children, so the structure can nest to any depth;
	 * the schedule list holds those nested entries.
	 */
	public static final String[] CHILD_ELEMENTS = new String[]{"Schedule","Include","Exclude"};
	
	/**
	 * Lists start empty rather than null, but the setters accept any list, including null, and
	 * keep that reference rather than a copy. The lists are raw, so element types are not checked.
	 */
	private List schedule = new ArrayList();
	private List include = new ArrayList();
	private List exclude = new ArrayList();
	
	private String id;
	private String refid;
	private String timeZone;
	
	
	/**
	 * @return the childElements
	 */
	public String[] getChildElements() {
		return CHILD_ELEMENTS;
	}
	/**
	 * @return the properties
	 */
	public String[] getAttributes() {
		return ATTRIBUTES;
	}
	/**
	 * @return the exclude
	 */
	public List getExclude() {
		return exclude;
	}
	/**
	 * @param exclude the exclude to set
	 */
	public void setExclude(List exclude) {
		this.exclude = exclude;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the include
	 */
	public List getInclude() {
		return include;
	}
	/**
	 * @param include the include to set
	 */
	public void setInclude(List include) {
		this.include = include;
	}
	/**
	 * @return the refid
	 */
	public String getRefid() {
		return refid;
	}
	/**
	 * @param refid the refid to set
	 */
	public void setRefid(String refid) {
		this.refid = refid;
	}
	/**
	 * @return the schedule
	 */
	public List getSchedule() {
		return schedule;
	}
	/**
	 * @param schedule the schedule to set
	 */
	public void setSchedule(List schedule) {
		this.schedule = schedule;
	}
	/**
	 * @return the timeZone
	 */
	public String getTimeZone() {
		return timeZone;
	}
	/**
	 * @param timeZone the timeZone to set
	 */
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
}
