/*
 * Describes an HTML form: a title, a parameter prefix, a target bean, form and execute names, and
 * an ordered list of fields. Each add method appends one WebField tagged with a kind code: 0 for a
 * text field, 1 for a checkbox, 2 for a combobox and 3 for a multi-checkbox.
 */
package com.brirador.web.cameron;

import java.util.ArrayList;
import java.util.List;

public class WebFormModel  {

	private String title;
	private String prefix;
	private String[] errorMessages;
	private Object bean;
	private String formName;
	private String executeName;
	
	/**
	 * Fields stay in the order added; getWebFieldList returns this same list, not a copy.
	 */
	private List webFieldList = new ArrayList();
	/**
	 * Both flags default to true, so a form shows a cancel option and creates hidden tags unless
	 * told otherwise.
	 */
	private boolean showCancel = true;
	private boolean createHiddenTags = true;
	
	
	public WebFormModel() {
	
	}
	
	public void addTextField(String labelName, String beanName, boolean required) {
		// The short overloads pass a null field prefix.
		addTextField(labelName, null, beanName, required);
	}
	
	public void addTextField(String labelName, String prefix, String beanName, boolean required) {
		WebField txt = new WebField(0, labelName, prefix, beanName, required);
		webFieldList.add(txt);
	}

	public void addCombobox(String labelName, String beanName, String[] items, boolean required) {
		addCombobox(labelName, null, beanName, items, required);
	}
	
	public void addCombobox(String labelName, String prefix, String beanName, String[] items, boolean required) {
		WebField comb = new WebField(2, labelName, prefix, beanName, required);
		comb.setOptions(items);
		webFieldList.add(comb);
	}

	public void addCheckbox(String labelName, String beanName, boolean required) {
		addCheckbox(labelName, null, beanName, required);
	}
	
	public void addCheckbox(String labelName, String prefix, String beanName, boolean required) {
		WebField check = new WebField(1, labelName, prefix, beanName, required);
		webFieldList.add(check);
	}
	
	public void addMulticheckbox(String labelName, String prefix, String beanName, String[] options, boolean required) {
		// Shifts its arguments one place right with null first, so the six-argument form puts
		// prefix and beanName into the WebField's prefix and bean-name slots.
		addMulticheckbox(labelName, null, prefix, beanName, options, required);
	}
	
	/**
	 * The WebField receives beanName in its prefix slot and fieldName in its bean-name slot, and
	 * the prefix argument is not used. Traced through both overloads, addMulticheckbox(l, p, b,
	 * opts, r) ends as WebField(3, l, p, b, r).
	 */
	public void addMulticheckbox(String labelName, String prefix, String beanName, String fieldName, String[] options, boolean required) {
		WebField mCheck = new WebField(3, labelName, beanName, fieldName, required);
		mCheck.setOptions(options);
		webFieldList.add(mCheck);
	}
	
	public Object getBean() {
		return bean;
	}
	public void setBean(Object bean) {
		this.bean = bean;
	}
	public String[] getErrorMessages() {
		return errorMessages;
	}
	public void setErrorMessages(String[] rowLabels) {
		this.errorMessages = rowLabels;
	}
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public List getWebFieldList() {
		return webFieldList;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getExecuteName() {
		return executeName;
	}
	public void setExecuteName(String executeName) {
		this.executeName = executeName;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public boolean getShowCancel() {
		return showCancel;
	}

	public void setShowCancel(boolean showCancel) {
		this.showCancel = showCancel;
	}

	public boolean getCreateHiddenTags() {
		return createHiddenTags;
	}

	public void setCreateHiddenTags(boolean createHiddenTags) {
		this.createHiddenTags = createHiddenTags;
	}
}
