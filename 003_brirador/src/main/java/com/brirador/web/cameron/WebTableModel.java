/*
 * Holds the data and settings for one web table: the row objects, per-column names, types and
 * field names, a list of commands, several titles, form and command names, and three display
 * flags. The List setters store the caller's list as given. The array setters copy the entries, in
 * order, into a new ArrayList. getColumnCount and getRowCount read the sizes of the column-name
 * and row lists, so those two lists must be set before either count is read.
 */
package com.brirador.web.cameron;

import java.util.ArrayList;
import java.util.List;

public class WebTableModel
{
	//object data
	public static final Integer NORMAL = new Integer(0);
	public static final Integer URL = new Integer(1);
	public static final Integer STRONG = new Integer(2);
	public static final Integer SOLID = new Integer(3);
	
	/**
	 * Elements can be of any type. getRowCount reports the size of this list.
	 */
	private List rows;

	//meta data
	private List columnNames;
	private List columnTypes;
	private List fieldNames;
	private List commands;
	private String tableTitle;
	private String addTitle;
	private String modifyTitle;
	private String deleteTitle;
	private String advancedTitle;
	private String formName;
	private String commandName;
	
	//display data
	private boolean showActionButtons = true;
	private boolean showCommands;
	private boolean showRadioButtons;

	/**
	 * These instance getters return the shared static codes, so the codes can also be read as
	 * ordinary bean properties.
	 */
	public Integer getNormal()
	{
		return NORMAL;
	}
	public Integer getUrl()
	{
		return URL;
	}
	public Integer getStrong()
	{
		return STRONG;
	}
	public Integer getSolid()
	{
		return SOLID;
	}
	
	public List getRows()
	{
		return rows;
	}

	/**
	 * Keeps a reference to the caller's list, so later changes to that list show through the
	 * model.
	 */
	public void setRows(List rows)
	{
		this.rows = rows;
	}

	public void setRows(Object[] array)
	{
		// Copying into a new list means later changes to the array are not seen here. A null array
		// throws NullPointerException when its length is read.
		this.rows = new ArrayList();
		for (int i = 0; i < array.length; i++)
		{
			this.rows.add(array[i]);
		}
	}

	public List getColumnNames()
	{
		return columnNames;
	}

	public void setColumnNames(List columnNames)
	{
		this.columnNames = columnNames;
	}

	public void setColumnNames(String[] array)
	{
		this.columnNames = new ArrayList();
		for (int i = 0; i < array.length; i++)
		{
			this.columnNames.add(array[i]);
		}
	}

	public List getColumnTypes()
	{
		return columnTypes;
	}

	public void setColumnTypes(List columnTypes)
	{
		this.columnTypes = columnTypes;
	}

	/**
	 * The copied list keeps array order, so element i holds the type given at index i.
	 */
	public void setColumnTypes(Integer[] array)
	{
		this.columnTypes = new ArrayList();
		for (int i = 0; i < array.length; i++)
		{
			this.columnTypes.add(array[i]);
		}
	}

	public List getFieldNames()
	{
		return fieldNames;
	}

	public void setFieldNames(List fieldNames)
	{
		this.fieldNames = fieldNames;
	}

	public void setFieldNames(String[] array)
	{
		this.fieldNames = new ArrayList();
		for (int i = 0; i < array.length; i++)
		{
			this.fieldNames.add(array[i]);
		}
	}

	public String getAddTitle()
	{
		return addTitle;
	}

	public void setAddTitle(String addTitle)
	{
		this.addTitle = addTitle;
	}

	public String getAdvancedTitle()
	{
		return advancedTitle;
	}

	public void setAdvancedTitle(String advancedTitle)
	{
		this.advancedTitle = advancedTitle;
	}

	public String getDeleteTitle()
	{
		return deleteTitle;
	}

	public void setDeleteTitle(String deleteTitle)
	{
		this.deleteTitle = deleteTitle;
	}

	public String getModifyTitle()
	{
		return modifyTitle;
	}

	public void setModifyTitle(String modifyTitle)
	{
		this.modifyTitle = modifyTitle;
	}

	public String getTableTitle()
	{
		return tableTitle;
	}

	public void setTableTitle(String tableTitle)
	{
		this.tableTitle = tableTitle;
	}

	public int getColumnCount()
	{
		// Counts column names only, not types or field names. Throws NullPointerException if no
		// column names have been set.
		return this.columnNames.size();
	}

	public int getRowCount()
	{
		// Throws NullPointerException if the rows were never set.
		return this.rows.size();
	}

	/**
	 * @return Returns the formName.
	 */
	public String getFormName()
	{
		return formName;
	}
	/**
	 * @param formName The formName to set.
	 */
	public void setFormName(String formName)
	{
		this.formName = formName;
	}
	/**
	 * @return Returns the commands.
	 */
	public List getCommands()
	{
		return commands;
	}
	/**
	 * @param commands The commands to set.
	 */
	public void setCommands(List commands)
	{
		this.commands = commands;
	}
	/**
	 * @param array The commands to set.
	 */
	public void setCommands(String[] array)
	{
		this.commands = new ArrayList();
		for (int i = 0; i < array.length; i++)
		{
			this.commands.add(array[i]);
		}
	}
	/**
	 * @return Returns the showActionButtons.
	 */
	public boolean isShowActionButtons()
	{
		return showActionButtons;
	}
	/**
	 * @param showActionButtons The showActionButtons to set.
	 */
	public void setShowActionButtons(boolean showActionButtons)
	{
		this.showActionButtons = showActionButtons;
	}
	/**
	 * @return Returns the showCommands.
	 */
	public boolean isShowCommands()
	{
		return showCommands;
	}
	/**
	 * @param showCommands The showCommands to set.
	 */
	public void setShowCommands(boolean showCommands)
	{
		this.showCommands = showCommands;
	}
	/**
	 * @return Returns the commandName.
	 */
	public String getCommandName()
	{
		return commandName;
	}
	/**
	 * @param commandName The commandName to set.
	 */
	public void setCommandName(String commandName)
	{
		this.commandName = commandName;
	}


	/**
	 * Unlike the other two flags, this getter uses the get prefix instead of is.
	 */
	public boolean getShowRadioButtons()
	{
		return showRadioButtons;
	}

	public void setShowRadioButtons(boolean showRadioButtons)
	{
		this.showRadioButtons = showRadioButtons;
	}
}
