/*
 * Wraps the JUnit Swing test runner as one reusable window for the TestHarness suite and adds a
 * Logged Info tab that shows what TestHarness prints. Before each run, setUpStreams swaps in a
 * fresh pipe. Its write end goes to TestHarness and its read end feeds a ReaderThread, which
 * appends the text to the tab on the Swing event thread. The rerun button is rewired to do the
 * same stream setup and then run on a new thread. The run button sets a halt flag that
 * shouldHaltTest exposes.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.TestHarness;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import junit.framework.TestResult;
import junit.runner.StandardTestSuiteLoader;
import junit.runner.TestSuiteLoader;
import junit.swingui.CounterPanel;
import junit.swingui.TestRunner;

public class TestHarnessRunner
    extends TestRunner {

    /**
     * Single window returned by getInstance; terminate only hides its frame, so it can be shown
     * again.
     */
    private static TestHarnessRunner instance;
    /**
     * Result of the most recent run for static callers; null until the first run creates one.
     */
    private static TestResult tr;
    private CounterPanel counterPanel;
    JTextArea fTextArea;
    private PipedInputStream piOut;
    private PipedOutputStream poOut;
    private PrintStream ps;
    private JTabbedPane fTestViewTabby;
    private JButton rerunB;
    private JButton runB;
    /**
     * Written by the run button's listener and read through shouldHaltTest, so volatile makes the
     * value visible across threads.
     */
    volatile boolean shouldHaltRun = false;

    public static JFrame getFrame() {
        return getInstance().fFrame;
    }

    public static TestHarnessRunner getInstance() {
        if (instance != null) {
        	// State 1 is Frame.ICONIFIED and 0 is Frame.NORMAL, so a minimized runner is restored
        	// before it is raised.
        	if(instance.fFrame.getState() == 1) {
        		instance.fFrame.setState(0);
        	}

			instance.fFrame.setVisible(true);
			instance.fFrame.toFront();
			return instance;

        }
        instance = new TestHarnessRunner();
        instance.start(new String[] {
                       "com.brirador.utils.TestHarness"});
        return instance;
    }

    public TestHarnessRunner() {
        super();
        fTextArea = new JTextArea();
    }

    public synchronized void runSuite() {
        // Fresh streams must exist before the superclass runs the suite, so each run's output
        // reaches a live reader.
        setUpStreams();
        super.runSuite();
    }

    protected TestResult createTestResult() {
        tr = new TestResult();
        return tr;
    }

    public static TestResult getTestResult() {
        return tr;
    }

    /**
     * Returns the Counter panel
     */
    protected CounterPanel createCounterPanel() {
        counterPanel = new CounterPanel();
        return counterPanel;
    }

    private void setUpStreams() {
        try {
            if (piOut != null) {
                // Closing the old read end makes the previous ReaderThread's read throw
                // IOException, which ends that thread.
                piOut.close();
            }
            piOut = new PipedInputStream();
            poOut = new PipedOutputStream(piOut);

        }
        catch (IOException e) { // do nothing
        }

        // Autoflush sends each println to the reader at once instead of leaving it in a buffer.
        ps = new PrintStream(poOut, true);

        // create a thread that will collect info from the print stream
        // and write it to the text area
        new ReaderThread(this, piOut).start();
        // Route TestHarness output to the text area
        TestHarness.setPrintStream(ps);
    }

    public void start(String[] args) {

        String suiteClassName = processArguments(args);
        fFrame = createUI(suiteClassName);
        fFrame.pack();
        fFrame.setVisible(true);

        if (suiteClassName != null)
            setSuite(suiteClassName);
    }

    public void terminate() {
    	fFrame.hide();
    }

    protected JCheckBox createUseLoaderCheckBox() {
        boolean useReloadingTestSuiteLoader = useReloadingTestSuiteLoader();
        JCheckBox reloading = new JCheckBox("Reload classes every run", useReloadingTestSuiteLoader);
        reloading.setToolTipText("Use a custom class loader to reload the classes for every run");
        // Hidden because getLoader always returns a StandardTestSuiteLoader, so the reload option
        // would have no effect.
        reloading.setVisible(false);
        return reloading;
    }

    protected JPanel createFailedPanel() {
        JPanel failedPanel = super.createFailedPanel();
        // Takes the first component as the rerun button and swaps its first listener for a wrapper
        // that resets streams first.
        rerunB = (JButton)failedPanel.getComponent(0);
        ActionListener origAL = rerunB.getActionListeners()[0];
        rerunB.removeActionListener(origAL);
        rerunB.addActionListener(new ReactionListener(origAL));
        return failedPanel;
    }

    public class ReactionListener
        implements ActionListener {

        final ActionListener al;
        ReactionListener(ActionListener al) {
            this.al = al;
        }

        public void actionPerformed(ActionEvent e) {
            // Does nothing while a tab past index 1, such as Logged Info, is selected.
            if (fTestViewTabby.getSelectedIndex() > 1)
                return;

            Runnable runBut = new Runnable() {
                public void run() {
                    // Calls the original rerun listener off the event thread with a fresh
                    // ACTION_PERFORMED (1001) event after streams are reset.
                    al.actionPerformed(new ActionEvent(this, 1001, ""));
                }
            };
                setUpStreams();
                new Thread(runBut).start();
        }

    }

    protected JButton createRunButton() {
        runB = super.createRunButton();
        runB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
        		// The text is read at click time: a click while the button reads Stop requests a
        		// halt, and any other click clears the request.
        		if(runB.getText().equals("Stop"))
        			shouldHaltRun = true;
        		else
        			shouldHaltRun = false;
    		}
		}) ;

		return runB;
	}

	public boolean shouldHaltTest() {
		return shouldHaltRun;
	}

    public TestSuiteLoader getLoader() {
        return new StandardTestSuiteLoader();
    }

    static class ReaderThread
        extends Thread {
        PipedInputStream pi;
        final TestHarnessRunner runner;

        ReaderThread(TestHarnessRunner runner, PipedInputStream pi) {
            super();
            this.runner = runner;
            this.pi = pi;
        }

        public void run() {
            // Output is read in chunks of up to 1024 bytes; -1 means the write end has closed.
            byte[] buf = new byte[1024];

            try {
                while (true) {
                    // loop endlessly and wait for output
                    int len = pi.read(buf);
                    if (len == -1)
                        break;

                    final String text = new String(buf, 0, len);
                    // Text area updates are posted to the event thread because Swing components
                    // must be touched only there.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            runner.fTextArea.append(text);
                            runner.fTextArea.setCaretPosition(runner.fTextArea.
                                getDocument().getLength());
                            int limit = 50000;
                            int cut = 500;
                            // Keeps the log near 50000 characters but trims only in steps of at
                            // least 500: at 50600 characters the first 600 are removed, while at
                            // 50300 nothing is cut yet.
                            int overhead = runner.fTextArea.getDocument().
                                getLength() - limit;
                            if (overhead >= cut)
                                runner.fTextArea.replaceRange("", 0, overhead);
                        }
                    });

                    // pause briefly after every chunk of output
                    try {
                        // A 100 ms pause after each chunk limits how often appends are queued on
                        // the event thread.
                        Thread.sleep(100);
                    }
                    catch (InterruptedException ie) {
                    }

                } // while

            }
            catch (IOException e) { // do nothing
            }

        }

    }

    /**
     * The log tab is appended after the superclass views, and selecting any tab past index 1
     * disables rerun.
     */
    protected JTabbedPane createTestRunViews() {
        JTabbedPane testRunViews = super.createTestRunViews();
        addTab(testRunViews);
        fTestViewTabby = testRunViews;
        fTestViewTabby.addChangeListener(new ChangeListener(){
           public void stateChanged(ChangeEvent ce) {
               if(fTestViewTabby.getSelectedIndex()>1)
                   rerunB.setEnabled(false);
           }
        });
        return testRunViews;
    }

    /**
     * Skips the superclass's view handling for tabs past index 1.
     */
    public void testViewChanged() {
        if(fTestViewTabby.getSelectedIndex() > 1)
            return;
        else
            super.testViewChanged();
    }

    public void addTab(JTabbedPane tp) {
        JScrollPane sc = new JScrollPane(fTextArea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        tp.addTab("Logged Info",AldavioJInternalFrame.logo,sc,"Logged Information");
    }
}
