/*
 * Routes order, cancel, replace, manual fill and manual cancel-reject requests into one shared
 * transaction processor, chosen once at construction from the saveBasketData property. Each
 * request method wraps its arguments in a transaction object, attaches the listener and passes it
 * to the processor. The defer flag decides whether the transaction runs on the caller's thread or
 * is queued for the processor's worker thread. Only the order-placing execute overloads consult
 * the kill switch first. When paper-message logging is enabled, log appends raw message text to a
 * daily file opened by the constructor.
 */
package com.brirador.transaction;

import com.brirador.base.Basket;
import com.brirador.base.OrderData;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.killswitch.core.KillSwitchManagerFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.List;

/**
 * Transaction manager
 */
public final class TransactionManager {

    /**
     * Empty transaction listener implementation
     */
    public final static TransactionListener EMPTY_TRANSACTION_LISTENER = new TransactionListener() {

        public void progressUpdate(TransactionEvent evt) {}

        public void execeptionThrown(TransactionEvent evt) {}

        public void operationComplete(TransactionEvent evt) {}

    };


    /**
     * Singleton instance
     */
    private static TransactionManager transactionManager;

    /**
     * Transaction processor
     */
    private ITransactionProcessor transactionProcessor;

    /**
     * if true, all paper messages are logged to a disk file in
     * raw format.
     */
    private PrintWriter writer;
    /**
     * Copied from the logPaperMessages property at construction and reset to false when the log
     * file cannot be opened, so log never writes through a null writer.
     */
    boolean Log_ON = false;

    private TransactionManager() {
        // create and start Transaction Processor

        if (!PropertyFile.getInstance().saveBasketData()) {

            transactionProcessor = TransactionProcessorNoCache.getInstance();
        }
        else {

            transactionProcessor = TransactionProcessor.getInstance();
        }

        // The processor's queue threads must be running before any deferred transaction arrives,
        // or queued work would never be taken off the queue.
        transactionProcessor.start();

        Log_ON = PropertyFile.getInstance().logPaperMessages();
        // createFileWriter may turn Log_ON back off if the file cannot be opened.
        if (Log_ON)
            createFileWriter();
    }


    /**
     * Get singleton instance of this class
     * @return TransactionManager
     */
    public static synchronized TransactionManager getInstance() {

        // Synchronized lazy creation ensures the constructor, which starts worker threads and may
        // open the log file, runs only once.
        if (transactionManager == null) {

            // create and start
            transactionManager = new TransactionManager();
        }

        return transactionManager;
    }


    // ================================================================
    // EXECUTE, CANCEL, MANUAL FILL, MANUAL CANCEL REJECT
    // ================================================================

    public void execute(Wave wave, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        // Order-placing requests fail with an exception before any transaction object is built
        // when the kill switch disallows outbound activity.
        checkOutboundActivity();

        WaveTransaction transaction = new WaveTransaction(wave, cacheUpdate);
        transaction.setListener(l);
        // defer true queues the transaction and returns at once, with failures reported through
        // the listener; defer false builds and sends on this thread, so build or send failures
        // propagate to the caller as a Throwable instead.
        transactionProcessor.process(transaction, !defer);
    }

    public void execute(Wave wave, Ticket[] tickets, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        checkOutboundActivity();

        // Same flow as the wave-only overload, but the transaction carries explicit tickets
        // alongside the wave.
        TicketTransaction transaction = new TicketTransaction(wave, tickets, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }

    public void execute(Wave wave, OrderData data, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        checkOutboundActivity();

        // When destination option 0 equals 4, an AlgorithmTransaction is used instead: it is
        // always processed immediately on this thread whatever defer says, no listener is
        // attached, and cacheUpdate is not passed on.
        if (data.getDestinationOption(0) == 4) {
            AlgorithmTransaction transaction = new AlgorithmTransaction(wave, data);
            transactionProcessor.process(transaction, true);
        }
        else {
            WaveTransaction transaction = new WaveTransaction(wave, data, cacheUpdate);
            transaction.setListener(l);
            transactionProcessor.process(transaction, !defer);
        }
    }

    public void execute(List waves, OrderData data, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        checkOutboundActivity();

        // One WaveTransaction covers every wave in the list, all using the same order data.
        WaveTransaction transaction = new WaveTransaction(waves, data, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }

    /**
     * New orders and waves are refused while the kill switch halts outbound orders; cancels,
     * replaces and fills still go out.
     */
    private static void checkOutboundActivity() throws Exception {
        // Called only from the four execute overloads; the plain Exception passes straight up
        // through their throws Throwable clauses.
        if (!KillSwitchManagerFactory.getManager().getStatus().allowOutboundActitivity())
            throw new Exception("Outbound orders are HALTED by the Kill Switch.");
    }

    public void cancel(Wave wave, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        // Every cancel and replace overload builds a CancelReplaceTransaction; the constructor
        // arguments (one wave, a list of waves, a basket or a ticket, with optional destinations)
        // select the targets, and processing follows the same defer rule as execute.
        CancelReplaceTransaction transaction = new CancelReplaceTransaction(wave, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }

    public void cancel(Wave wave, String[] destinations, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        CancelReplaceTransaction transaction = new CancelReplaceTransaction(wave, destinations, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }


    public void cancel(List waves, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        CancelReplaceTransaction transaction = new CancelReplaceTransaction(waves, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }

    public void cancel(Basket baskets, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        CancelReplaceTransaction transaction = new CancelReplaceTransaction(baskets, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }

    public void cancel(List waves, String[] destinations, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        CancelReplaceTransaction transaction = new CancelReplaceTransaction(waves, destinations, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);

    }

    public void cancel(Basket baskets, String[] destinations, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        CancelReplaceTransaction transaction = new CancelReplaceTransaction(baskets, destinations, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);

    }


    public void cancel(Ticket ticket, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        CancelReplaceTransaction transaction = new CancelReplaceTransaction(ticket, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }


    public void replace(Wave wave, ReplaceData replaceData, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        // Replace overloads mirror the cancel ones, adding a ReplaceData argument to the same
        // transaction class.
        CancelReplaceTransaction transaction = new CancelReplaceTransaction(wave, replaceData, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }

    public void replace(Wave wave, String[] destinations, ReplaceData replaceData, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        CancelReplaceTransaction transaction = new CancelReplaceTransaction(wave, destinations, replaceData, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }

    public void replace(List waves, ReplaceData replaceData, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        CancelReplaceTransaction transaction = new CancelReplaceTransaction(waves, replaceData,  cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);

    }

    public void replace(Basket baskets, ReplaceData replaceData, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        CancelReplaceTransaction transaction = new CancelReplaceTransaction(baskets, replaceData, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);

    }

    public void replace(List waves, String[] destinations, ReplaceData replaceData, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        CancelReplaceTransaction transaction = new CancelReplaceTransaction(waves, destinations, replaceData, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }

    public void replace(Basket baskets, String[] destinations, ReplaceData replaceData, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        CancelReplaceTransaction transaction = new CancelReplaceTransaction(baskets, destinations, replaceData, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }


    public void replace(Ticket ticket, ReplaceData replaceData, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        CancelReplaceTransaction transaction = new CancelReplaceTransaction(ticket, replaceData, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }

    public void manualFill(Execution[] fills, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        // Manual fills go through an ExecutionTransaction and, like cancels, are not gated by the
        // kill switch.
        ExecutionTransaction transaction = new ExecutionTransaction(fills, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }

    public void manualFill(Execution fill, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        ExecutionTransaction transaction = new ExecutionTransaction(fill, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }


    public void manualCancelReject(CancelReject[] cancelRejects, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        // Manual cancel rejects get their own transaction type and also skip the kill switch
        // check.
        CancelRejectTransaction transaction = new CancelRejectTransaction(cancelRejects, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }

    public void manualCancelReject(CancelReject cancelReject, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        CancelRejectTransaction transaction = new CancelRejectTransaction(cancelReject, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }

    // ================================================================
    // RECOVERY AND UTILITY METHODS
    // ================================================================

    public void recover(List destinations) {
        // Delegates to the static recover of the wave, cancel/replace and ticket transaction
        // classes in that order, each given the same destination list; execution and cancel-reject
        // transactions have no recovery step here.
        WaveTransaction.recover(destinations);
        CancelReplaceTransaction.recover(destinations);
        TicketTransaction.recover(destinations);
    }

    public void waitForSaveAll() {
        // Leaves the processor blocked after its queues drain; any later process call waits until
        // unblockProcess is called.
        transactionProcessor.waitForSaveAll();
    }

    public void unblockProcess() {
        // Clears the block set by waitForSaveAll and wakes threads waiting inside process.
        transactionProcessor.unblockProcess();
    }

    public void shutdown() {
        // Drains pending work through waitForSaveAll first, so it takes as long as the queued
        // transactions need.
        transactionProcessor.shutdown();
    }

    // ================================================================
    // BASKET CANCEL AND REPLACE
    // ================================================================

    public void cancel(Basket basket, boolean routeOnPartial, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        // routeOnPartial is handed straight to the transaction; this overload and the next differ
        // from the earlier basket variants only by that flag.
        CancelReplaceTransaction transaction = new CancelReplaceTransaction(basket, routeOnPartial, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }

    public void replace(Basket basket, ReplaceData replaceData, boolean routeOnPartial, TransactionListener l, boolean cacheUpdate, boolean defer) throws Throwable {

        CancelReplaceTransaction transaction = new CancelReplaceTransaction(basket, replaceData, routeOnPartial, cacheUpdate);
        transaction.setListener(l);
        transactionProcessor.process(transaction, !defer);
    }

    // ================================================================
    // LOGGING OF PAPER MESSAGES
    // ================================================================

    /**
     * Log messages if logging is turned on...
     * @param msg
     */
    public void log(Message msg) {

        // Each message is written as its raw string with a CRLF terminator and flushed at once, so
        // the file holds every message logged so far even if the process stops abruptly.
        if (Log_ON) {
            writer.write(msg.toRawString());
            writer.write("\r\n");
            writer.flush();
            return;
        }
    }

    /**
     * Creates a file writer to which all messages can be written.
     */
    private void createFileWriter() {

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so month index 0 becomes 1 and is padded to "01"; the day
        // is padded the same way, giving names of the form m + MM + DD + year + ".txt" under
        // rootDir/logs/msgs.
        int m = cal.get(Calendar.MONTH) + 1;
        String mon = (m < 10) ? "0" + m : "" + m;
        String dt = (cal.get(Calendar.DATE) < 10) ? "0" + cal.get(Calendar.DATE) : "" + cal.get(Calendar.DATE);
        String rootDir = PropertyFile.getInstance().getRootDir();
        try {
            File file = new File(rootDir + File.separator + "logs" + File.separator + "msgs" + File.separator + "m" + mon + dt + cal.get(Calendar.YEAR) + ".txt");
            // The FileWriter opens in append mode, so restarting on the same day adds to that
            // day's file instead of overwriting it.
            writer = new PrintWriter(new BufferedWriter(new FileWriter(file.getAbsolutePath(), true)));
        } catch (Throwable e) {
            // Any failure, such as a missing logs/msgs directory, is logged as an emergency and
            // disables paper-message logging instead of failing construction.
            Log.emergency("TransactionManager", "CreateFileWriter", "Error in creating log for PAPER orders: " + e.getMessage());
            Log_ON = false;
        }
    }
}
