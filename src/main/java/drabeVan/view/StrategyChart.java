/*
 * Draws a list of values either as a bar chart with one bar per gear or as a line of points over
 * an evenly spaced x range, and lets the user pick and drag-edit them. showGears or showCurve
 * loads the values, the selection and a Scale into the JFreeChart dataset and fits the value axis,
 * while setSelected only repaints. Mouse handling turns clicks, shift-clicks and drags into
 * PickListener calls. A vertical drag on a selected item previews a shift through shown() and
 * showShift(), then reports it once to the EditListener on release. Colours, shapes and label
 * placement are decided per item at paint time from the shared values, selected and scale fields.
 */
package drabeVan.view;

import drabeVan.Theme;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryTick;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.axis.ValueTick;
import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.text.TextLine;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;

public class StrategyChart extends JPanel {

  /**
   * Pixel sizes before sizeScale() multiplies them: a point is 10 across, 6 when a curve has more
   * than 32 values, and 4 more when selected; the curve stroke is 3, with a casing 2 wider.
   */
  private static final double POINT = 10;
  private static final double SMALL_POINT = 6;
  private static final double SELECTED_GROWTH = 4;
  private static final double LINE = 3;
  private static final double LINE_EDGE = 2;
  /**
   * Upper bound on the number of tick intervals setTicks aims for across a span.
   */
  private static final int MAX_TICKS = 10;

  /**
   * Both indexes are equal for a plain click; for shift-click and drag they are the remembered
   * anchor and the item under the pointer, in that order and not sorted.
   */
  public interface PickListener {
    void picked(int anchor, int other);
  }

  /**
   * Called once per completed drag with the shift rounded to the scale's decimals, and not called
   * when the rounded shift is zero.
   */
  public interface EditListener {
    void shifted(double delta);
  }

  /**
   * name is the value axis label, and any text in its last parentheses becomes the unit in
   * tooltips and the drag label; colorMax maps a value to heat as value/colorMax, with 0 or less
   * giving heat 0; decimals sets label precision and the drag step.
   */
  public static class Scale {
    final String name;
    final double max; // the value axis reaches at least this far
    final double colorMax;
    final int decimals;
    final double limit; // upper bound for edited values

    public Scale(String name, double max, double colorMax, int decimals, double limit) {
      this.name = name;
      this.max = max;
      this.colorMax = colorMax;
      this.decimals = decimals;
      this.limit = limit;
    }
  }

  private static final Stroke THIN = new BasicStroke(1);
  private static final ItemLabelPosition LABEL_ABOVE =
      new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.BOTTOM_CENTER);
  private static final ItemLabelPosition LABEL_INSIDE =
      new ItemLabelPosition(ItemLabelAnchor.INSIDE12, TextAnchor.TOP_CENTER);
  private static final Stroke SELECTED = new BasicStroke(2);

  /**
   * True for the gear bar chart and false for the curve; fixed at construction, it decides which
   * plot type every cast below expects.
   */
  private final boolean bars;
  private final ChartPanel chartPanel;
  /**
   * Held by reference from the caller; selected may be shorter than values, and missing entries
   * count as unselected.
   */
  private double[] values = new double[0];
  private boolean[] selected = new boolean[0];
  private Scale scale = new Scale(" ", 1, 1, 0, 1);
  /**
   * Domain origin and spacing of the curve, used by indexAt to turn an x value back into an index.
   */
  private double xMin;
  private double xStep = 1;
  /**
   * Unpadded value-axis bounds from setValueAxis; padValueAxis widens the drawn range from them,
   * and valueAxis() hides ticks outside them.
   */
  private double axisLow;
  private double axisHigh = 1;
  private PickListener pickListener;
  /**
   * Index that a shift-click or drag extends from; -1 means no anchor. A plain click sets it, and
   * a press outside the data area clears it.
   */
  private int anchor = -1;
  private EditListener editListener;
  /**
   * Drag-edit state: moving is true while a selected item is dragged, pressIndex and pressValue
   * record where the drag started, shift is the rounded value offset so far, and pointerX/Y place
   * the offset label.
   */
  private boolean moving;
  private int pressIndex;
  private double pressValue;
  private double shift;
  private int pointerX;
  private int pointerY;
  /**
   * Smallest width minimumWidth() returns, also the least probe height it measures with.
   */
  public static final int MIN_WIDTH = 300;

  /**
   * Builds the chart once for the chosen kind; later data is swapped into the existing plot rather
   * than replacing it.
   */
  public StrategyChart(boolean bars) {
    this.bars = bars;
    Plot plot = bars ? createBarPlot() : createCurvePlot();
    JFreeChart chartshell = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
    chartshell.setBackgroundPaint(Theme.tableBackdrop());
    // Insets are top, left, bottom, right, so 12 pixels stay free on the right edge.
    chartshell.setPadding(new RectangleInsets(4, 4, 4, 12));
    chartPanel =
        new ChartPanel(chartshell) {
          @Override
          public void paintComponent(Graphics g) {
            // The drag label is painted after the chart so it sits on top, and only while a
            // nonzero shift is being dragged.
            super.paintComponent(g);
            if (moving && shift != 0) {
              paintShift((Graphics2D) g);
            }
          }
        };
    // Zoom and the popup menu are turned off so left drags are free for picking and editing.
    chartPanel.setDomainZoomable(false);
    chartPanel.setRangeZoomable(false);
    chartPanel.setPopupMenu(null);
    chartPanel.setMinimumDrawWidth(1);
    chartPanel.setMinimumDrawHeight(1);
    // draw at the panel's real size instead of scaling a fixed-size image
    chartPanel.setMaximumDrawWidth(10000);
    chartPanel.setMaximumDrawHeight(10000);
    // Resizing changes both the room for bar labels and how many value units the fixed pixel pad
    // in padValueAxis covers, so both are recomputed.
    chartPanel.addComponentListener(
        new ComponentAdapter() {
          @Override
          public void componentResized(ComponentEvent e) {
            if (bars) {
              showBarLabelsIfRoom();
            }
            padValueAxis();
          }
        });
    MouseAdapter mouse =
        new MouseAdapter() {
          @Override
          public void mousePressed(MouseEvent e) {
            // Only left presses act, and nothing is pickable without a PickListener, so editing
            // also needs one.
            if (!SwingUtilities.isLeftMouseButton(e) || pickListener == null) {
              return;
            }
            int i = indexAt(e.getX(), e.getY(), false);
            // Pressing outside the data area only clears the anchor.
            if (i < 0) {
              anchor = -1;
            } else if (editListener != null && !e.isShiftDown() && isSelected(i)) {
              moving = true;
              pressIndex = i;
              pressValue = valueAt(e.getY());
              shift = 0;
            } else if (e.isShiftDown() && anchor >= 0 && anchor < values.length) {
              pickListener.picked(anchor, i);
            } else {
              anchor = i;
              pickListener.picked(anchor, i);
            }
          }

          @Override
          public void mouseDragged(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e)) {
              return;
            }
            if (moving) {
              // The shift snaps to the scale's last decimal: with 1 decimal the step is 0.1, so a
              // drag from 12.0 to 12.37 gives round(3.7) × 0.1 = 0.4.
              double fine = Math.pow(10, -scale.decimals);
              shift = Math.round((valueAt(e.getY()) - pressValue) / fine) * fine;
              pointerX = e.getX();
              pointerY = e.getY();
              showShift();
            } else if (pickListener != null && anchor >= 0 && anchor < values.length) {
              pickListener.picked(anchor, indexAt(e.getX(), e.getY(), true));
            }
          }

          @Override
          public void mouseReleased(MouseEvent e) {
            if (!moving) {
              return;
            }
            moving = false;
            double delta = shift;
            shift = 0;
            // A zero shift counts as a click on the pressed item: it becomes the anchor and is
            // picked alone, and showShift redraws the unshifted values.
            if (delta == 0) {
              anchor = pressIndex;
              pickListener.picked(pressIndex, pressIndex);
              showShift();
            } else {
              editListener.shifted(delta);
            }
          }

          @Override
          public void mouseMoved(MouseEvent e) {
            // The cursor shows what a press would do: resize arrows over a draggable selected
            // item, and a hand over any other item.
            int i = pickListener == null ? -1 : indexAt(e.getX(), e.getY(), false);
            int cursor =
                i < 0 ? Cursor.DEFAULT_CURSOR
                    : editListener != null && isSelected(i) ? Cursor.N_RESIZE_CURSOR : Cursor.HAND_CURSOR;
            chartPanel.setCursor(Cursor.getPredefinedCursor(cursor));
          }
        };
    chartPanel.addMouseListener(mouse);
    chartPanel.addMouseMotionListener(mouse);
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder());
    add(chartPanel, BorderLayout.CENTER);
  }

  public void setPickListener(PickListener listener) {
    this.pickListener = listener;
  }

  public void setEditListener(EditListener listener) {
    this.editListener = listener;
  }

  /**
   * Converts a screen y to a value on the range axis of whichever plot is in use, using the
   * panel's current data area.
   */
  private double valueAt(int y) {
    Plot plot = chartPanel.getChart().getPlot();
    Rectangle2D dataArea = chartPanel.getScreenDataArea();
    if (bars) {
      CategoryPlot cp = (CategoryPlot) plot;
      return cp.getRangeAxis().java2DToValue(y, dataArea, cp.getRangeAxisEdge());
    }
    XYPlot xy = (XYPlot) plot;
    return xy.getRangeAxis().java2DToValue(y, dataArea, xy.getRangeAxisEdge());
  }

  /**
   * Value to draw for item i: during a drag each selected value moves by shift and is clamped to
   * 0..scale.limit, so 9.5 + 0.8 with limit 10 gives 10; other values are unchanged.
   */
  private double shown(int i) {
    double v = values[i];
    return shift != 0 && isSelected(i) ? Math.max(0, Math.min(scale.limit, v + shift)) : v;
  }

  /**
   * Writes shown() values into the live dataset in place, so the chart and heat colours follow the
   * drag without rebuilding the plot.
   */
  private void showShift() {
    Plot plot = chartPanel.getChart().getPlot();
    if (bars) {
      DefaultCategoryDataset ds = (DefaultCategoryDataset) ((CategoryPlot) plot).getDataset();
      for (int i = 0; i < values.length && i < ds.getColumnCount(); i++) {
        ds.setValue(shown(i), "values", ds.getColumnKey(i));
      }
    } else {
      XYSeriesCollection ds = (XYSeriesCollection) ((XYPlot) plot).getDataset();
      // The curve keeps three series: the points, then the flat lead and trail pads, which must
      // move with the first and last values.
      if (ds.getSeriesCount() == 3 && values.length > 0) {
        for (int i = 0; i < values.length; i++) {
          ds.getSeries(0).updateByIndex(i, shown(i));
        }
        ds.getSeries(1).updateByIndex(0, shown(0));
        ds.getSeries(1).updateByIndex(1, shown(0));
        ds.getSeries(2).updateByIndex(0, shown(values.length - 1));
        ds.getSeries(2).updateByIndex(1, shown(values.length - 1));
      }
    }
    chartPanel.repaint();
  }

  /**
   * Draws the signed shift with its unit in a rounded box up and to the right of the pointer, kept
   * inside the panel's right edge and at least 2 pixels below its top.
   */
  private void paintShift(Graphics2D g) {
    String text = (shift > 0 ? "+" : "") + format(scale.decimals).format(shift) + " " + units(scale.name);
    g.setFont(font(1, Font.BOLD));
    FontMetrics fm = g.getFontMetrics();
    int w = fm.stringWidth(text) + 12;
    int h = fm.getHeight() + 4;
    int x = Math.min(pointerX + 16, chartPanel.getWidth() - w - 2);
    int y = Math.max(pointerY - h - 6, 2);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.setPaint(Theme.chartBackground());
    g.fillRoundRect(x, y, w, h, 8, 8);
    g.setPaint(Theme.selectionOutline());
    g.drawRoundRect(x, y, w, h, 8, 8);
    g.setPaint(Theme.chartText());
    g.drawString(text, x + 6, y + 2 + fm.getAscent());
  }

  /**
   * Maps a screen point to an item index, or -1 when there are no values, no data area yet, or the
   * point lies outside the data area while beyond is false.
   */
  private int indexAt(int x, int y, boolean beyond) {
    Rectangle2D dataArea = chartPanel.getScreenDataArea();
    if (values.length == 0 || dataArea == null || !beyond && !dataArea.contains(x, y)) {
      return -1;
    }
    Plot plot = chartPanel.getChart().getPlot();
    if (bars) { // nearest category centre
      CategoryPlot cp = (CategoryPlot) plot;
      int best = 0;
      double distance = Double.MAX_VALUE;
      // Scans every category middle; strict comparison keeps the lower index on a tie.
      for (int i = 0; i < values.length; i++) {
        double d =
            Math.abs(
                cp.getDomainAxis().getCategoryMiddle(i, values.length, dataArea, cp.getDomainAxisEdge())
                    - x);
        if (d < distance) {
          distance = d;
          best = i;
        }
      }
      return best;
    }
    XYPlot xy = (XYPlot) plot;
    double value = xy.getDomainAxis().java2DToValue(x, dataArea, xy.getDomainAxisEdge());
    // Inverts x = xMin + i × xStep and clamps to the valid range: with xMin 1000, step 500 and x
    // value 1740 it gives round(1.48) = 1.
    return (int) Math.max(0, Math.min(values.length - 1, Math.round((value - xMin) / xStep)));
  }

  /**
   * Only for a chart built with bars=true; names[i] is the column key for values[i], so names must
   * be at least as long as values.
   */
  public void showGears(double[] values, boolean[] selected, String[] names, Scale scale) {
    // Clears the cached width so minimumWidth() measures the new gear names.
    minimumWidth = 0;
    this.values = values;
    this.selected = selected;
    this.scale = scale;
    DefaultCategoryDataset ds = new DefaultCategoryDataset();
    for (int i = 0; i < values.length; i++) {
      ds.addValue(values[i], "values", names[i]);
    }
    CategoryPlot plot = (CategoryPlot) chartPanel.getChart().getPlot();
    BarRenderer renderer = (BarRenderer) plot.getRenderer();
    // {2} is the item value, formatted to the scale's decimals.
    renderer.setBaseItemLabelGenerator(
        new StandardCategoryItemLabelGenerator("{2}", format(scale.decimals)));
    setValueAxis(plot.getRangeAxis(), scale);
    // The axis is set before the dataset is swapped in, and label room is checked last because it
    // depends on the new value count.
    plot.setDataset(ds);
    showBarLabelsIfRoom();
  }

  /** Shows the bar value labels only when the chart is wide enough for every one of them. */
  private void showBarLabelsIfRoom() {
    BarRenderer renderer = (BarRenderer) ((CategoryPlot) chartPanel.getChart().getPlot()).getRenderer();
    // A label cell is the width of the larger of scale.max and 10, formatted, plus 8 pixels.
    String widest = format(scale.decimals).format(Math.max(scale.max, POINT));
    int cell = chartPanel.getFontMetrics(renderer.getBaseItemLabelFont()).stringWidth(widest) + 8;
    // About 90 pixels are set aside for the axes, so 12 gears with 30-pixel cells need a panel at
    // least 450 wide.
    boolean room = chartPanel.getWidth() - 90 >= cell * Math.max(values.length, 1); // axis labels
    // Changing the flag only when it differs avoids firing a chart change on every resize.
    if (renderer.getBaseItemLabelsVisible() != room) {
      renderer.setBaseItemLabelsVisible(room);
    }
  }

  /**
   * Point i sits at firstX + i × xStep, and the x axis is padded on both sides by the larger of
   * one step and 6% of the span; zeroAxis starts the axis at 0 when firstX is not negative.
   */
  public void showCurve(
      double[] values,
      boolean[] selected,
      double firstX,
      double xStep,
      String xName,
      int xDecimals,
      boolean zeroAxis,
      Scale scale) {
    this.values = values;
    this.selected = selected;
    this.scale = scale;
    this.xMin = firstX;
    this.xStep = xStep != 0 ? xStep : 1;
    // No auto-sorting and duplicate x values allowed, so item indexes stay equal to value indexes,
    // which showShift and the renderer rely on.
    XYSeries s = new XYSeries("values", false, true);
    for (int i = 0; i < values.length; i++) {
      s.add(firstX + i * xStep, values[i]);
    }
    double last = firstX + (values.length - 1) * xStep;
    // Example: firstX 1000, step 500 and 9 values give last 5000 and pad max(500, 240) = 500, so
    // the axis runs 500 to 5500, or 0 to 5500 with zeroAxis.
    double pad = Math.max(Math.abs(xStep), (last - firstX) * 0.06);
    double low = zeroAxis && firstX >= 0 ? 0 : firstX - pad;
    double high = last + pad;
    // Two-point flat series that carry the first value back to the axis start and the last value
    // on to its end; they stay empty when there are no values.
    XYSeries lead = new XYSeries("before", false, true);
    XYSeries trail = new XYSeries("after", false, true);
    if (values.length > 0) {
      lead.add(low, values[0]);
      lead.add(firstX, values[0]);
      trail.add(last, values[values.length - 1]);
      trail.add(high, values[values.length - 1]);
    }
    XYSeriesCollection ds = new XYSeriesCollection(s);
    ds.addSeries(lead);
    ds.addSeries(trail);
    XYPlot plot = (XYPlot) chartPanel.getChart().getPlot();
    NumberAxis domain = (NumberAxis) plot.getDomainAxis();
    domain.setLabel(xName);
    domain.setRange(low, high);
    setTicks(domain, high - low, xDecimals);
    NumberFormat xFormat = format(xDecimals);
    NumberFormat yFormat = format(scale.decimals);
    ((XYLineAndShapeRenderer) plot.getRenderer())
        .setBaseToolTipGenerator(
            (d, series, item) -> {
              if (series != 0) {
                return null; // the pad endpoints carry no information
              }
              return xFormat.format(d.getXValue(series, item))
                  + " "
                  + units(xName)
                  + ":  "
                  + yFormat.format(d.getYValue(series, item))
                  + " "
                  + units(scale.name);
            });
    setValueAxis(plot.getRangeAxis(), scale);
    plot.setDataset(ds);
  }

  /** The narrowest width (pixels) at which every gear name fits in the bar chart. */
  public int minimumWidth() {
    // 0 marks the cache as stale; showGears resets it.
    if (minimumWidth == 0) {
      minimumWidth = findMinimumWidth();
    }
    return minimumWidth;
  }

  private int minimumWidth;

  /**
   * Width the whole panel needs so that no gear name is wrapped: the chart's fixed space plus the
   * smallest data width where gearNamesFit holds, never less than MIN_WIDTH.
   */
  private int findMinimumWidth() {
    if (!bars || values.length == 0) {
      return MIN_WIDTH;
    }
    // An offscreen 1×1 image supplies a Graphics2D for font measurement without drawing on screen.
    Graphics2D probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
    try {
      // one trial render measures the space the axes and padding take besides the data area
      int sample = 1000;
      int height = Math.max(chartPanel.getHeight(), MIN_WIDTH);
      ChartRenderingInfo info = new ChartRenderingInfo();
      chartPanel.getChart().draw(probe, new Rectangle2D.Double(0, 0, sample, height), info);
      // Everything outside the data area in a 1000-pixel render, for example 1000 − 880 = 120 for
      // axes, insets and padding, is taken as constant across widths.
      double fixed = sample - info.getPlotInfo().getDataArea().getWidth();
      CategoryAxis axis = ((CategoryPlot) chartPanel.getChart().getPlot()).getDomainAxis();
      int lo = 1;
      int hi = 4000;
      // Binary search over 1..4000 data-area pixels for the smallest width that fits, taking a
      // wider area to fit at least as many names; if none fits, lo ends at 4000.
      while (lo < hi) {
        int mid = (lo + hi) / 2;
        if (gearNamesFit(axis, probe, mid, height)) {
          hi = mid;
        } else {
          lo = mid + 1;
        }
      }
      // Adds this panel's own border insets so the result is a size for the whole component.
      return Math.max(MIN_WIDTH, (int) Math.ceil(fixed) + lo + getInsets().left + getInsets().right);
    } finally {
      probe.dispose();
    }
  }

  /** true when every gear category still fits unsplit at this width. */
  @SuppressWarnings("unchecked")
  private static boolean gearNamesFit(
      CategoryAxis axis, Graphics2D g, double width, double height) {
    // Lays out the category tick labels as JFreeChart would for a bottom axis of this size.
    List<CategoryTick> ticks = axis.refreshTicks(g, new AxisState(), new Rectangle2D.Double(0, 0, width, height), RectangleEdge.BOTTOM);
    for (CategoryTick tick : ticks) {
      StringBuilder shown = new StringBuilder();
      // Joins the first fragment of each wrapped line; a wrapped or shortened label then no longer
      // matches the category key.
      for (TextLine line : (List<TextLine>) tick.getLabel().getLines()) {
        shown.append(line.getFirstTextFragment().getText());
      }
      if (!shown.toString().equals(tick.getCategory().toString())) {
        return false; // JFreeChart split or clipped the name
      }
    }
    return true;
  }

  /** Recolours and marks the selection without touching the data points. */
  public void setSelected(boolean[] selected) {
    this.selected = selected;
    // The datasets are unchanged; firing a change makes the renderers ask again for fill, outline
    // and shape, which read selected.
    chartPanel.getChart().fireChartChanged();
  }

  /**
   * Bar renderer whose paint, outline and label placement are computed per column from the shared
   * fields; the row is ignored because there is one series.
   */
  private Plot createBarPlot() {
    BarRenderer renderer =
        new BarRenderer() {
          // whether the label being drawn sits inside its bar, set per item in drawItemLabel
          private boolean inside;

          @Override
          public Paint getItemPaint(int row, int column) {
            return fill(column);
          }

          @Override
          public Paint getItemOutlinePaint(int row, int column) {
            return outline(column);
          }

          @Override
          public Stroke getItemOutlineStroke(int row, int column) {
            return isSelected(column) ? SELECTED : THIN; // selection is shape, not just colour
          }

          @Override
          protected void drawItemLabel(
              Graphics2D g,
              CategoryDataset dataset,
              int row,
              int column,
              CategoryPlot plot,
              CategoryItemLabelGenerator generator,
              Rectangle2D bar,
              boolean negative) {
            ValueAxis axis = plot.getRangeAxis();
            Number value = dataset.getValue(row, column);
            // Finds the pixel y of the axis top: the bar spans fromFloor value units, so scaling
            // its height by range length / fromFloor gives the plot height. A 100-pixel bar for 5
            // on a 0..10 axis with maxY 300 puts the top at 100.
            double fromFloor = value == null ? 0 : value.doubleValue() - axis.getLowerBound();
            double barTop =
                fromFloor > 0
                    ? bar.getMaxY() - bar.getHeight() * axis.getRange().getLength() / fromFloor
                    : 0;
            // The label moves inside the bar when the gap between the bar top and the axis top is
            // less than a label line plus 4 pixels; a value at or below the floor leaves barTop 0,
            // so its label stays above.
            inside = bar.getMinY() - barTop < g.getFontMetrics(getItemLabelFont(row, column)).getHeight() + 4;
            // inside must be set before super draws the label, because super asks
            // getItemLabelPaint and getPositiveItemLabelPosition for this same item.
            super.drawItemLabel(g, dataset, row, column, plot, generator, bar, negative);
          }

          @Override
          public Paint getItemLabelPaint(int row, int column) {
            return inside ? Theme.heatText() : Theme.chartText();
          }

          @Override
          public ItemLabelPosition getPositiveItemLabelPosition(
              int row, int column) {
            return inside ? LABEL_INSIDE : LABEL_ABOVE;
          }
        };
    renderer.setBarPainter(new StandardBarPainter());
    renderer.setShadowVisible(false);
    renderer.setDrawBarOutline(true);
    renderer.setItemMargin(0);
    // No bar is wider than 8% of the domain axis, so a few gears do not produce very wide bars.
    renderer.setMaximumBarWidth(0.08);
    renderer.setBaseItemLabelsVisible(true); // every value, when the width allows; see the resize listener
    renderer.setBaseItemLabelFont(font(1, Font.BOLD));
    renderer.setBaseToolTipGenerator(
        (dataset, series, item) ->
            gearName(dataset.getColumnKey(item))
                + ":  "
                + format(scale.decimals).format(dataset.getValue(series, item))
                + " "
                + units(scale.name));
    CategoryAxis domainAxis = new CategoryAxis("Gear");
    domainAxis.setCategoryMargin(0.25); // gaps between categories take 25% of the axis
    styleAxis(domainAxis);
    NumberAxis rangeAxis = valueAxis();
    styleAxis(rangeAxis);
    CategoryPlot plot = new CategoryPlot(new DefaultCategoryDataset(), domainAxis, rangeAxis, renderer);
    plot.setOrientation(PlotOrientation.VERTICAL);
    stylePlot(plot);
    plot.setDomainGridlinesVisible(false);
    plot.setRangeGridlinePaint(Theme.chartGrid());
    return plot;
  }

  /**
   * Line-and-point renderer sized and coloured per item from the shared fields; segments are drawn
   * as a cased line whose colour shifts from one point's heat to the next.
   */
  private Plot createCurvePlot() {
    XYLineAndShapeRenderer renderer =
        new XYLineAndShapeRenderer(true, true) {
          @Override
          public Paint getItemFillPaint(int series, int item) {
            return fill(item);
          }

          @Override
          public Paint getItemOutlinePaint(int series, int item) {
            return outline(item);
          }

          @Override
          public Stroke getItemOutlineStroke(int series, int item) {
            return isSelected(item) ? SELECTED : THIN;
          }

          @Override
          public Shape getItemShape(int series, int item) {
            // Diameter 14 when selected, 6 for a curve of more than 32 values, else 10, all times
            // sizeScale().
            double size =
                (isSelected(item) ? POINT + SELECTED_GROWTH : values.length > 32 ? SMALL_POINT : POINT)
                    * sizeScale();
            return new Ellipse2D.Double(-size / 2, -size / 2, size, size); // centred on its own point
          }

          @Override
          protected void drawFirstPassShape(
              Graphics2D g, int pass, int series, int item, Shape shape) {
            // one segment: a casing under a thinner stroke carrying both ends' heat
            if (!(shape instanceof Line2D) || item < 1) {
              super.drawFirstPassShape(g, pass, series, item, shape);
              return;
            }
            Line2D seg = (Line2D) shape;
            XYDataset ds = ((XYPlot) chartPanel.getChart().getPlot()).getDataset();
            float scale = (float) sizeScale();
            // At sizeScale 1 the casing is 5 pixels wide and the heat stroke drawn over it is 3,
            // leaving a 1-pixel edge on each side.
            g.setStroke(new BasicStroke((float) ((LINE + LINE_EDGE) * scale), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.setPaint(Theme.tableGrid());
            g.draw(seg);
            // Colours come from the previous and current y values of the same series, so the
            // gradient runs from the segment's start point to its end point.
            Color from = lineHeat(ds.getYValue(series, item - 1));
            Color to = lineHeat(ds.getYValue(series, item));
            g.setPaint(
                seg.getP1().equals(seg.getP2())
                    ? to // zero length: no gradient
                    : new GradientPaint(seg.getP1(), from, seg.getP2(), to));
            g.setStroke(new BasicStroke((float) (LINE * scale), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(seg);
          }
        };
    // Fill and outline paints come from the overridden per-item methods rather than the series
    // paint.
    renderer.setUseFillPaint(true);
    renderer.setDrawOutlines(true);
    renderer.setUseOutlinePaint(true);
    renderer.setSeriesShapesVisible(1, false); // the flat pads only
    renderer.setSeriesShapesVisible(2, false);
    NumberAxis domainAxis = new NumberAxis(" ");
    domainAxis.setAutoRangeIncludesZero(false);
    styleAxis(domainAxis);
    NumberAxis rangeAxis = valueAxis();
    styleAxis(rangeAxis);
    XYPlot plot = new XYPlot(new XYSeriesCollection(), domainAxis, rangeAxis, renderer);
    stylePlot(plot);
    plot.setDomainGridlinePaint(Theme.chartGrid());
    plot.setRangeGridlinePaint(Theme.chartGrid());
    return plot;
  }

  /**
   * Common plot look; insets are top, left, bottom, right in pixels.
   */
  private static void stylePlot(Plot plot) {
    plot.setBackgroundPaint(Theme.chartBackground());
    plot.setOutlinePaint(Theme.chartGrid());
    plot.setInsets(new RectangleInsets(8, 4, 4, 4));
  }

  /**
   * Axis labels and ticks use the UI label font 2 points larger, with the axis title in bold.
   */
  private static void styleAxis(Axis axis) {
    axis.setLabelPaint(Theme.chartText());
    axis.setTickLabelPaint(Theme.chartText());
    axis.setTickMarkPaint(Theme.chartGrid());
    axis.setAxisLinePaint(Theme.chartGrid());
    axis.setLabelFont(font(2, Font.BOLD));
    axis.setTickLabelFont(font(2, Font.PLAIN));
  }

  /** A number axis that only shows ticks between the data's axis bounds. */
  private NumberAxis valueAxis() {
    return new NumberAxis(" ") {
      @Override
      @SuppressWarnings("unchecked")
      public List refreshTicks(
          Graphics2D g, AxisState state, Rectangle2D dataArea, RectangleEdge edge) {
        // Copies the list from super before filtering it.
        List ticks = new ArrayList(super.refreshTicks(g, state, dataArea, edge));
        // drop ticks in the padding outside the true axis range
        double tolerance = (axisHigh - axisLow) * 1e-6;
        ticks.removeIf(
            t ->
                ((ValueTick) t).getValue() < axisLow - tolerance
                    || ((ValueTick) t).getValue() > axisHigh + tolerance);
        return ticks;
      }
    };
  }

  /**
   * The value axis: from 0 (or the lowest value) to scale.max (or the highest value), with 1/2/5
   * tick steps.
   */
  private void setValueAxis(ValueAxis axis, Scale scale) {
    // Both bounds start from 0 and scale.max and only widen to include the values, so the axis
    // always shows 0 and reaches at least scale.max.
    double low = 0;
    double high = scale.max;
    for (double v : values) {
      low = Math.min(low, v);
      high = Math.max(high, v);
    }
    // An all-equal range, such as all zeros with scale.max 0, becomes low..low+1, so the span is
    // never zero.
    if (high <= low) {
      high = low + 1;
    }
    axis.setLabel(scale.name);
    axisLow = low;
    axisHigh = high;
    // Ticks are chosen from the unpadded span; padValueAxis then reads axisLow and axisHigh.
    setTicks((NumberAxis) axis, high - low, scale.decimals);
    padValueAxis();
  }

  /**
   * Gives the value axis room beyond the data so the top bar label, or the largest curve point, is
   * not cut off at the plot edge.
   */
  private void padValueAxis() {
    ValueAxis axis =
        bars
            ? ((CategoryPlot) chartPanel.getChart().getPlot()).getRangeAxis()
            : ((XYPlot) chartPanel.getChart().getPlot()).getRangeAxis();
    // The pad is in pixels: one bold label line plus 6 for bars, or half a selected point plus 3
    // for the curve.
    double pad =
        bars
            ? chartPanel.getFontMetrics(font(1, Font.BOLD)).getHeight() + 6
            : (POINT + SELECTED_GROWTH) * sizeScale() / 2 + 3;
    // assume a standard height until the panel has one
    double height = chartPanel.getHeight() > 0 ? Math.max(60, chartPanel.getHeight() - 70) : 300;
    // Turns the pixel pad into value units over the usable height: a 400-pixel panel gives height
    // 330, and with a 21-pixel pad and span 10, perPixel is 10/288, so the top rises by about
    // 0.73.
    double perPixel = (axisHigh - axisLow) / Math.max(height - 2 * pad, 20);
    // bars stand on the axis floor; only the top gets room for the label
    axis.setRange(axisLow - (bars ? 0 : pad * perPixel), axisHigh + pad * perPixel);
  }

  /**
   * Picks the smallest step of 1, 2 or 5 times a power of ten that gives at most MAX_TICKS
   * intervals: for span 37 the magnitude is 1, 37 and 18.5 intervals are too many, and 7.4 at step
   * 5 fits.
   */
  private static void setTicks(NumberAxis axis, double span, int decimals) {
    double magnitude = Math.pow(10, Math.floor(Math.log10(Math.max(span, 1e-9) / MAX_TICKS)));
    // Fallback when none of 1, 2 or 5 fits: ten times the magnitude.
    double step = magnitude * MAX_TICKS;
    for (double m : new double[] {1, 2, 5}) {
      if (span / (magnitude * m) <= MAX_TICKS + 1e-9) {
        step = magnitude * m;
        break;
      }
    }
    TickUnits units = new TickUnits();
    // Nine candidate units: step × {1, 2, 5} × {1, 10, 100}. For step 5 these are 5, 10, 25 …
    // 2500. Whole units of 1 or more are shown without decimals.
    for (int known = 0; known < 9; known++) {
      // known / 3 is integer division, so the power is 1, 10 or 100 for each group of three.
      double size = step * (new double[] {1, 2, 5})[known % 3] * Math.pow(10, known / 3);
      units.add(new NumberTickUnit(size, format(size >= 1
          ? (Math.abs(size - Math.rint(size)) < 1e-9 ? 0 : Math.max(decimals, 1))
          : decimals)));
    }
    // Clearing the override lets each tick unit's own format apply, and auto selection picks among
    // these units as the axis length changes.
    axis.setNumberFormatOverride(null);
    axis.setStandardTickUnits(units);
    axis.setAutoTickUnitSelection(true);
  }

  /**
   * Indexes beyond the selection array count as unselected.
   */
  private boolean isSelected(int i) {
    return i < selected.length && selected[i];
  }

  /**
   * Heat follows the displayed value, so bars and points recolour while dragging; indexes beyond
   * values are coloured as 0.
   */
  private Paint fill(int i) {
    double v = i < values.length ? shown(i) : 0;
    Color base = Theme.cellHeat(scale.colorMax > 0 ? v / scale.colorMax : 0);
    return isSelected(i) ? Theme.selectedHeat(base) : base;
  }

  private Paint outline(int i) {
    return isSelected(i) ? Theme.selectionOutline() : Theme.tableGrid();
  }

  private Color lineHeat(double value) {
    return Theme.cellHeat(scale.colorMax > 0 ? value / scale.colorMax : 0);
  }

  /**
   * Sizes grow with the smaller panel side: 450 pixels or less gives 1, 675 gives 1.5, and 900 or
   * more gives 2.
   */
  private double sizeScale() {
    return Math.max(1, Math.min(2, Math.min(chartPanel.getWidth(), chartPanel.getHeight()) / 450.0));
  }

  /**
   * The look-and-feel label font grown by grow points, with a 12-point sans-serif fallback.
   */
  private static Font font(int grow, int style) {
    Font base = UIManager.getFont("Label.font");
    if (base == null) {
      base = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    }
    return base.deriveFont(style, base.getSize2D() + grow);
  }

  /**
   * Fixed decimals with a dot separator, whatever the default locale, and no grouping.
   */
  private static NumberFormat format(int decimals) {
    DecimalFormat f = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
    f.setMinimumFractionDigits(decimals);
    f.setMaximumFractionDigits(decimals);
    return f;
  }

  /**
   * Tooltip name for a column key: the key Scr is spelled out, and others get a Gear prefix.
   */
  private static String gearName(Comparable<?> key) {
    return "Scr".equals(key) ? "Scramble" : "Gear " + key;
  }

  /**
   * Returns the text in the last parentheses of an axis name, so Torque (Nm) gives Nm, or an empty
   * string when there is none.
   */
  private static String units(String axisName) {
    int open = axisName.lastIndexOf('(');
    int close = axisName.lastIndexOf(')');
    return open < 0 || close <= open ? "" : axisName.substring(open + 1, close);
  }
}
