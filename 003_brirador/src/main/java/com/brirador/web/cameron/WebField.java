package com.brirador.web.cameron;

/**
 * One field of a WebFormModel: its kind (0 text field, 1 checkbox, 2 combobox, 3 multi-checkbox),
 * label, name prefix, the bean property it shows, whether it is required, and for comboboxes and
 * multi-checkboxes its options.
 */
public class WebField {

	private int type;
	private String labelName;
	private String prefix;
	private String beanName;
	private boolean required;
	private String[] options;

	public WebField(int type, String labelName, String prefix, String beanName, boolean required) {
		this.type = type;
		this.labelName = labelName;
		this.prefix = prefix;
		this.beanName = beanName;
		this.required = required;
	}

	public int getType() {
		return type;
	}
	public String getLabelName() {
		return labelName;
	}
	public String getPrefix() {
		return prefix;
	}
	public String getBeanName() {
		return beanName;
	}
	public boolean getRequired() {
		return required;
	}
	public String[] getOptions() {
		return options;
	}
	public void setOptions(String[] options) {
		this.options = options;
	}
}
