/*
 * Stand-in for the Cameron engine's remote command line: the same commands as the socket adapter's
 * command frames (help, s_stats, s_full_name, s_connect, s_disconnect, s_reset, s_drop, s_block,
 * s_unblock, s_list, s_in_seq_number, s_out_seq_number), each answered with a TableSet.
 */
package com.cameronsystems.fix.rmi;

import com.cameronsystems.util.text.table.TableSet;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ICommandLine extends Remote {

    TableSet processCommand(String command) throws RemoteException;
}
