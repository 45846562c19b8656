package drabeVan.view;

import drabeVan.Defs;
import drabeVan.model.CalcRoutines;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Checks whether a map axis ends past the highest value the controller handles for its type, and
 * collects one problem line per axis that does.
 */
final class AxisEndCheck {

  /** one problem line per axis that ends past its limit */
  private final List<String> problems = new ArrayList<>();

  private final boolean metric;

  /**
   * Picks metric or imperial units for the Boost limit and its problem line.
   */
  AxisEndCheck(boolean metric) {
    this.metric = metric;
  }

  /**
   * Records a problem if the last axis value runs past the controller's limit.
   *
   * @param name the axis name used in the problem line
   */
  void add(String name, Object type, Number start, Number step, int count) {
    // Last axis value. For example, start 500 with step 500 and count 32 ends at 16500, past the
    // 16000 RPM limit.
    double end = start.doubleValue() + count * step.doubleValue();
    double limit;
    String units;
    // A null type becomes "null" and falls to default, so no problem is recorded.
    switch (String.valueOf(type)) {
      case "RPM":
        limit = Defs.DEVICE_RPM_MAX;
        units = "RPM";
        break;
      case "Speed":
        limit = Defs.AXIS_SPEED_MAX;
        units = "MPH";
        break;
      case "Boost":
        // The 100 PSI limit is converted so it compares in the same units as the axis values.
        limit = metric ? CalcRoutines.doPSItoBAR(Defs.DEVICE_BOOST_MAX) : Defs.DEVICE_BOOST_MAX;
        units = metric ? "bar" : "PSI";
        break;
      case "Time":
        // time axis values are in milliseconds; the controller stops counting at 20 s
        if (end > Defs.AXIS_TIME_MAX_MS) {
          problems.add(
              String.format(
                  "%s (Time) ends at %.1f s (min + %d x step), but the controller stops the time"
                      + " count at %d s.",
                  name,
                  end / 1000.0,
                  count,
                  20));
        }
        // Time is reported in seconds with its own message, so the shared check below is skipped.
        return;
      default:
        return;
    }
    // The small tolerance keeps a sum that lands on the limit, give or take double rounding, from
    // being flagged.
    if (end > limit + 1e-9) {
      problems.add(
          String.format(
              "%s (%s) ends at %s %s (min + %d x step), past %s %s.",
              name, type, number(end), units, count, number(limit), units));
    }
  }

  /**
   * Shows one warning listing every problem recorded and asks whether to go ahead.
   *
   * @return true if there were no problems or they went ahead anyway
   */
  boolean confirm(Component parent, String prompt) {
    if (problems.isEmpty()) {
      return true;
    }
    StringBuilder message = new StringBuilder();
    for (String problem : problems) {
      message.append(problem).append('\n');
    }
    message.append("\nThe rows past the end are never reached.\n\n").append(prompt);
    return JOptionPane.showConfirmDialog(
            parent,
            message.toString(),
            "Table Axis",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE)
        == JOptionPane.YES_OPTION;
  }

  /**
   * Returns the live list, not a copy.
   */
  List<String> problems() {
    return problems;
  }

  /** Whole numbers as integers, the rest to two places. */
  private static String number(double value) {
    // For example, 16500.0 prints as "16500" and 6.8947 prints as "6.89".
    return value == Math.rint(value)
        ? String.valueOf((long) value)
        : String.format("%.2f", value);
  }
}
