/*
 * Tree node that wraps a FillInfo and labels it by fill state: its exec type, partial fill,
 * correction, acknowledgement or cancellation.
 */
package com.brirador.neuron.gui;

import com.brirador.base.FillInfo;
import com.brirador.utils.Fields;

/**
* This class is a node with the fill info as its user object
*/
public class FillInfoNode extends AbstractNode {

    public FillInfoNode(FillInfo source) {
		
        super(source, false);
    }
    
    public FillInfoNode(FillInfo source, boolean allowSort) {
		
        super(source, allowSort);
    }

    public String getType() {

        return "fillinfo";
    }

    /**
     * A valid fill with no exec ref id shows its exec type, or "Partial Fill" when that is empty;
     * with a ref id it is "Fill Corrected". An invalid one with no ref id shows "Acknowledged" for
     * an empty exec type or "0", and its exec type otherwise. Any other case is "Fill Cancelled".
     */
    public String toString() {

        FillInfo source = ((FillInfo) getSource());
		
		if(source.isValidFill()){
			
			if(source.getExecRefID() == null){
			
				String et = source.getExecType();
				
				if(et != null && et.length() > 0){
					return Fields.getDisplay(Fields.EXECTYPE, et );
				}
				else{
					return "Partial Fill";
				}				
			}
			else{
				return "Fill Corrected";
			}			
		}		
		else if(source.getExecRefID() == null){
			
			String et = source.getExecType();
			
			if(et != null && et.length() > 0){
				
				if(et.equals("0")){
					return "Acknowledged";
				}				
				else{
					
					return Fields.getDisplay(Fields.EXECTYPE, et );
				}
			}
			return "Acknowledged";
		}				
		return "Fill Cancelled";
    }    
}
