/*
 * Wraps an Execution as a tree node whose type tag is "execution" and whose display text is
 * derived from the execution's transaction type and execution type codes. Both constructors pass
 * the execution and the addKids flag to AbstractNode; the one-argument form passes false.
 */
package com.brirador.neuron.gui;

import com.brirador.message.Execution;

/** A node in the TreeNode hierarchy for Execution objects */
public class ExecutionNode
extends AbstractNode
{
    public ExecutionNode( Execution execution )
    {
        super( execution, false );
    }

    public ExecutionNode( Execution execution, boolean addKids )
    {
        super( execution, addKids );
    }

    public String getType()
    {
        return "execution";
    }

    /**
     * Builds the display text. ExecTransType "1" or "2" returns at once. Otherwise the first
     * character of ExecType picks a case, and ExecTransType "3" adds a "Status:" prefix. Example:
     * ExecType "2" with ExecTransType "3" gives "Status: Complete Fill"; with "0" it gives
     * "Complete Fill".
     */
    public String toString()
    {
        Execution es= (Execution)getSource();
        String rs;
        // These two checks run before ExecType is read, so a cancelled or corrected fill gets this
        // text whatever its ExecType holds.
        if( es.getExecTransType().equals( "1" ) ) return "Fill Cancelled";
        if( es.getExecTransType().equals( "2" ) ) return "Fill Corrected";
        String ex= es.ExecType;
        // A null or empty ExecType becomes "z", which matches no case and yields "default", so
        // charAt(0) never fails.
        if( ex==null || ex.length()==0 ) ex= "z";
        switch( ex.charAt(0) )
        {
            case 'B': // Calculated
                if( es.getExecTransType().equals("3") )
                    rs= "Status: Calculated";
                else
                    rs= "Order Calculated";
                break;
            case 'C':
                if( es.getExecTransType().equals("3") )
                    rs= "Status: Expired";
                else
                    rs= "Order Expired";
                break;
            // Outside status messages, a cancel splits on the remaining quantity. Example:
            // ExecType "4", ExecTransType "0", LeavesQty 100 gives "Order Cancelled(Partial)";
            // LeavesQty 0 gives "Order Cancelled".
            case '4':
                if( es.getExecTransType().equals("3") )
                    rs= "Status: Cancelled";
                else if( es.getExecTransType().equals("1") )
                    rs= "Fill Cancelled";
                else
                    if( es.LeavesQty==0 )
                        rs= "Order Cancelled";
                    else
                        rs= "Order Cancelled(Partial)";
                break;
            case '6': // Pending Cancel or Replace
                if( es.getExecTransType().equals("3") )
                    rs= "Status: Pending C/R";
                else
                    rs= "Pending C/R";
                break;
            case 'E':
                if( es.getExecTransType().equals("3") )
                    rs= "Status: Pending replace";
                else
                    rs= "Pending replace";
                break;
            case '9': // Suspended
                if( es.getExecTransType().equals("3") )
                    rs= "Status: Suspended";
                else
                    rs= "Order Suspended";
                break;
            case '1': // Partial Fill
                if( es.getExecTransType().equals("3") )
                    rs= "Status: Partial Fill";
                else
                    rs= "Partial Fill";
                break;
            case '0':
                if( es.getExecTransType().equals("3") )
                    rs= "Status: Acknowledged";
                else if( es.getExecTransType().equals("0") )
                {
                    if( es.ExecType.equals("5") )
                        rs= "Order Replaced";
                    else
                        rs= "Acknowledged";
                }
                else
                    // other transaction types are shown as a partial fill
                    rs= "Partial Fill";
                break;
            case '3': // Done For Day
                if( es.getExecTransType().equals("3") )
                    rs= "Status: Done for Day";
                else
                    rs= "Done for Day";
                break;
            case '2':
                if( es.getExecTransType().equals("3") )
                    rs= "Status: Complete Fill";
                else
                    rs= "Complete Fill";
                break;
            case '5': // Replaced
                if( es.getExecTransType().equals("3") )
                    rs= "Status: Replaced";
                else if( es.getExecTransType().equals("2") )
                    rs= "Fill Replaced";
                else
                    rs= "Order Replaced";
                break;
            case '7': // Stopped
                if( es.getExecTransType().equals("3") )
                    rs= "Status: Stopped";
                else
                    rs= "Order Stopped";
                break;
            case 'A': // Pending New
                if( es.getExecTransType().equals("3") )
                    rs= "Status: Pending New";
                else
                    rs= "Order Pending New";
                break;
            case 'D':
                if( es.getExecTransType().equals("3") )
                    rs= "Status: Restated";
                else
                    rs= "Order Restated";
                break;
            case '8':
                if( es.getExecTransType().equals("3") )
                    rs= "Status: Rejected";
                else
                    rs= "Order Rejected";
                break;
            // Any unlisted ExecType code, including the "z" set for empty input, yields the text
            // "default".
            default:
                rs= "default";
        }
        return( rs );
    }
}
