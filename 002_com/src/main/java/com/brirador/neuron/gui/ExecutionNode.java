/*
 * Tree node for a single Execution whose label, produced by toString, describes that execution.
 * The label is chosen first by the execution's trans type, then by the first character of its
 * ExecType. In every case of the switch, trans type 3 gives a variant prefixed with Status:.
 * getType reports the fixed kind string execution.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Quant;
import com.brirador.message.Execution;

public class ExecutionNode extends AbstractNode 
{

    /**
     * The single-argument form passes false as the second AbstractNode argument.
     */
    public ExecutionNode(Execution e) 
    {
        super(e, false);
    }

    public ExecutionNode(Execution e, boolean tf) 
    {
        super(e, tf);
    }

    @Override
    public String getType() 
    {
        return "execution";
    }


    @Override
    public String toString() {
        // Trans types 1 and 2 are labelled before ExecType is looked at, so they take precedence
        // over any ExecType.
        Execution exec = (Execution) getSource();
        if (exec.getExecTransType().equals("1"))
            return "Fill Cancelled";

        if (exec.getExecTransType().equals("2"))
            return "Fill Corrected";

        // ExecType is read directly from the public field; null or empty maps to z, which matches
        // no case and yields default.
        String status = exec.ExecType;
        if (status==null||status.length() == 0) {
            status = "z";
        }

        // Only the first character is matched, so a longer ExecType such as 4X is treated as 4.
        char value = status.charAt(0);
        switch (value) {
            case '4':
                if (exec.getExecTransType().equals("3"))
                    return "Status: Cancelled";

                if (exec.getExecTransType().equals("1"))
                    return "Fill Cancelled";


                // For ExecType 4, Quant.equals tests the leaves quantity against zero: none left
                // reads Order Cancelled, any left reads Order Cancelled(Partial).
                if (Quant.equals(exec.getLeavesQty(),0.0))
                    return "Order Cancelled";

                return   "Order Cancelled(Partial)";

            case '5':
                if (exec.getExecTransType().equals("3"))
                    return "Status: Replaced";

                if (exec.getExecTransType().equals("2"))
                    return "Fill Replaced";
                else
                    return "Order Replaced";


            case '7':

                if (exec.getExecTransType().equals("3"))
                    return "Status: Stopped";

                return "Order Stopped";

            // For example, ExecType 0 with trans type 0 yields Acknowledged, and with trans type 3
            // yields Status: Acknowledged.
            case '0':
                if(exec.getExecTransType().equals("3"))
                {
                	return "Status: Acknowledged";
                	
                }
                else if(exec.getExecTransType().equals("0"))
                {
                    if(exec.ExecType.equals("5"))
                        return "Order Replaced";	
                    else
                    	return "Acknowledged";
                }
                // other trans types fall through and are shown as a partial fill

            case '1':
                if (exec.getExecTransType().equals("3"))
                    return "Status: Partial Fill";

                return "Partial Fill";


            case '2':
                if (exec.getExecTransType().equals("3"))
                {
                    return "Status: Complete Fill";
                }
                else return "Complete Fill";



            case '3':
                if (exec.getExecTransType().equals("3"))
                    return "Status: Done for Day";

                return "Done for Day";




            case '6':
                if (exec.getExecTransType().equals("3"))
                    return "Status: Pending C/R";

                return "Pending C/R";

            case '8':
                if (exec.getExecTransType().equals("3"))
                    return "Status: Rejected";

                return "Order Rejected";



            case '9':
                if (exec.getExecTransType().equals("3"))
                    return "Status: Suspended";

                return "Order Suspended";


            case 'A':
                if (exec.getExecTransType().equals("3"))
                    return "Status: Pending New";

                return "Order Pending New";



            case 'B':
                if (exec.getExecTransType().equals("3"))
                    return "Status: Calculated";

                return "Order Calculated";

            case 'C':
                if (exec.getExecTransType().equals("3"))
                    return "Status: Expired";

                return "Order Expired";

            case 'D':
                if (exec.getExecTransType().equals("3"))
                    return "Status: Restated";

                return "Order Restated";

            case 'E':
                if (exec.getExecTransType().equals("3"))
                    return "Status: Pending replace";

                return "Pending replace";


        }
        // Reached for any first character outside the cases, including the z substituted for a
        // missing ExecType.
        return "default";


    }
}
