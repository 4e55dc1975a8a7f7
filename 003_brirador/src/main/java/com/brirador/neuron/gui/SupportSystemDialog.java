/*
 * Lets the user pick categories of local data (logs, program jars, a database export, and the
 * custom column, filter and sort folders), packs the chosen ones into a single jar under the
 * backup directory, and uploads it over FTP. The constructor builds the Swing layout through
 * jbInit. The OK button calls sendFiles, which runs all packing and upload work on a worker thread
 * from ThreadFactory with a progress monitor attached. Every file added to the archive is copied
 * through jarInputStream, which uses one static buffer shared by all instances. The dialog closes
 * itself through shutDown after success, failure or Cancel.
 */
package com.brirador.neuron.gui;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.client.ThreadFactoryEvent;
import com.brirador.neuron.client.ThreadFactoryException;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class SupportSystemDialog extends JDialog {

	/**
	 * Copy chunk size for jarInputStream. Because the buffer below is static, one 100000-byte
	 * array serves every dialog instance.
	 */
	static final int BUFF_SIZE = 100000;
	/**
	 * Shared by every instance and locked in jarInputStream, so two concurrent uploads cannot mix
	 * each other's bytes in the array.
	 */
	static final byte[] buffer = new byte[BUFF_SIZE];
	JFrame parent;

	JPanel panel1 = new JPanel();
	TitledBorder titledBorder1;
	Border border5;
	JPanel jPanel2 = new JPanel();
	JCheckBox ptsLogBox = new JCheckBox();
	JCheckBox jarLogBox = new JCheckBox();
	JCheckBox fixLogBox = new JCheckBox();
	JCheckBox dbLogBox = new JCheckBox();
	JCheckBox ccLogBox = new JCheckBox();
	JCheckBox filtersBox = new JCheckBox();
	JCheckBox sortBox = new JCheckBox();
	GridLayout gridLayout1 = new GridLayout();
	JButton sendFilesButton = new JButton();
	JButton Cancel = new JButton();
	JPanel jPanel1 = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout();
	Border border8;
	Border border9;
	Border border10;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Company id from the parent frame's user profile. It becomes the first folder of the remote
	 * upload path, so an empty value gives "/support/support.jar".
	 */
	String compId = "";

	public SupportSystemDialog(JFrame parent, String title, boolean modal) {
		super(parent, title, modal);
		this.parent = parent;
		// A non-null parent must be a MainPTSFrame. The cast runs outside the try below, so any
		// other frame type makes the constructor itself throw.
		this.compId =
			parent == null ? "" : ((MainPTSFrame) this.parent).zconn.getUserProfile().getCompId();
		try {
			jbInit();
			pack();
			setResizable(false);
			setLocationRelativeTo(parent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public SupportSystemDialog() {
		this(null, "", false);
	}

	/**
	 * Builds the UI. Seven checkboxes go in a grid in the centre, and OK and Cancel sit in a flow
	 * panel at the bottom. Only the PTS Log box starts selected.
	 */
	void jbInit() throws Exception {
		titledBorder1 = new TitledBorder("");
		border5 = BorderFactory.createEmptyBorder(10, 2, 0, 2);
		border8 =
			BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(
					Color.white,
					new Color(148, 145, 140)),
				BorderFactory.createEmptyBorder(8, 8, 8, 8));
		border9 =
			BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(
					Color.white,
					new Color(148, 145, 140)),
				BorderFactory.createEmptyBorder(8, 8, 8, 8));
		border10 = BorderFactory.createEmptyBorder(8, 8, 8, 8);
		panel1.setLayout(new BorderLayout());
		panel1.setAlignmentX((float) 0.1);
		panel1.setAlignmentY((float) 0.1);
		panel1.setBorder(border10);
		ptsLogBox.setSelected(true);
		ptsLogBox.setText("PTS Log");
		ptsLogBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		jarLogBox.setText("PTS Source");
		fixLogBox.setText("FIX Log");
		fixLogBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		dbLogBox.setText("Database");
		dbLogBox.setActionCommand("dbLogBox");
		dbLogBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		ccLogBox.setText("Custom Columns");
		filtersBox.setText("Filters");
		sortBox.setText("Sort");
		jPanel2.setLayout(gridLayout1);
		gridLayout1.setColumns(2);
		gridLayout1.setHgap(4);
		// GridLayout ignores the column count when rows is non-zero. With 7 boxes and 3 rows it
		// computes ceil(7/3) = 3 columns, giving a 3x3 grid with two empty cells.
		gridLayout1.setRows(3);
		gridLayout1.setVgap(4);
		// The OK button starts the whole pack-and-upload sequence. Cancel only closes the dialog.
		sendFilesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sendFiles(e);
			}
		});
		sendFilesButton.setText("OK");
		Cancel.setText("Cancel");
		Cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel(e);
			}
		});
		jPanel1.setLayout(flowLayout1);
		jPanel1.setBorder(border5);
		jPanel2.setBorder(border9);
		flowLayout1.setVgap(4);
		getContentPane().add(panel1);
		jPanel1.add(sendFilesButton, null);
		jPanel1.add(Cancel, null);
		jPanel2.add(ptsLogBox, null);
		jPanel2.add(fixLogBox, null);
		jPanel2.add(dbLogBox, null);
		jPanel2.add(jarLogBox, null);
		jPanel2.add(ccLogBox, null);
		jPanel2.add(filtersBox, null);
		jPanel2.add(sortBox, null);
		panel1.add(jPanel2, BorderLayout.CENTER);
		panel1.add(jPanel1, BorderLayout.SOUTH);
	}

	/**
	 * Runs on a ThreadFactory thread so the Swing thread stays free while the monitor shows
	 * progress. Each selected section has its own try/catch, so one failing section is logged and
	 * skipped without stopping the others. Only a failure to create the archive or to reach or
	 * upload to the FTP server throws ThreadFactoryException, ending the run.
	 */
	void sendFiles(ActionEvent e) {
		ThreadFactory.getInstance().createThread(new Runnable() {
			public void run() {
				//make sure something is selected or else return
				if (!ptsLogBox.isSelected()
					&& !fixLogBox.isSelected()
					&& !jarLogBox.isSelected()
					&& !dbLogBox.isSelected()
					&& !ccLogBox.isSelected()
					&& !filtersBox.isSelected()
					&& !sortBox.isSelected()) {
					// This code runs off the event thread, so the warning is posted to the Swing
					// queue rather than shown directly.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog(
								SupportSystemDialog.this,
								"Select a file to send",
								"No Files Selected",
								JOptionPane.INFORMATION_MESSAGE);
						}
					});
					return;
				}

				//create backup directory if it does not exist
				//create jar
				JarOutputStream jarOut = null;
				FileInputStream remoteIn = null;
				// Every local path below is built from this root. The backup folder holds both the
				// archive and the database dump.
				String rootpath = PropertyFile.getInstance().getRootDir();
				String strPath =
					rootpath + File.separator + "backup" + File.separator;

				try {
					File f = new File(strPath);
					// mkdir creates only the last folder, so the root directory itself must
					// already exist.
					if (!f.exists())
						f.mkdir();

					// Opening the stream truncates any support.jar left by an earlier run, so each
					// upload contains only this run's selections.
					FileOutputStream fo =
						new FileOutputStream(
							rootpath + "/backup/" + "support.jar");
					jarOut = new JarOutputStream(fo);
				} catch (Exception e) {
					Log.info("SupportSystemDialog", "sendFiles()", e);
					// Without an archive nothing else can proceed. The message text is what the
					// monitor's exception handler at the end shows the user.
					throw new ThreadFactoryException(
						"Unable to create support file");
				}

				// Adds every entry in the logs folder as a top-level archive entry named after the
				// file. If the folder cannot be listed or a file cannot be read, the catch logs it
				// and the section ends early.
				if (ptsLogBox.isSelected()) {
					try {
						File f =
							new File(rootpath
								+ ("/" + "logs"));
						String[] files = f.list();

						for (int i = 0; i < files.length; i++) {
							String filename = files[i];

							// Skips FixBox files because the FIX Log section downloads its file
							// into this same folder under a FixBox_ prefix and archives it
							// separately.
							if (filename.startsWith("FixBox"))
								continue;

							File file =
								new File(
									rootpath
										+ ("/logs/"
											+ filename));
							remoteIn = new FileInputStream(file);
							jarOut.putNextEntry(new JarEntry(filename));
							jarInputStream(remoteIn, jarOut);
						}
					} catch (Exception e) {
						Log.info(
							"SupportSystemDialog",
							"sendFiles()",
							e.getMessage());
					}
				}

				// Two stages: first download the FIX log from a URL into logs/FixBox_<name>, then
				// archive that local file under the same name. The second stage runs even if the
				// download failed, so an older local copy may be archived in its place.
				if (fixLogBox.isSelected()) {
					BufferedInputStream inStream = null;
					FileOutputStream out = null;
					int size = 0;
					int total = 0;
					String filename =
						rootpath
							+ ("/" + "logs/FixBox_" + DiagnosticLogViewer.getFixFileName());

					try {
						final String urLforFixLog = DiagnosticLogViewer.getURLforFixLog();
						URL url = new URL(urLforFixLog);
						out = new FileOutputStream(filename);
						URLConnection spConnection = url.openConnection();
						InputStream in = spConnection.getInputStream();
						inStream = new BufferedInputStream(in);
						int c;

						// Copies one byte per read. The BufferedInputStream keeps this from
						// becoming one network call per byte.
						while ((c = inStream.read()) != -1) {
							out.write((byte) c);
							total += c;
						}

						inStream.close();
						out.close();
					} catch (Exception e) {
						Log.info(
							"SupportSystemDialog",
							"sendFiles()",
							e.getMessage());
						e.printStackTrace();
					}

					// jarInputStream closes remoteIn itself, so the finally below only closes
					// streams left open when the download or copy throws partway.
					try {
						File file = new File(filename);
						remoteIn = new FileInputStream(file);
						jarOut.putNextEntry(
							new JarEntry(
								"FixBox_"
									+ DiagnosticLogViewer.getFixFileName()));
						jarInputStream(remoteIn, jarOut);
					} catch (Exception e) {
						Log.info(
							"SupportSystemDialog",
							"sendFiles()",
							e.getMessage());
						e.printStackTrace();
					} finally {
						if (inStream != null) {
							try {
								inStream.close();
							} catch (Exception e) {
							}
						}

						if (out != null) {
							try {
								out.close();
							} catch (Exception e) {
							}
						}

						if (remoteIn != null) {
							try {
								remoteIn.close();
							} catch (Exception e) {
							}
						}
					}
				}

				// Adds five jars from the classes folder, each in its own try, so a missing jar is
				// logged and the remaining ones are still archived.
				if (jarLogBox.isSelected()) {
					try {
						String fname = rootpath + "/classes/client.jar";
						File f = new File(fname);
						FileInputStream in = new FileInputStream(f);
						jarOut.putNextEntry(new JarEntry("client.jar"));
						jarInputStream(in, jarOut);
					} catch (Exception e) {
						Log.info(
							"SupportSystemDialog",
							"sendFiles()",
							e.getMessage());
					}

					try {
						String fname = rootpath + "/classes/common.jar";
						File f = new File(fname);
						FileInputStream in = new FileInputStream(f);
						jarOut.putNextEntry(new JarEntry("common.jar"));
						jarInputStream(in, jarOut);
					} catch (Exception e) {
						Log.info(
							"SupportSystemDialog",
							"sendFiles()",
							e.getMessage());
					}

					try {
						String fname = rootpath + "/classes/QuoteFeed.jar";
						File f = new File(fname);
						FileInputStream in = new FileInputStream(f);
						jarOut.putNextEntry(new JarEntry("QuoteFeed.jar"));
						jarInputStream(in, jarOut);
					} catch (Exception e) {
						Log.info(
							"SupportSystemDialog",
							"sendFiles()",
							e.getMessage());
					}

					try {
						String fname = rootpath + "/classes/server.jar";
						File f = new File(fname);
						FileInputStream in = new FileInputStream(f);
						jarOut.putNextEntry(new JarEntry("server.jar"));
						jarInputStream(in, jarOut);
					} catch (Exception e) {
						Log.info(
							"SupportSystemDialog",
							"sendFiles()",
							e.getMessage());
					}

					try {
						String fname = rootpath + "/classes/TradeMonitor.jar";
						File f = new File(fname);
						FileInputStream in = new FileInputStream(f);
						jarOut.putNextEntry(new JarEntry("TradeMonitor.jar"));
						jarInputStream(in, jarOut);
					} catch (Exception e) {
						Log.info(
							"SupportSystemDialog",
							"sendFiles()",
							e.getMessage());
					}
				}

				//			 create the DMP file
				if (dbLogBox.isSelected()) {
					// Produces EXPDAT.DMP in the backup folder by running an external full export,
					// then archives it. If the export fails, the second try still runs and
					// archives any dump already there, or logs that none exists.
					ThreadFactory.messageNotify("Exporting Database...");

					try {
						// The login and password come from the SUPPORT_DB_USER and
						// SUPPORT_DB_PASSWORD properties, with the defaults shown. "start /wait"
						// makes the cmd shell wait for the exp window to finish.
						String fname =
							"cmd /c" + " "
								+ "start /wait"
								+ " "
								+ "exp"
								+ " "
								+ PropertyFile.getInstance().getProperty("SUPPORT_DB_USER", "USER")
								+ "/"
								+ PropertyFile.getInstance().getProperty("SUPPORT_DB_PASSWORD", "PASSWORD")
								+ " file='"
								+ rootpath
								+ ("/backup/" + "EXPDAT.DMP'" + " " + "full=Y");
						Process p = Runtime.getRuntime().exec(fname);
						// Blocks until cmd exits, which the /wait flag ties to the exp program
						// finishing, so the dump file is complete before the next block reads it.
						p.waitFor();
					} catch (Exception e) {
						Log.error(
							"SupportSystemDialog",
							"sendFiles()",
							e.getMessage());
					}

					try {
						String fname =
							rootpath + "/backup/" + "EXPDAT.DMP";
						File f = new File(fname);
						FileInputStream in = new FileInputStream(f);
						jarOut.putNextEntry(new JarEntry("EXPDAT.DMP"));
						jarInputStream(in, jarOut);
					} catch (Exception e) {
						Log.info(
							"SupportSystemDialog",
							"sendFiles()",
							e.getMessage());
					}
				}

				//add custom columns to jar file
				if (ccLogBox.isSelected()) {
					// Archives a two-level tree: a "customcols/" folder entry, then one entry per
					// subdirectory and one per file directly inside each subdirectory. Files at
					// the top level of the column directory and deeper nested folders are not
					// included.
					try {
						ThreadFactory.messageNotify("Exporting Custom Columns...");
						jarOut.putNextEntry(
							new JarEntry("customcols" + "/"));

						File[] files =
							new File(CustomColumnPanel.getCustomColumnDirectory())
								.listFiles(
								new FileFilter() {
									public boolean accept(File pathname) {
										return pathname.isDirectory();
									}

									public String getDescription() {
										return "";
									}
								});

						FileInputStream remoteInt = null;

						for (int x = 0, n = files.length; x < n; x++) {
							File[] subfiles = files[x].listFiles(new FileFilter() {
								public boolean accept(File pathname) {
									return pathname.isFile();
								}

								public String getDescription() {
									return "";
								}
							});

							// Directory entries need a trailing "/" to count as folders in the
							// archive. They carry no data, so the next putNextEntry closes each
							// one empty.
							jarOut.putNextEntry(
								new JarEntry(
									"customcols" + "/" + files[x].getName() + "/"));

							for (int y = 0, nn = subfiles.length; y < nn; y++) {
								jarOut.putNextEntry(
									new JarEntry(
										"customcols"
											+ "/"
											+ files[x].getName()
											+ "/"
											+ subfiles[y].getName()));

								remoteInt =
									new FileInputStream(subfiles[y]);

								jarInputStream(remoteInt, jarOut);
							}
						}
					} catch (Exception e1) {
						Log.info(
							"SupportSystemDialog",
							"sendFiles()",
							e1);
					}
				}

				//add filters to jar file
				if (filtersBox.isSelected()) {
					// Same two-level layout as custom columns, read from <root>/filters/ and
					// stored under "filters/".
					try {
						ThreadFactory.messageNotify("Exporting Filters...");
						jarOut.putNextEntry(
							new JarEntry("filters" + "/"));

						String rootdir = rootpath;
						rootdir += File.separator + "filters" + File.separator;
						File[] files =
							new File(rootdir).listFiles(
								new FileFilter() {
							public boolean accept(File pathname) {
								return pathname.isDirectory();
							}

							public String getDescription() {
								return "";
							}
						});

						FileInputStream remoteInt = null;

						for (int x = 0, n = files.length; x < n; x++) {
							File[] subfiles = files[x].listFiles(new FileFilter() {
								public boolean accept(File pathname) {
									return pathname.isFile();
								}

								public String getDescription() {
									return "";
								}
							});

							jarOut.putNextEntry(
								new JarEntry(
									"filters" + "/" + files[x].getName() + "/"));

							for (int y = 0, nn = subfiles.length; y < nn; y++) {
								jarOut.putNextEntry(
									new JarEntry(
										"filters"
											+ "/"
											+ files[x].getName()
											+ "/"
											+ subfiles[y].getName()));

								remoteInt =
									new FileInputStream(subfiles[y]);
								jarInputStream(remoteInt, jarOut);
							}
						}
					} catch (Exception e1) {
						Log.info(
							"SupportSystemDialog",
							"sendFiles()",
							e1);
					}
				}

				//add sort to jar file
				if (sortBox.isSelected()) {
					// Same two-level layout again, read from <root>/sort/ and stored under
					// "sort/".
					try {
						ThreadFactory.messageNotify("Exporting sort...");
						jarOut.putNextEntry(
							new JarEntry("sort" + "/"));

						String rootdir = rootpath;
						rootdir += File.separator + "sort" + File.separator;

						File[] files =
							new File(rootdir).listFiles(
								new FileFilter() {
							public boolean accept(File pathname) {
								return pathname.isDirectory();
							}

							public String getDescription() {
								return "";
							}
						});

						FileInputStream remoteInt = null;

						for (int x = 0, n = files.length; x < n; x++) {
							File[] subfiles = files[x].listFiles(new FileFilter() {
								public boolean accept(File pathname) {
									return pathname.isFile();
								}

								public String getDescription() {
									return "";
								}
							});

							jarOut.putNextEntry(
								new JarEntry(
									"sort" + "/" + files[x].getName() + "/"));

							for (int y = 0, nn = subfiles.length; y < nn; y++) {
								jarOut.putNextEntry(
									new JarEntry(
										"sort"
											+ "/"
											+ files[x].getName()
											+ "/"
											+ subfiles[y].getName()));

								remoteInt =
									new FileInputStream(subfiles[y]);
								jarInputStream(remoteInt, jarOut);
							}
						}
					} catch (Exception e1) {
						Log.info(
							"SupportSystemDialog",
							"sendFiles()",
							e1);
					}
				}

				// The archive must be closed before upload, because closing writes the jar's
				// central directory. Without it the uploaded file would be unreadable.
				try {
					jarOut.flush();
					jarOut.close();
				} catch (Exception e) {
					Log.info(
						"SupportSystemDialog",
						"sendFiles()",
						e.getMessage());
				}

				ThreadFactory.messageNotify("Sending Support File...");

				FTPClient ftp = null;

				// Credentials come from the SUPPORT_FTP_USER and SUPPORT_FTP_PASSWORD properties.
				// The session uses binary transfer so the jar's bytes are not altered by
				// line-ending conversion, and active connect mode.
				try {
					ftp = new FTPClient("ftp.helpdesk.example");
					ftp.login(
						PropertyFile.getInstance().getProperty("SUPPORT_FTP_USER", "USERNAME"),
						PropertyFile.getInstance().getProperty("SUPPORT_FTP_PASSWORD", "PASSWORD"));
					ftp.setType(FTPTransferType.BINARY);
					ftp.setConnectMode(FTPConnectMode.ACTIVE);
				} catch (Exception e) {
					try {
						// Quits a half-open session before reporting failure. Errors from quit are
						// only logged so the connection error is the one that reaches the user.
						ftp.quit();
					} catch (Exception e1) {
						Log.notice(
							"SupportSystemDialog",
							"sendFiles()",
							e1.getMessage());
					}
					Log.notice(
						"SupportSystemDialog",
						"sendFiles()",
						e.getMessage());
					throw new ThreadFactoryException(
						"Unable to connect to Helpdesk");
				}

				try {
					// Uploads the local archive to <compId>/support/support.jar on the server. For
					// example, compId "ACME1" gives ACME1/support/support.jar.
					ftp.put(
						rootpath + "/backup/" + "support.jar",
						compId + "/support/support.jar");
				} catch (Exception e) {
					Log.notice(
						"SupportSystemDialog",
						"sendFiles()",
						e.getMessage());
					throw new ThreadFactoryException(
						"Unable to send support file to Helpdesk");
				} finally {
					// Runs after both success and failure of the upload, so the session is always
					// ended before the dialog closes or the exception propagates.
					try {
						ftp.quit();
					} catch (Exception e1) {
						Log.notice(
							"SupportSystemDialog",
							"sendFiles()",
							e1.getMessage());
					}
				}

				// Reached only when the upload succeeded. The dialog is hidden and disposed before
				// the confirmation is shown, with this dialog still used as its parent.
				shutDown();
				JOptionPane.showMessageDialog(
					SupportSystemDialog.this,
					"Files sent to Helpdesk",
					"Successful File Transfer",
					JOptionPane.INFORMATION_MESSAGE);
			}
		}, new ThreadFactoryProgressMonitor(this, "Please Wait...", "Creating Support File.", "Sending") {
			// Called with the failing event. It closes the progress monitor first so the message
			// box is not hidden behind it, shows the exception's message (for example "Unable to
			// connect to Helpdesk"), then closes the dialog.
			public void exception(ThreadFactoryEvent event) {
				Log.notice(
					"SupportSystemDialog",
					"sendFiles()",
					event.getException().getMessage());
				progressMonitor.close();
				JOptionPane.showMessageDialog(
					SupportSystemDialog.this,
					event.getException().getMessage(),
					"File Transfer",
					JOptionPane.INFORMATION_MESSAGE);
				shutDown();
			}
		}).start();
	}

	void cancel(ActionEvent e) {
		shutDown();
	}

	/**
	 * Shared by Cancel, success and failure paths. Hiding and disposing releases the dialog's
	 * native window resources.
	 */
	public void shutDown() {
		this.setVisible(false);
		dispose();
	}

	/**
	 * Copies the whole input into the current jar entry, at most 100000 bytes per read, so a
	 * 250,000-byte file needs at least three passes. The caller must already have called
	 * putNextEntry. The input stream is closed here in every case, so callers must not reuse it.
	 */
	public void jarInputStream(FileInputStream remoteIn, JarOutputStream jarOut)
		throws Exception {
		int len;

		try {
			while (true) {
				// The lock is taken per chunk rather than for the whole file, so two copies
				// running at once take turns on the shared buffer between chunks.
				synchronized (buffer) {
					len = remoteIn.read(buffer);

					if (len == -1) {
						break;
					}

					jarOut.write(buffer, 0, len);
				}
			}
		} finally {
			// Closing in finally means an exception from read or write still releases the file
			// handle before it propagates to the caller's catch.
			if (remoteIn != null) {
				remoteIn.close();
			}
		}
	}
}
