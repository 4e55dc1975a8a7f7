/*
 * Shows one symbol's VWAP execution percentages as a JFreeChart bar chart and, in edit mode, lets
 * the user change them in a dialog by dragging bars or typing into a one-column table, next to
 * open and close fields. In the dialog path showDialog runs the steps in order: initialize builds
 * the bucket schedule and fills canEditMap, createDialogComponents builds the table model that the
 * chart's mouse handler writes to, and createContentPane builds the chart. Edits go into the table
 * model's working copy, and each model update reaches tableChanged, which rebuilds the chart
 * dataset and recomputes the total. Only a validated OK or Apply to Basket copies the open, close
 * and bucket values back into the VwapSymbolData.
 */
package com.brirador.neuron.algorithm.vwap;

import com.brirador.base.Basket;
import com.brirador.main.PTSManager;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Quantity;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RectangleInsets;

/**
 * Serves as the listener for its own buttons and for its table model; both registrations are made
 * inside this class.
 */
public class VwapCurvePanel extends JPanel implements ActionListener,
		TableModelListener {

	private final Font BOLD_12_FONT = new Font("Tahoma",
			Font.BOLD, 11);

	private final Font PLAIN_12_FONT = new Font("Tahoma",
			Font.PLAIN, 12);

	private final Border THIN_BORDER = UIManager
			.getBorder("TableHeader.cellBorder");

	/**
	 * Taken from VwapPanel's static fields, so labels, titles and messages come from the same
	 * settings and resource bundle as that panel.
	 */
	private final ComponentSettings settings = VwapPanel.settings;

	private final ResourceBundleUtility resorceBundleUtility = VwapPanel.resourceBundleUtility;

	private final String DIALOG_TITLE = resorceBundleUtility
			.getTitle("editor_dialog");

	/**
	 * Stores the currently editable buckets. The VwapCurvePanel will enable
	 * editing based on the current time or the current bucket number obtained
	 * from the VWAP algorithm.
	 */
	private final Map canEditMap = Collections.synchronizedMap(new HashMap());

	/**
	 * Formats times as 24-hour HH:mm, both for the VWAP schedule and for the chart's column keys.
	 */
	private final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat(
			"HH:mm");

	private Color backgroundColor = Color.WHITE;

	/**
	 * Keeps track of the option selected in the dialog: 0 when the changes
	 * were applied, 2 otherwise.
	 */
	private int selectedOption = 2;

	/**
	 * Determines whether the new values should be applied to all the symbols of
	 * the Basket.
	 */
	private boolean applyToBasket = false;

	/**
	 * Holds the percentage of quantity to execute at open from the text field.
	 */
	private double bktAtOpen;

	/**
	 * Holds the percentage of quantity to execute at close from the text field.
	 */
	private double bktAtClose;

	private JDialog dialog = null;

	private JButton okButton;

	private JButton cancelButton;

	private JButton applyToBasketButton;

	private JScrollPane valuesScrollPane;

	private JTable valuesTable;

	private ExecPercentTableModel valuesModel;

	private JList rowHeader;

	private RowListModel listModel;

	private JTextField bktAtOpenField;

	private JTextField bktAtCloseField;

	private JLabel totalPctLabel;

	private JLabel statusLabel;

	private JSpinner precisionSpinner;

	/**
	 * The symbol's data being shown; edited values are written back to it through
	 * ExecPercentTableModel.applyChanges.
	 */
	private VwapSymbolData pctData;

	/**
	 * Bucket schedule built by initialize; it stays null when only the public getChartPanel is
	 * used, and the chart categories are then numbered instead of timed.
	 */
	private VWAP vwapEntity;

	private Basket editBasket;

	/**
	 * Running algorithm from PTSManager, or null; determineEditableBuckets turns to VwapTargets
	 * when it is null.
	 */
	private VwapAlgorithm vwaper;

	/**
	 * Maps a 0-based category index to its HH:mm column key so the mouse handler can read and
	 * write a bar in the dataset; filled only by createDataSet() when vwapEntity exists.
	 */
	private HashMap bucketKeyMap;

	/**
	 * Replaced on every getChartPanel call; tableChanged swaps its dataset in place.
	 */
	private JFreeChart chart;

	/**
	 * Created only in edit mode by getChartPanel; the precision spinner forwards its value here.
	 */
	private ChartMouseHandler mouseHandler;

	/**
	 * Determines whether this panel should be in Edit Mode.
	 */
	private boolean editMode = false;

	/**
	 * Creates a VwapCurvePanel for editing the percentage value of the bar of
	 * the chart for the given VwapSymbolData.
	 * 
	 * 
	 * @param pctData
	 *            VwapSymbolData containing the percentage of quantity to
	 *            execute.
	 * @param editMode
	 *            Determines whether panel should be in edit mode.
	 */
	public VwapCurvePanel(VwapSymbolData pctData, boolean editMode) {
		super();

		this.pctData = pctData;
		this.editMode = editMode;
		bucketKeyMap = new HashMap();
	}

	/**
	 * Handles OK, Apply to Basket and Cancel. Cancel goes straight to disposal and leaves
	 * selectedOption at 2. A failed validation returns before disposal, so the dialog stays open
	 * for correction.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if ((source == okButton) || (source == applyToBasketButton)) {
			try {
				validateInput();
				applyChanges();
			} catch (Throwable t) {
				// getValidDouble has already shown the message for an unparsable field.
				if (bktAtOpen != Double.MIN_VALUE && bktAtClose != Double.MIN_VALUE) {
					JOptionPane.showMessageDialog(dialog, t.getMessage(),
							DIALOG_TITLE, JOptionPane.ERROR_MESSAGE);
				}
				return;
			}

			// Reached only after validation and applyChanges both succeed.
			selectedOption = 0;
			// applyToBasket flag is true only if the selection is apply to
			// all
			applyToBasket = (source == applyToBasketButton);
		}

		if (dialog != null) {
			dialog.dispose();
			dialog = null;
		}
	}

	/**
	 * Runs after each model update, from typed cells (fireTableRowsUpdated) and from drags
	 * (fireTableDataChanged), both of which report UPDATE. It rebuilds the chart dataset from the
	 * working copy and recomputes the total under the table.
	 */
	public void tableChanged(TableModelEvent e) {
		int type = e.getType();

		if (type == TableModelEvent.UPDATE) {
			CategoryDataset dataSet = createDataSet(valuesModel.getDataSet());
			chart.getCategoryPlot().setDataset(dataSet);

			// Each parse may show its own error dialog; the close field is read only when the open
			// field parsed, so at most one message appears per update.
			bktAtOpen = getValidDouble(bktAtOpenField.getText(), "Bkt At Open");

			if (bktAtOpen != Double.MIN_VALUE) {
				bktAtClose = getValidDouble(bktAtCloseField.getText(),
						"Bkt At Close");

				if (bktAtClose != Double.MIN_VALUE) {
					// Example: open 5, close 10 and buckets summing 85 give 100 and a black label,
					// while buckets summing 84.5 give 99.5 in red. Unlike validateInput, this sum
					// is not rounded before the comparison.
					double total = bktAtOpen + bktAtClose
							+ valuesModel.getBucketPctTotal();
					int precision = ((Integer) precisionSpinner.getValue())
							.intValue();

					totalPctLabel.setText("Total: "
							+ Quantity.formatDecimal(total, precision));
					totalPctLabel.setForeground((total != 100.0) ? Color.RED
							: Color.BLACK);
				}

			}
		} else {
			// Other event types are only logged to standard output.
			System.out.println("\n*** type = [" + type + "] = UNKNOWN ***\n");
		}
	}

	/**
	 * The steps run in a fixed order: initialize sets the schedule and editable buckets,
	 * createDialogComponents builds valuesModel and statusLabel, initListeners wires the buttons
	 * and spinner, and createContentPane builds the chart whose mouse handler needs both
	 * valuesModel and statusLabel. The result is selectedOption as it stands once setVisible
	 * returns.
	 */
	public int showDialog(JFrame parent, Basket editBasket, int numBuckets,
			int wavesPerBucket, Date startTime, Date endTime) throws Throwable {
		initialize(parent, editBasket, numBuckets, wavesPerBucket, startTime,
				endTime);

		dialog = new AldavioJDialog(parent, true);
		dialog.setTitle(DIALOG_TITLE);

		createDialogComponents();
		initListeners();

		dialog.setContentPane(createContentPane());
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);

		return selectedOption;
	}

	/**
	 * True when the last successful confirmation came from Apply to Basket rather than OK; Cancel
	 * and failed validation leave it unchanged.
	 */
	public boolean applyToAllSymbols() {
		return applyToBasket;
	}

	/**
	 * Retrieves a ChartPanel for the VWAP data corresponding to the symbol in
	 * the given VwapSymbolData.
	 * 
	 * @return a ChartPanel for a VWAP symbol
	 * @throws Throwable
	 */
	public JComponent getChartPanel() throws Throwable {
		// Builds the chart on its own, outside showDialog; if showDialog has not run, vwapEntity
		// is null and the categories are labeled 1, 2, 3 and so on.
		return getChartPanel(pctData.getSymbol());
	}

	private void initialize(JFrame parent, Basket editBasket, int numBuckets,
			int wavesPerBucket, Date startTime, Date endTime) {
		// Without a basket the schedule is still built, under the id "tmp".
		String id = (editBasket != null) ? editBasket.getID() : "tmp";

		// Start and end are passed as HH:mm text, so only their time of day reaches the schedule.
		vwapEntity = new VWAP(id, numBuckets, wavesPerBucket, TIME_FORMATTER
				.format(startTime), TIME_FORMATTER.format(endTime));

		// Reset so that a dialog closed without confirming reports 2 even if an earlier dialog
		// reported 0.
		selectedOption = 2;
		this.editBasket = editBasket;

		determineEditableBuckets();
	}

	/**
	 * Prefers the live algorithm's progress for the basket, then the stored VwapTargets, and falls
	 * back to the clock when neither yields info. Any Throwable is swallowed, so this call may
	 * fill nothing; bucket numbers missing from canEditMap count as locked in canEditBucket.
	 */
	private void determineEditableBuckets() {
		try {
			vwaper = PTSManager.getVwapAlgorithm();
			BasketVwapInfo info = null;

			if (vwaper != null) {
				// Retrieve the current wave info only if editBasket is not null
				if (editBasket != null) {
					info = vwaper.getBasketVwapInfo(editBasket);
				}
			} else if (editBasket != null) {
				// Without a running algorithm, look up the basket's VWAP targets
				VwapTargets targets = VwapTargets.getInstance();
				info = targets.getBasketVwapInfo(editBasket.getID());
			}

			if (info != null) {
				getEditableBucketsByAlgo(info);
			} else {
				// Get editable buckets by time
				getEditableBucketsByTime();
			}
		} catch (Throwable except) {
		}
	}

	/**
	 * Example: with 5 buckets and current bucket 3, buckets 1 and 2 map to false and buckets 3 to
	 * 5 map to true. Keys are 1-based, matching canEditBucket's index + 1.
	 */
	private void getEditableBucketsByAlgo(BasketVwapInfo info) {

		// Buckets from the current bucket number onwards are editable
		if (editBasket != null) {
			int currentBucket = info.getCurrentBucketNumber();

			for (int i = 1; i <= vwapEntity.getBuckets(); i++) {
				canEditMap.put(new Integer(i), new Boolean(
						(i >= currentBucket) ? true : false));
			}
		}

		else {
			this.getEditableBucketsByTime();

		}
	}

	/**
	 * A bucket stays editable while the current time is before its end time; map key i refers to
	 * vwapEntity bucket i - 1.
	 */
	private void getEditableBucketsByTime() {
		Calendar cal = Calendar.getInstance();
		Date now = new Date();

		for (int i = 1; i <= vwapEntity.getBuckets(); i++) {
			Bucket bucket = vwapEntity.getBucket(i - 1);
			cal.setTimeInMillis(bucket.getEndTime());

			Date endTime = cal.getTime();
			canEditMap.put(new Integer(i), new Boolean(
					(now.before(endTime) ? true : false)));
		}

	}

	/**
	 * Validates the open and close percentages and checks that all buckets
	 * add up to 100%.
	 * 
	 * 
	 * @throws Throwable
	 *             if validation fails on input.
	 */
	private void validateInput() throws Throwable {
		bktAtOpen = getValidDouble(bktAtOpenField.getText(), "Bkt At Open");

		if (bktAtOpen == Double.MIN_VALUE) {
			throw new Throwable(resorceBundleUtility.getMessage(
					"invalid_number", new Object[] { "Bkt At Open" }));
		}

		bktAtClose = getValidDouble(bktAtCloseField.getText(), "Bkt At Close");

		if (bktAtClose == Double.MIN_VALUE) {
			throw new Throwable(resorceBundleUtility.getMessage(
					"invalid_number", new Object[] { "Bkt At Close" }));
		}

		// Example at precision 2: 5 + 10 + 84.996 = 99.996 rounds to 100.00 and passes, while a
		// sum of 99.99 fails as below 100.
		double total = roundValue(bktAtOpen + bktAtClose
				+ valuesModel.getBucketPctTotal(),
				((Integer) precisionSpinner.getValue()).intValue());

		// The total is rounded at the selected precision before the check, so a tiny floating
		// remainder does not fail validation.
		if (total < 100) {
			throw new Throwable("Total of buckets is less that 100%.");
		} else if (total > 100) {
			throw new Throwable("Total of buckets exceeds 100%.");
		}
	}

	/**
	 * Writes the validated open and close values, together with the working bucket values, into
	 * pctData.
	 */
	private void applyChanges() {
		valuesModel.applyChanges(bktAtOpen, bktAtClose);
	}

	/**
	 * Must run before createContentPane, because the chart's mouse handler writes to valuesModel
	 * and statusLabel. valuesModel is built from pctData's current values, so each dialog starts
	 * from the stored percentages.
	 */
	private void createDialogComponents() {
		okButton = ButtonUtil.createConfirmButton();
		cancelButton = ButtonUtil.createCancelButton();
		applyToBasketButton = ButtonIconLoader.createButton(
				"images/icons/file.new_basket.gif", "Apply to Basket");

		valuesTable = new JTable(
				valuesModel = new ExecPercentTableModel(pctData));
		valuesTable.setDefaultRenderer(Double.class,
				new ExecPercentRenderer());
		valuesTable.getTableHeader().setFont(BOLD_12_FONT);
		valuesTable.setShowGrid(true);

		// From here on every model update reaches tableChanged, which keeps the chart and the
		// total in step with the table.
		valuesModel.addTableModelListener(this);
		rowHeader = createRowHeader(valuesTable, valuesModel);
		valuesScrollPane = createRowHeaderScrollPane(valuesTable, rowHeader);

		bktAtOpenField = createTextField(pctData.getExecutionPercentAtOpen());
		bktAtCloseField = createTextField(pctData.getExecutionPercentAtClose());

		// Starts from pctData's own total; tableChanged replaces the text with a total formatted
		// at the chosen precision after the first update.
		totalPctLabel = new JLabel("Total: "
				+ pctData.getTotalExecutionPercentage());
		totalPctLabel.setFont(BOLD_12_FONT);
		totalPctLabel.setBorder(THIN_BORDER);

		statusLabel = new JLabel(" ");
		statusLabel.setBorder(BorderFactory.createLoweredBevelBorder());

		// Precision starts at 2 decimals and ranges from 1 to 5. validateInput and tableChanged
		// read the spinner directly, and the drag handler gets it through the listener below.
		precisionSpinner = new JSpinner(new SpinnerNumberModel(2, 1, 5, 1));
	}

	private void initListeners() {
		okButton.addActionListener(this);
		// handles application of changes to all
		applyToBasketButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// mouseHandler exists only in edit mode, and the spinner is shown only in edit mode.
		precisionSpinner.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				JSpinner sp = (JSpinner) e.getSource();
				mouseHandler.setPrecision(((Integer) sp.getValue()).intValue());
			}

		});

	}

	/**
	 * Always shows the chart; edit mode adds the status line under it, an east panel with the
	 * open, close and precision inputs above the bucket table and total, and the row of buttons.
	 */
	private JPanel createContentPane() throws Throwable {
		JPanel contentPane = new JPanel(new BorderLayout(2, 2));
		JPanel center = new JPanel(new BorderLayout(5, 2));

		center.add(getChartPanel(pctData.getSymbol()), BorderLayout.CENTER);

		if (editMode) {
			center.add(statusLabel, BorderLayout.SOUTH);

			JPanel eastPanel = new JPanel(new BorderLayout(2, 2));
			eastPanel.setBorder(BorderFactory.createEtchedBorder());

			JPanel inputPanel = new JPanel();
			inputPanel.add(settings.createLabel("editor_open"));
			inputPanel.add(bktAtOpenField);
			inputPanel.add(settings.createLabel("editor_close"));
			inputPanel.add(bktAtCloseField);
			inputPanel.add(settings.createLabel("editor_precision"));
			inputPanel.add(precisionSpinner);
			LayoutUtilities.makeCompactGrid(inputPanel, 3, 2, 6, 2);

			eastPanel.add(inputPanel, BorderLayout.NORTH);
			eastPanel.add(valuesScrollPane, BorderLayout.CENTER);
			eastPanel.add(totalPctLabel, BorderLayout.SOUTH);

			center.add(eastPanel, BorderLayout.EAST);

			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 2));
			// Only OK and Cancel are given equal widths; Apply to Basket keeps its own width.
			LayoutUtilities.normalizeWidths(new JComponent[] { okButton,
					cancelButton });
			buttons.add(okButton);
			// new button for "apply-to-all"
			buttons.add(applyToBasketButton);
			buttons.add(cancelButton);

			contentPane.add(buttons, BorderLayout.SOUTH);
		}

		contentPane.add(center, BorderLayout.CENTER);
		return contentPane;
	}

	/**
	 * Creates a JTextField containing the given double value.
	 * 
	 * @param value
	 *            Percentage value to display in the text field
	 * @return a JTextField showing the given value
	 */
	private JTextField createTextField(double value) {
		JTextField tf = new JTextField();
		tf.setText(String.valueOf(value));
		return tf;
	}

	/**
	 * Builds a new chart on each call. In edit mode one ChartMouseHandler is registered three
	 * ways: as a chart listener for hover, as a motion listener for drags, and as a mouse listener
	 * for the release that commits the value.
	 */
	private JComponent getChartPanel(String symbol) throws Throwable {
		chart = createChart(symbol);
		chart.setBackgroundPaint(backgroundColor);

		// Preferred size is 680 x 420; between 300 x 200 and 800 x 600 the chart is drawn at panel
		// size, and outside that range it is scaled.
		ChartPanel chartPanel = new ChartPanel(chart, 680, 420, 300, 200, 800,
				600, true, false, true, true, false, false);
		chartPanel.setBackground(backgroundColor);
		// Zoom is off in both directions so that dragging edits a bar instead of drawing a zoom
		// rectangle.
		chartPanel.setMouseZoomable(false, false);
		chartPanel.setBorder(BorderFactory.createLineBorder(Color.WHITE));

		if (editMode) {
			chartPanel.setBorder(BorderFactory.createEtchedBorder());

			mouseHandler = new ChartMouseHandler(chartPanel, valuesModel,
					statusLabel);
			chartPanel.addChartMouseListener(mouseHandler);
			chartPanel.addMouseMotionListener(mouseHandler);
			chartPanel.addMouseListener(mouseHandler);
		}

		return chartPanel;
	}

	/**
	 * Outside edit mode the chart has no title, axis labels, visible axes or gridlines, which
	 * leaves only the bars. VWAPBarRenderer colors the bars.
	 */
	private JFreeChart createChart(String symbol) {
		CategoryDataset dataSet = createDataSet();

		String title = null;
		String categoryAxis = null;
		String valueAxis = null;

		if (editMode) {
			title = resorceBundleUtility.getTitle("chart_title",
					new Object[] { symbol });
			categoryAxis = resorceBundleUtility
					.getName("chart_category_axis");
			valueAxis = resorceBundleUtility.getName("chart_value_axis");
		}

		JFreeChart chart = ChartFactory.createBarChart(title, categoryAxis,
				valueAxis, dataSet, PlotOrientation.VERTICAL, false, false,
				true);
		chart.setBorderVisible(editMode);

		CategoryPlot plot = chart.getCategoryPlot();
		plot.setRangeGridlinesVisible(editMode);
		plot.setInsets(new RectangleInsets(0, 0, 0, 0));

		CategoryAxis domainAxis = plot.getDomainAxis();
		domainAxis.setTickLabelsVisible(editMode);
		setupAxis(domainAxis);

		plot.setRenderer(new VWAPBarRenderer());
		plot.setRangeGridlinePaint(Color.white);

		NumberAxis axis = (NumberAxis) plot.getRangeAxis();
		// The value axis fits the data without being forced to include zero, and its ticks fall on
		// whole percentages.
		axis.setAutoRangeIncludesZero(false);
		axis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

		axis.setAxisLineVisible(editMode);
		setupAxis(axis);
		axis.setVerticalTickLabels(editMode);

		return chart;
	}

	private void setupAxis(Axis axis) {
		axis.setTickLabelsVisible(editMode);
		axis.setTickMarksVisible(editMode);
		axis.setVisible(editMode);
	}

	/**
	 * Rounds the given value at the given precision.
	 * 
	 * @param value
	 *            Value to round
	 * @param precision
	 *            Precision
	 * @return Rounded value
	 */
	private double roundValue(double value, int precision) {
		// Formats with exactly precision fraction digits and parses the text back. Locale.US keeps
		// the decimal separator a period and grouping is off, so Double.parseDouble can read it:
		// 1234.5 at precision 2 becomes "1234.50" and then 1234.5. DecimalFormat's default
		// half-even rounding applies, so 0.125 at precision 2 becomes 0.12.
		DecimalFormat df = new DecimalFormat("0", new DecimalFormatSymbols(
				Locale.US));
		df.setGroupingUsed(false);
		df.setMaximumFractionDigits(precision);
		df.setMinimumFractionDigits(precision);

		String formattedStr = df.format(value);
		// Only the exact text "-0", which arises at precision 0, is mapped to "0".
		if ("-0".equals(formattedStr)) {
			formattedStr = "0";
		}
		return Double.parseDouble(formattedStr);
	}

	/**
	 * Returns true if the bucket of the given index can be edited.
	 * 
	 * @param index
	 *            Index of the bucket
	 * @return true, if the bucket index can be edited
	 */
	private boolean canEditBucket(int index) {
		// Takes a 0-based row or category index, while canEditMap uses 1-based bucket numbers. A
		// missing entry means locked.
		if (!canEditMap.containsKey(new Integer(index + 1))) {
			return false;
		}

		return ((Boolean) canEditMap.get(new Integer(index + 1))).booleanValue();
	}

	/**
	 * Produces two fewer bars than the execution-percent array has entries; applyChanges shows
	 * that the array also carries open and close. Column keys are bucket begin times, recorded in
	 * bucketKeyMap for the mouse handler. Without vwapEntity the keys are 1-based numbers and the
	 * map stays empty, so hover and drag find no key.
	 */
	private CategoryDataset createDataSet() {
		DefaultCategoryDataset result = new DefaultCategoryDataset();
		int size = pctData.getExecutionPercent().length - 2;

		for (int i = 0; i < size; i++) {
			String columnKey = "";

			if (vwapEntity != null) {
				columnKey = TIME_FORMATTER.format(new Date(vwapEntity
						.getBucket(i).getBeginTime()));
				bucketKeyMap.put(new Integer(i), columnKey);
			} else {
				columnKey = String.valueOf(i + 1);
			}

			double pct = pctData.getExecutionPercent(i);
			result.addValue(new Double(pct), "VWAP", columnKey);
		}

		return result;
	}

	/**
	 * Rebuilds the dataset from the table's working values after each update. It leaves
	 * bucketKeyMap alone, and the keys stay valid because they depend only on the bucket index.
	 */
	private CategoryDataset createDataSet(double[] execPct) {
		DefaultCategoryDataset result = new DefaultCategoryDataset();

		for (int i = 0; i < execPct.length; i++) {
			String columnKey = (vwapEntity != null) ? TIME_FORMATTER
					.format(new Date(vwapEntity.getBucket(i).getBeginTime()))
					: String.valueOf(i + 1);
			result.addValue(new Double(execPct[i]), "VWAP", columnKey);
		}

		return result;
	}

	/**
	 * The list size tracks the model's row count, and the fixed cell height matches the table's
	 * row height, so each label lines up with its row.
	 */
	private JList createRowHeader(JTable table, ExecPercentTableModel model) {
		listModel = new RowListModel(model);

		JList header = new JList(listModel);
		header.setModel(listModel);
		header.setFixedCellWidth(50);
		header.setFixedCellHeight(table.getRowHeight());
		header.setCellRenderer(new RowHeaderRenderer());

		return header;
	}

	/**
	 * As the row header view, the list scrolls vertically together with the table.
	 */
	private JScrollPane createRowHeaderScrollPane(JTable table, JList rowHeader) {

		JScrollPane pane = new JScrollPane(table);
		pane.setRowHeaderView(rowHeader);
		pane.setPreferredSize(new Dimension(150, 100));
		pane.setBorder(BorderFactory.createEmptyBorder());

		return pane;
	}

	/**
	 * Returns the given String value as a double if it is a valid number. If
	 * not, an error message is displayed and Double.MIN_VALUE is returned.
	 * 
	 * @param str
	 *            The String to convet to a double value.
	 * @param field
	 *            Name of the field which is used in the error message
	 * @return the given String value as a double or Double.MIN_VALUE if the
	 *         String cannot be parsed
	 */
	private double getValidDouble(String str, String field) {
		double value = 0.0;

		// A blank field counts as 0 percent instead of an error.
		if (str.trim().equals("")) {
			str = "0.0";
		}

		try {
			value = Double.parseDouble(str);
		} catch (Throwable t) {
			// Double.MIN_VALUE is the failure marker that tableChanged, validateInput and
			// setValueAt each check for.
			value = Double.MIN_VALUE;
			ErrorMessages.showErrorByKey("vwap.invalid_number",
					new Object[] { field });
		}

		return value;
	}

	/**
	 * Supplies row indices rather than values; RowHeaderRenderer turns index 0 into "Bkt 1".
	 */
	private class RowListModel extends AbstractListModel {
		private ExecPercentTableModel model;

		public RowListModel(ExecPercentTableModel model) {
			this.model = model;
		}

		public void setModel(ExecPercentTableModel model) {
			this.model = model;
			fireContentsChanged(this, 0, model.getRowCount());
		}

		public int getSize() {
			return model.getRowCount();
		}

		public Object getElementAt(int index) {
			return new Integer(index);
		}
	}

	/**
	 * JFreeChart asks for each bar's paint, and the column is the bucket index, so in edit mode
	 * locked buckets are red and editable ones white, matching the table's cell colors.
	 */
	private class VWAPBarRenderer extends BarRenderer {
		public Paint getItemPaint(int row, int column) {
			if (!editMode) {
				return TableColorChooser.ALDAVIO_BLUE;
			} else {
				return (canEditBucket(column) ? Color.WHITE : Color.RED);
			}
		}
	}

	/**
	 * Hovering updates the status line with the bar under the pointer. A drag moves the selected
	 * bar's value live in the chart's dataset, and the release writes the value into the table
	 * model, whose update event makes tableChanged rebuild the chart from the model.
	 */
	private class ChartMouseHandler extends MouseMotionAdapter implements
			ChartMouseListener, MouseListener {

		private ChartPanel chartPanel;
		private JFreeChart chart;
		private JLabel statusLabel;
		private ExecPercentTableModel tableModel;
		private int precision = 2;
		/**
		 * Value of the last hovered bar, shown as "Value" in the status line; drags do not change
		 * it.
		 */
		private double currentValue;
		private double newValue;
		/**
		 * 0-based category index, shown unchanged in the status text.
		 */
		private int currentIndex;
		/**
		 * Bar being dragged; set by mouseDragged and cleared by mouseReleased after the commit.
		 */
		private CategoryItemEntity selectedEntity = null;

		public ChartMouseHandler(ChartPanel panel,
				ExecPercentTableModel tableModel, JLabel statusLabel) {

			this.chartPanel = panel;
			this.chart = panel.getChart();
			this.tableModel = tableModel;
			this.statusLabel = statusLabel;
		}

		public void setPrecision(int precision) {
			this.precision = precision;
		}

		/**
		 * Reads the hovered bar's value through bucketKeyMap; when the index has no key, the
		 * status line is left as it was.
		 */
		public void chartMouseMoved(ChartMouseEvent cme) {
			ChartEntity object = cme.getEntity();

			if (object != null && object instanceof CategoryItemEntity) {
				CategoryItemEntity entity = (CategoryItemEntity) object;
				currentIndex = entity.getCategoryIndex();

				DefaultCategoryDataset set = (DefaultCategoryDataset) entity
						.getDataset();
				Object key = bucketKeyMap.get(new Integer(currentIndex));
				String columnKey = (key != null) ? key.toString() : null;

				if (columnKey != null) {
					currentValue = set.getValue("VWAP", columnKey)
							.doubleValue();
					updateStatus(true, false);
				}
			}
		}

		public void chartMouseClicked(ChartMouseEvent cme) {

		}

		/**
		 * Commits the last value computed by mouseDragged; a release with no drag does nothing
		 * because selectedEntity is null.
		 */
		public void mouseReleased(MouseEvent e) {
			if (selectedEntity != null) {
				tableModel.setExecutionPercent(selectedEntity
						.getCategoryIndex(), newValue, precision);
				selectedEntity = null;
			}
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseClicked(MouseEvent e) {

		}

		public void mouseEntered(MouseEvent e) {

		}

		public void mouseExited(MouseEvent e) {

		}

		/**
		 * Over an editable bar the drag selects that bar, over a locked bar the event is ignored,
		 * and off any entity the drag continues on the bar already selected, so the pointer may
		 * leave the bar's shape. Passing over another editable bar makes that bar the selected
		 * one.
		 */
		public void mouseDragged(MouseEvent e) {
			int y = e.getY();
			ChartEntity object = chartPanel.getEntityForPoint(e.getX(), y);

			ChartRenderingInfo info = chartPanel.getChartRenderingInfo();
			CategoryPlot plot = chart.getCategoryPlot();
			ValueAxis axis = plot.getRangeAxis();

			if (object != null) {
				if (object instanceof CategoryItemEntity) {
					CategoryItemEntity entity = (CategoryItemEntity) object;

					if (!canEditBucket(entity.getCategoryIndex())) {
						return;
					}

					selectedEntity = entity;
				}
			} else if (selectedEntity == null) {
				return;
			}

			// java2DToValue maps the pointer's y pixel within the plot's data area to a value on
			// the range axis, so moving up gives larger percentages.
			newValue = axis.java2DToValue(y, info.getPlotInfo().getDataArea(),
					plot.getRangeAxisEdge());

			if (selectedEntity != null) {
				DefaultCategoryDataset set = (DefaultCategoryDataset) selectedEntity
						.getDataset();

				currentIndex = selectedEntity.getCategoryIndex();

				Object key = bucketKeyMap.get(new Integer(currentIndex));
				String columnKey = (key != null) ? key.toString() : null;

				if (columnKey != null) {
					// Only the chart's dataset changes here; the table model stays as it was until
					// mouseReleased, so the total does not move during the drag.
					set.setValue(newValue, "VWAP", columnKey);
					chart.fireChartChanged();
					updateStatus(true, true);
				}
			}
		}

		/**
		 * Example: hovering category 3 with 12.5 and then dragging to 14.237 at precision 2 shows
		 * "[Bucket 3]: Value = 12.5 | Changing to 14.24".
		 */
		private void updateStatus(boolean showStatus, boolean isDragging) {
			if (showStatus) {
				StringBuffer buf = new StringBuffer("[Bucket ");
				buf.append(currentIndex);
				buf.append("]: Value = ");
				buf.append(currentValue);

				if (isDragging) {
					buf.append(" | Changing to ");
					buf.append(roundValue(newValue, precision));
				}

				statusLabel.setText(buf.toString());
			} else {
				statusLabel.setText(" ");
			}
		}
	}

	/**
	 * Holds the dialog's working copy of the bucket percentages, one row per bucket, apart from
	 * pctData until applyChanges copies them back. A cell is editable only when canEditBucket
	 * allows its row.
	 */
	private class ExecPercentTableModel extends AbstractTableModel {
		private final String[] headers = new String[] { "Exec %" };

		/**
		 * Working values as Double objects, one per bucket.
		 */
		private Vector tempDataSet = new Vector();
		private VwapSymbolData symbolData;

		public ExecPercentTableModel(VwapSymbolData data) {
			symbolData = data;

			// Same bucket count as the chart: two fewer than the execution-percent array.
			for (int i = 0; i < data.getExecutionPercent().length - 2; i++) {
				tempDataSet.add(new Double(data.getExecutionPercent(i)));
			}
		}

		public boolean isCellEditable(int row, int column) {
			return canEditBucket(row);
		}

		public Class getColumnClass(int columnIndex) {
			return Double.class;
		}

		public int getColumnCount() {
			return headers.length;
		}

		public String getColumnName(int column) {
			return headers[column];
		}

		public int getRowCount() {
			return tempDataSet.size();
		}

		/**
		 * Sets one bucket to the rounded value and spreads the difference evenly over the buckets
		 * from the first editable one to the end. For example, moving a bucket from 10 to 16 with
		 * six other buckets from the start point gives a difference of -6, and a share of -1.00 is added
		 * to every other bucket in that range.
		 */
		public void setExecutionPercent(int index, double value,
				int precision) {

			double newValue = roundValue(value, precision);
			double oldValue = ((Double) tempDataSet.get(index)).doubleValue();
			double diff = oldValue - newValue; // percent difference to divide
			// among other buckets
			int startPoint = getFirstEditableBucket();
			// The edited bucket is not counted in bucketsLeft and receives newValue instead of a
			// share. When no bucket is editable the start point is 0, so every bucket takes a
			// share.
			int bucketsLeft = tempDataSet.size() - startPoint
					- ((index >= startPoint) ? 1 : 0);

			// With no other bucket in range nothing changes, and the data-changed event makes
			// tableChanged redraw the chart with the old value.
			if (bucketsLeft > 0) {
				// The share is itself rounded, so the total can drift: a diff of 1 split over 3
				// buckets at precision 2 adds 0.33 to each, 0.99 in all, and the total ends 0.01
				// lower.
				double proportion = roundValue(diff / bucketsLeft, precision);

				for (int i = startPoint; i < tempDataSet.size(); i++) {
					if (i == index) {
						tempDataSet.remove(index);
						tempDataSet.add(index, new Double(newValue));
					} else {
						double v = ((Double) tempDataSet.get(i)).doubleValue();

						tempDataSet.remove(i);
						tempDataSet.add(i, new Double(v + proportion));
					}
				}
			}

			// Reported as an UPDATE event, so tableChanged rebuilds the chart and the total.
			fireTableDataChanged();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return (Double) tempDataSet.get(rowIndex);
		}

		public double getBucketPctTotal() {
			double total = 0;
			ListIterator li = tempDataSet.listIterator();

			while (li.hasNext()) {
				total += ((Double) li.next()).doubleValue();
			}

			return total;
		}

		/**
		 * A typed value replaces the cell as entered, with no rounding or redistribution. An
		 * unparsable value shows an error and leaves the cell unchanged, and a null value is
		 * ignored.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (aValue != null) {
				double value = getValidDouble(aValue.toString(), "Bucket "
						+ (rowIndex + 1));

				if (value != Double.MIN_VALUE) {
					tempDataSet.remove(rowIndex);
					tempDataSet.add(rowIndex, new Double(value));
					fireTableRowsUpdated(rowIndex, rowIndex);
				}
			}
		}

		/**
		 * Copies the working values into a new array for createDataSet(double[]).
		 */
		public double[] getDataSet() {
			double[] dataSet = new double[tempDataSet.size()];

			synchronized (tempDataSet) {
				ListIterator li = tempDataSet.listIterator();
				int index = 0;

				while (li.hasNext()) {
					dataSet[index++] = ((Double) li.next()).doubleValue();
				}
			}

			return dataSet;
		}

		/**
		 * Builds the stored layout: open at index 0, close at index 1, then the buckets in order.
		 * Example: open 5, close 10 and buckets 40 and 45 give {5, 10, 40, 45}.
		 */
		public void applyChanges(double bktAtOpen, double bktAtClose) {
			double[] execPercent = new double[tempDataSet.size() + 2];

			execPercent[0] = bktAtOpen;
			execPercent[1] = bktAtClose;
			int startIndex = 2;

			for (int i = 0; i < tempDataSet.size(); i++) {
				execPercent[startIndex++] = ((Double) tempDataSet.get(i))
						.doubleValue();
			}

			symbolData.setExecutionPercent(execPercent);
		}

		/**
		 * Returns the first editable row, or 0 when no row is editable. Under the algorithm rule
		 * the editable buckets run from the current bucket to the end, so redistribution starts
		 * there.
		 */
		private int getFirstEditableBucket() {
			int index = 0;

			for (int i = 0; i < tempDataSet.size(); i++) {
				if (isCellEditable(i, 0)) {
					index = i;
					break;
				}
			}

			return index;
		}
	}

	/**
	 * One label instance draws every row header; the selected row's label is bold.
	 */
	private class RowHeaderRenderer extends JLabel implements ListCellRenderer {

		public RowHeaderRenderer() {
			setOpaque(true);
			setBorder(THIN_BORDER);
			setHorizontalAlignment(SwingConstants.CENTER);
			setForeground(Color.BLACK);
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int row, boolean isSelected, boolean cellHasFocus) {
			if (value != null) {
				int index = ((Integer) value).intValue();
				setText((value == null) ? "" : "Bkt "
						+ String.valueOf(index + 1));

				if (isSelected) {
					setFont(BOLD_12_FONT);
				} else {
					setFont(PLAIN_12_FONT);
				}
			}

			return this;
		}
	}

	/**
	 * Locked cells keep the red background set first; editable cells then switch to the table's
	 * normal or selection colors.
	 */
	private class ExecPercentRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);

			TableModel model = table.getModel();
			boolean isEditable = model.isCellEditable(row, column);

			setBackground((isEditable ? Color.WHITE : Color.RED));
			setHorizontalAlignment(SwingConstants.RIGHT);

			if (isEditable) {
				if (isSelected) {
					setForeground(table.getSelectionForeground());
					setBackground(table.getSelectionBackground());
				} else {
					setForeground(table.getForeground());
					setBackground(table.getBackground());
				}
			}

			return this;
		}
	}
}
