package com.brirador.web.cameron.xml;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class Scheduling implements IElement {

	public static final String[] ATTRIBUTES = new String[]{"active"};
	public static final String[] CHILD_ELEMENTS = new String[]{"Task","Schedule","EventList"};
	
	/**
	 * active starts as the string "true". OPTIONS_active lists accepted values, but setActive does
	 * not check against them.
	 */
	public static final String DEFAULT_active = "true";
	
	public static final String[] OPTIONS_active = new String[]{"true","false"};
	private String active = DEFAULT_active;
	
	/**
	 * Lists start empty. The setters store the given reference as is, so a null passed in is what
	 * the getters later return.
	 */
	private List task = new ArrayList();
	private List schedule = new ArrayList();
	private List eventList = new ArrayList();
	/**
	 * @return the childElements
	 */
	public String[] getChildElements() {
		return CHILD_ELEMENTS;
	}
	/**
	 * @return the attributes
	 */
	public String[] getAttributes() {
		return ATTRIBUTES;
	}
	/**
	 * @return the active
	 */
	public String getActive() {
		return active;
	}
	/**
	 * @param active the active to set
	 */
	public void setActive(String active) {
		this.active = active;
	}
	/**
	 * @return the eventList
	 */
	public List getEventList() {
		return eventList;
	}
	/**
	 * @param eventList the eventList to set
	 */
	public void setEventList(List eventList) {
		this.eventList = eventList;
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
	 * @return the task
	 */
	public List getTask() {
		return task;
	}
	/**
	 * @param task the task to set
	 */
	public void setTask(List task) {
		this.task = task;
	}
	
}
