/*
 * Tree node that wraps a FillInfo and labels it for display, based on whether the fill is valid
 * and whether it refers to an earlier execution.
 */
package com.brirador.neuron.gui;

import com.brirador.base.FillInfo;
import com.brirador.utils.Fields;

/**
 * FillInfo node object.
 */
public class FillInfoNode extends AbstractNode {

	/**
	 * Constructor.
	 * 
	 * @param fillInfo
	 */
	public FillInfoNode(FillInfo fillInfo) {
		super(fillInfo, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param fillInfo
	 * @param tf
	 */
	public FillInfoNode(FillInfo fillInfo, boolean tf) {
		super(fillInfo, tf);
	}
	
	/**
	 * Gets the node type
	 * 
	 * @return node type
	 */
	public String getType() {
		return "fillinfo";
	}
	
	/**
	 * Returns fillinfo description.
	 */
	public String toString() {
		
		FillInfo fillInfo = (FillInfo) getSource();

		// A valid fill with no ExecRefID shows the display text of its exec type, or Partial Fill
		// when the exec type is empty. With an ExecRefID it reads Fill Corrected.
		if(fillInfo.isValidFill()) {
			
			if(fillInfo.getExecRefID() == null) {
				
				String execType = fillInfo.getExecType();							

				if(execType != null && execType.length() > 0)

					return Fields.getDisplay(Fields.EXECTYPE, execType);

				else
				
					return "Partial Fill";
			}
			else
				return "Fill Corrected";																
		}
		else {
			
			// For a fill that is not valid with no ExecRefID, an exec type of 0 or an empty one
			// reads Acknowledged, and other types use their display text. With an ExecRefID it
			// reads Fill Cancelled.
			if(fillInfo.getExecRefID() == null) {
				
				String execType = fillInfo.getExecType();							

				if(execType != null && execType.length() > 0)
				{
					if (execType.equals("0"))
						return "Acknowledged";
					
					return Fields.getDisplay(Fields.EXECTYPE, execType);
				}
				else
				
					return "Acknowledged";
			}
			else
				return "Fill Cancelled";																
			
		}

	}
}
