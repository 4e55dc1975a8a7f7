/*
 * Loads security records from a delimited text file into the security master table, after saving
 * the table's current rows to a backup file. processAlgorithm drives the run: it picks and checks
 * the file, asks whether to delete the existing rows, and writes the backup. It then optionally
 * deletes, parses the file line by line into Security objects, and reports the counters in
 * dialogs. backupSecurities also fills columnNames from the table's metadata, and
 * updateSecurityMaster reuses that array for files without a header line, so the backup must run
 * before the load. The counters are instance fields and are not reset between runs.
 */
package com.brirador.web.servlet.config;

import com.brirador.base.Security;
import com.brirador.main.AlgorithmManager;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.BackingStoreException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ImportSecurityMaster extends AbstractAlgorithm {
	/**
	 * Read once when the class loads; the file chooser opens in this directory.
	 */
	private static String root = PropertyFile.getInstance().getRootDir();

	/**
	 * Initial name handed to getSmfFile; unless a readable, non-empty file by this name exists,
	 * the user is asked to choose one.
	 */
	private String smfDataFile = "Prompt for data file";
	private static String backUpFile = "smfbackup.csv";
	private static String delimiter = ",";
	private String className = "";
	private String smftable = "";

	private SecurityMaster securityMaster;
	/**
	 * Column names in identifier order. setColumnNames fills it from table metadata, and an
	 * upper-cased header line replaces it during the load.
	 */
	private String[] columnNames = null;
	private int oldSymbolCount = 0;
	private int newSymbolCount = 0;
	private int updatedSymbolCount = 0;
	private int loadingSymbolCount = 0;
	private int errorCount = 0;
	private PropertyFile propertyFile = null;
	boolean traceIsOn = true;

	public ImportSecurityMaster() {
		className = this.getClass().getName();
		propertyFile = PropertyFile.getInstance();
		try {
			// A BackingStoreException is printed and construction continues, so the table name is
			// still read from the property file afterwards.
			propertyFile.init();
		} catch (BackingStoreException bse) {
			bse.printStackTrace();
		}

		securityMaster = SecurityMaster.getInstance();
		smftable = propertyFile.getSmfTable();
	}

	public void processAlgorithm() throws Exception {
		String title = "Security Master Load Algo";
		String msg = "Do you want to delete all Securities "
				+ "\nbefore loading from your data file?";
		String msg2 = "";
		int msgType;

		try {
			File f = getSmfFile(smfDataFile);
			// A cancelled chooser yields null, which gets the same message as a badly formatted
			// file.
			if (f == null || !isFileFormatted(f)) {
				msg2 = "The data file you selected is not formatted properly.";
				Log.alert(className, "processAlgorithm", msg2);
				JOptionPane.showMessageDialog(AlgorithmManager.getMainFrame(),
						msg2, title, JOptionPane.ERROR_MESSAGE);
				return;
			}
			msgType = JOptionPane.showConfirmDialog(AlgorithmManager
					.getMainFrame(), msg, title, JOptionPane.YES_NO_CANCEL_OPTION);
			// Cancel returns before anything is written or deleted; Yes and No both go on.
			if (msgType == JOptionPane.CANCEL_OPTION)
				return;
			// The backup runs before the optional delete so the current rows are on disk first; it
			// also sets columnNames for files without a header.
			backupSecurities(f.getParent());
			// Yes empties the table before loading; No loads the file on top of the existing rows.
			if (msgType == JOptionPane.YES_OPTION)
				removeSecurities();	
			updateSecurityMaster(new FileInputStream(f));
			msg2 = "Old symbols are being backed up to file: \n"
					+ f.getParent() + File.separator + backUpFile + "\n\n"
					+ "The number of old symbols: " + oldSymbolCount + "\n";

			if (errorCount != 0) {
				msg2 = msg2 + "Numbers of symbols attempted to load: "
						+ loadingSymbolCount + "\n";
			}
			// newSymbolCount counts successful addSecurity calls in either mode; only the wording
			// of the report differs.
			if (msgType == JOptionPane.YES_OPTION) {
				msg2 = msg2 + "Number of symbols loaded: " + newSymbolCount;
			} else if (msgType == JOptionPane.NO_OPTION) {
				msg2 = msg2 + "Number of new symbols loaded: " + newSymbolCount
						+ "\nNumber of symbols updated: "
						+ updatedSymbolCount;
			}
			Log.info(className, "processAlgorithm", msg2);
			JOptionPane.showMessageDialog(AlgorithmManager.getMainFrame(), msg2,
					title, JOptionPane.INFORMATION_MESSAGE);

			// The user is offered a restore from the backup only when some records failed.
			if (errorCount != 0) {
				msg2 = errorCount
						+ " symbols were unable to load.\n"
						+ "See client log for details.\n\n"
						+ "Would you like to rollback the changes?";
				if (JOptionPane.showConfirmDialog(
						AlgorithmManager.getMainFrame(), msg2, title,
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					restoreBackupFile();
				}
			}
		} catch (Exception e) {
			Log.error(className, "processAlgorithm", "Error: " + e.getMessage(), e);
			JOptionPane.showMessageDialog(AlgorithmManager.getMainFrame(), e
					.getMessage(), title, JOptionPane.ERROR_MESSAGE);
		}
	}

	private File getSmfFile(String fName) throws Exception {
		File f = new File(fName);
		// A missing, unreadable or zero-length file triggers the chooser; the method returns null
		// when the user does not approve a selection.
		if (!f.exists() || !f.canRead() || !(f.length() > 0)) {
			JFileChooser jfc = new JFileChooser(root);
			jfc.setDialogTitle("Select Security Master Data File");
			int res = jfc.showOpenDialog(null);
			f = null;
			if (res == JFileChooser.APPROVE_OPTION) {
				f = jfc.getSelectedFile();
			}
		}
		return f;
	}

	private boolean isFileFormatted(File f) throws Exception {
		BufferedReader br = new BufferedReader(new FileReader(f));
		try {
			String colSep = br.readLine();
			// The file is accepted when its first line mentions SYMBOL in any case, or has exactly
			// 13 or 14 delimiter-separated fields. A line of 14 comma-separated values passes,
			// while one of 12 does not. split drops trailing empty fields, so a line ending in
			// empty values counts fewer. An empty file makes readLine return null, and the
			// resulting exception propagates.
			if ((colSep.toUpperCase().indexOf("SYMBOL")) != -1) {
				return true;
			} else if (colSep.split(delimiter).length == 14) {
				return true;
			} else if (colSep.split(delimiter).length == 13) {
				return true;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			br.close();
		}
		return false;
	}

	private void backupSecurities(String parentDir) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		StringBuffer sql = null;
		sql = new StringBuffer();
		// Every column of every row is copied to the backup.
		sql.append("Select * from ").append(smftable);

		try {
			stmt = securityMaster.queryDatabase(sql.toString());
			// When queryDatabase returns null, no backup file is written and oldSymbolCount stays
			// unchanged.
			if (stmt != null) {
				PrintWriter out = null;
				rs = stmt.getResultSet();
				setColumnNames(rs);
				List headings = Arrays.asList(columnNames);
				out = new PrintWriter(new FileWriter(parentDir
						+ System.getProperty("file.separator") + backUpFile,
						false));
				try {
				StringBuffer line = new StringBuffer();

				// headings
				for (int i = 0; i <= (headings.size() - 1); i++) {
					// Fields are joined with the delimiter, with none after the last. Values are
					// written as they are, so a value that contains a comma adds a field when the
					// line is split again.
					if (i != headings.size() - 1) {
						line.append(columnNames[i]).append(delimiter);
					} else
						line.append(columnNames[i]);
				}
				out.println(line.toString());
				line = null;

				while (rs.next()) {
					line = new StringBuffer();
					for (int i = 0; i <= headings.size() - 1; i++) {
						if (i != headings.size() - 1) {
							line
									.append(
											(rs.getObject(columnNames[i]) == null) ? ""
													: rs.getObject(columnNames[i])
															.toString())
									.append(delimiter);
						} else {
							line
									.append(
											(rs.getObject(columnNames[i]) == null) ? ""
													: rs.getObject(columnNames[i])
															.toString());
						}
					}
					out.println(line.toString());
					// Counts the saved rows for the report shown after the load.
					oldSymbolCount++;
				}
				out.flush();
				} finally {
					out.close();
				}
			}
		} catch (Exception e) {
			Log.error(className, "backupSecurities", "Error: "+e, e);
			throw e;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
					rs.close();
				} catch (Exception e) {
					throw e;
				}
			}
		}
	}

	private void removeSecurities() throws Exception {
		Statement stmt = null;
		String sql = "";
		try {
			sql = "delete from " + smftable;
			// The delete goes through queryDatabase like the select; a failure is logged and
			// rethrown, which stops the run before any loading.
			stmt = securityMaster.queryDatabase(sql);
		} catch (Exception e) {
			Log.error(className, "removeSecurities", "Cannot delete from smftable: "+e, e);
			throw e;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					throw e;
				}
			}
		}
	}

	/**
	 * Reads one record per line. A header line, if present, must be the first line, and blank
	 * lines are skipped.
	 */
	public void updateSecurityMaster(InputStream in) throws Exception {
		BufferedReader data = null;
		String rec = null;
		String[] parts = null;
		Object previousSymbol = null;
		String symbol = "";
		String ric = "";
		String prime = "";
		String shortName = "";
		String user = "";
		String cusip = "";
		String sedol = "";
		double price = 1.0;
		double priceFactor = 1.0;
		String cur = "USD";
		int initInventory = 0;
		double lotSize = 1.0;
		int lotsize_def = 100;
		int id = 1;
		try {
			data = new BufferedReader(new InputStreamReader(in));
			rec = "";
			int i = 0;
			while ((rec = data.readLine()) != null) {
				// Only the numeric fields get their defaults back on each line; id, currency and
				// the text fields keep the previous line's values when a line has no column for
				// them.
				price = 1.0;
				priceFactor = 1.0;
				initInventory = 0;
				lotSize = 1.0;
				lotsize_def = 100;
				// the first line is taken as the column header when it names SYMBOL
				if ((rec.toUpperCase().indexOf("SYMBOL")) >= 0
						&& i == 0) {
					// The header is stored upper-cased and replaces the names set by the backup.
					columnNames = rec.toUpperCase().split(delimiter);
				} else if (!rec.trim().equals("")) {
					parts = rec.split(delimiter);
					if (parts != null) {
						// Fields are matched to columns by position, so a line with more fields
						// than columnNames has entries fails with an index exception.
						for (int j = 0; j < parts.length; j++) {
								// The identifier for each column name selects the target field;
								// values outside 1 to 14 leave every field untouched.
								switch (securityMaster.getIdentifier(columnNames[j])) {
								case 1:
									symbol = parts[j].trim();
									break;

								case 2:
									user = parts[j].trim();
									// An empty user field falls back to the symbol. Fields are
									// read in column order, so this uses the current line's symbol
									// only if the symbol column comes earlier.
									if (user.equals("") || user == null) {
										user = symbol;
									}
									break;
								case 3:
									try {
										// Unparseable numbers fall back to the defaults set at the
										// start of the line; for example an id of abc becomes 1.
										id = Integer.parseInt(parts[j].trim());
									} catch (Exception e) {
										id = 1;
									}
									break;
								case 4:
									ric = parts[j].trim();
									break;
								case 5:
									prime = parts[j].trim();
									break;
								case 6:
									shortName = parts[j].trim();
									break;
								case 7:
									cusip = parts[j].trim();
									break;
								case 8:
									sedol = parts[j].trim();
									break;
								case 9:
									try {
										price = Double.parseDouble(parts[j]
												.trim());
									} catch (Exception e) {
										price = 1.0;
									}
									break;
								case 10:
									try {
										priceFactor = Double
												.parseDouble(parts[j].trim());
									} catch (Exception e) {
										priceFactor = 1.0;
									}
									break;
								case 11:
									cur = parts[j].trim();
									break;
								case 12:
									try {
										initInventory = Integer
												.parseInt(parts[j].trim());
									} catch (Exception e) {
										initInventory = 0;
									}
									break;
								case 13:
									try {
										lotSize = Double.parseDouble(parts[j]
												.trim());
									} catch (Exception e) {
										lotSize = 1.0;
									}
									break;
								case 14:
									try {                                     
										lotsize_def = Integer.parseInt(parts[j]
												.trim()); 
									} catch (Exception e) {
										lotsize_def = 100;
									}
									break;
								}
								}
								// new Security
								Security security = new Security(symbol, user, id,
										ric, prime, shortName, cusip, sedol, price,
										priceFactor, cur, initInventory, lotSize);
								try {
									// lotsize_def, default 100, is applied after construction; a
									// failure here is ignored and the line is still added.
									security.setLotSize(lotsize_def);
								} catch (Exception e) {
									//do nothing
								}
								try {
										// loadingSymbolCount is raised before the add, so it
										// counts attempts, while newSymbolCount counts only
										// successes.
										loadingSymbolCount++;
										securityMaster.addSecurity(security);
										newSymbolCount++;
								} catch (Exception e) {
									Log.error(className, "updateSecurityMaster1", "Error adding security to security master: " + e.getMessage(), e);						
									errorCount++;
									// Rethrowing ends the load at the first record that fails to
									// add.
									throw e;
								}
							}
						}	
					
					i++;
				} 
		} catch (Exception e) {
			Log.error(className, "updateSecurityMaster2", "Error: "+e.getMessage(), e);
			throw e;
		} finally {
			try {
				// Closing the reader also closes the input stream it wraps.
				data.close();
			} catch (Exception e) {
				Log.error(className, "updateSecurityMaster3", "Error: "+e.getMessage(),  e);
				throw e;
			}
		}
	}

	private void updateSecurityMaster(String lastBackupFile) throws Exception {
		getSmfFile(lastBackupFile);
	}

	private String toString(String app) {
		// Null becomes an empty string; any other value is trimmed.
		return (app == null) ? "" : app.trim();
	}

	private void setColumnNames(ResultSet rs) throws Exception {
		try {
			ResultSetMetaData md = rs.getMetaData();
			int size = md.getColumnCount();
			columnNames = new String[size];

			for (int i = 1; i <= size; i++) {
				// Each column is stored at its identifier minus one, so the array follows
				// identifier order rather than the table's column order; an identifier of 1 lands
				// in slot 0. An identifier below 1 or above the column count throws, and the
				// exception is logged and rethrown.
				columnNames[securityMaster.getIdentifier(md.getColumnName(i)) - 1] = md
						.getColumnName(i);
			}
		} catch (Exception e) {
			Log.error(className, "setColumnNames", "Error: "+e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Removes all rows, then hands the backup file name to the String overload of
	 * updateSecurityMaster; any failure is logged and not rethrown, so processAlgorithm finishes
	 * normally.
	 */
	private void restoreBackupFile() {
		try {
			Log.info(className, "restoreBackupFile",
					"Restoring data from " + backUpFile);

			this.removeSecurities();
			this.updateSecurityMaster(backUpFile);
		} catch (Exception e) {
			Log.error(className, "restoreBackupFile",
					"Error: " + e.getMessage(), e);
		}
	} 
	private void trace(String s, Object obj) {
		if (traceIsOn)  {
			System.out.println(s + "=" + obj);
		}
	}
}
