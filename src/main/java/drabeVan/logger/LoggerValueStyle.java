/*
 * Keeps display rules per parameter name and applies them to values read from the model. Callers
 * register decimal places, value texts, enabling flags and one alarm pair through the setters.
 * text, isDisabled, isAlarm and difference then look up those maps at a given sample index. Flag
 * parameters are read at that same index, where a null or zero value means off. text and
 * difference both use the static format, so numbers and differences round the same way.
 */
package drabeVan.logger;

import java.util.HashMap;
import java.util.Locale;

// Presentation rules shared by the logger panels: how values are
// formatted, which values are shown as text instead of numbers, which
// flag disables a parameter, and which flag lights an alarm.
public class LoggerValueStyle {

    static final String DISABLED_TEXT = "Disabled on Device";

    private final LoggerModelInterface loggerModel;
    private final HashMap<String, Integer> decimals = new HashMap<>();
    /**
     * Maps a parameter name to a second map from whole values to the label shown in place of the
     * number.
     */
    private final HashMap<String, HashMap<Long, String>> valueTexts = new HashMap<>();
    private final HashMap<String, String> enabledBy = new HashMap<>();
    /**
     * Only one alarm pair is kept; a later setAlarm call replaces the earlier one.
     */
    private String alarmFor;
    private String alarmParam;

    LoggerValueStyle(LoggerModelInterface loggerModel) {
        this.loggerModel = loggerModel;
    }

    void setDecimals(String param, int places) {
        decimals.put(param, places);
    }

    void setValueText(String param, long value, String text) {
        HashMap<Long, String> texts = valueTexts.get(param);
        if (texts == null) {
            texts = new HashMap<>();
            valueTexts.put(param, texts);
        }
        texts.put(value, text);
    }

    void setEnabledBy(String param, String enabledBy) {
        this.enabledBy.put(param, enabledBy);
    }

    void setAlarm(String alarmFor, String alarmParam) {
        this.alarmFor = alarmFor;
        this.alarmParam = alarmParam;
    }

    String text(Number value, LoggerParam param) {
        HashMap<Long, String> texts = valueTexts.get(param.getName());
        // Only whole values are looked up: 2.0 looks up key 2, while 2.5 goes straight to numeric
        // formatting.
        if (texts != null && value != null && value.doubleValue() == Math.rint(value.doubleValue())) {
            String text = texts.get(value.longValue());
            if (text != null) return text;
        }
        return format(value, param, decimals.get(param.getName()));
    }

    boolean isDisabled(String paramName, int index) {
        String flag = enabledBy.get(paramName);
        // The parameter counts as enabled if no flag is registered, the index is negative, or the
        // model has no parameter with the flag's name.
        if (flag == null || index < 0 || loggerModel.getParam(flag) == null) return false;
        Number value = loggerModel.getParam(flag).getValue(index);
        // Disabled only when the flag reads exactly zero; a null flag value counts as enabled.
        return value != null && value.doubleValue() == 0;
    }

    boolean isEnabledFlag(String paramName) {
        // True when this parameter is registered as the enabling flag of any other parameter.
        return enabledBy.containsValue(paramName);
    }

    boolean isAlarm(String paramName, int index) {
        // True only for the alarmFor parameter, and only while the alarm parameter is non-zero at
        // this index.
        return paramName.equals(alarmFor) && isOn(alarmParam, index);
    }

    boolean isOn(String paramName, int index) {
        if (paramName == null || index < 0) return false;
        LoggerParam param = loggerModel.getParam(paramName);
        if (param == null) return false;
        Number value = param.getValue(index);
        return value != null && value.doubleValue() != 0;
    }

    // Signed text for the first value minus the second. Null when either
    // value is missing or is shown as a value text instead of a number.
    String difference(Number value, Number comparisonValue, LoggerParam param) {
        if (value == null || comparisonValue == null) return null;
        Integer places = decimals.get(param.getName());
        // If a value text replaced either value, text no longer matches the plain format output,
        // so there is no numeric difference to show.
        if (!text(value, param).equals(format(value, param, places))
                || !text(comparisonValue, param).equals(format(comparisonValue, param, places))) {
            return null;
        }
        Number diff;
        // Two integer types subtract as long; anything else subtracts as double, so Integer 7
        // minus Double 2.5 gives 4.5.
        if (isWhole(value) && isWhole(comparisonValue)) {
            diff = Long.valueOf(value.longValue() - comparisonValue.longValue());
        } else {
            diff = Double.valueOf(value.doubleValue() - comparisonValue.doubleValue());
        }
        String text = format(diff, param, places);
        // A plus sign is added only when the text has a non-zero digit, so "0.00" stays unsigned
        // and "1.50" becomes "+1.50".
        if (!text.startsWith("-") && !text.replaceAll("[0.]", "").isEmpty()) {
            text = "+" + text;
        }
        return text;
    }

    private static boolean isWhole(Number value) {
        return value instanceof Integer || value instanceof Long
                || value instanceof Short || value instanceof Byte;
    }

    static String format(Number value, LoggerParam param) {
        return format(value, param, null);
    }

    static String format(Number value, LoggerParam param, Integer places) {
        if (value == null) return "--";
        // Integer types print with no decimals, whatever the configured places are.
        if (value instanceof Integer || value instanceof Long
                || value instanceof Short || value instanceof Byte) {
            return Long.toString(value.longValue());
        }
        // Decimal places are the configured count, else follow the
        // parameter's range; a "-0.0" result loses its sign
        double scale = Math.max(Math.abs(param.getMin()), Math.abs(param.getMax()));
        // Without configured places, the larger absolute range bound picks the digits: range -3..4
        // gives 2, 0..800 gives 1, and 0..6000 gives 0.
        int digits = places != null ? places
                : scale <= 5 ? 2 : scale <= 1000 ? 1 : 0;
        String result = String.format(Locale.US, "%." + digits + "f", value.doubleValue());
        // For example, -0.001 with 2 digits formats as "-0.00" and is returned as "0.00".
        if (result.startsWith("-") && result.replaceAll("[-0.]", "").isEmpty()) {
            result = result.substring(1);
        }
        return result;
    }

}
