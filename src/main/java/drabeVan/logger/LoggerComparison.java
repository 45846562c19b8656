package drabeVan.logger;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntFunction;

/**
 * Holds the samples of one log and an offset used to line it up against
 * the log it is being compared to.
 */
public class LoggerComparison {

	public enum Event {
		RISES_ABOVE("goes above"),
		FALLS_BELOW("goes below"),
		TURNS_ON("turns on"),
		TURNS_OFF("turns off");

		private final String text;

		Event(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}

		/** True when the event is based on comparison with a threshold, rather than a switch state. */
		public boolean usesThreshold() {
			return this == RISES_ABOVE || this == FALLS_BELOW;
		}
	}

	private final String name;
	private final double[] times;
	private final HashMap<String, Number[]> values = new HashMap<>();
	private double offset;
	
	/**
	 * The provider is asked once for each sample index. The "_timeStamp" entry fills times, and
	 * any other key gets its own array the first time it appears. Samples missing a key keep null
	 * there, and a sample without a timestamp keeps time 0.
	 */
	public LoggerComparison(String name, int sampleCount, IntFunction<? extends Map<String, Number> > provider) {
		this.name = name;
		this.times = new double[sampleCount];
		for (int i = 0; i < sampleCount; i++) {
			for (Map.Entry<String, Number> value: provider.apply(i).entrySet()) {
				if (value.getKey().equals("_timeStamp")) {
					times[i] = value.getValue().doubleValue();
				}
				else {
					Number[] values = this.values.get(value.getKey());
					if (values == null) {
						values = new Number[sampleCount];
						this.values.put(value.getKey(), values);
					}
					values[i] = value.getValue();
				}
			}
		}
	}
	
	public String getName() {
		return name;
	}

	public int getSampleCount() {
		return times.length;
	}
	
	public double getTime(int index) {
		return times[index];
	}

	/** The sample time, moved onto the timeline of the log this one is compared to. */
	public double getShiftedTime(int index) {
		return times[index] + offset;
	}

	public double getOffset() {
		return offset;
	}

	void setOffset(double offset) {
		this.offset = offset;
	}

	public boolean hasValue(String paramName) {
		return values.containsKey(paramName);
	}
	
	public Number getValue(String paramName, int index) {
		Number[] values = this.values.get(paramName);
		return (values == null || index < 0 || index >= values.length) ? null : values[index];
	}

	public double getAveragePeriod() {
		// For times 0, 0.5 and 1.0 this gives 1.0 / 2 = 0.5. Fewer than two samples give 0.
		return times.length < 2 ? 0 : (times[times.length - 1] - times[0]) / (times.length - 1);
	}

	/** Index of the first sample at or after the given time, on the shifted timeline. */
	public int firstAtOrAfter(double t) {
		// This binary search relies on times being in ascending order. It returns the sample count
		// when every sample is before t, and 0 for an empty log.
		int result = 0, top = times.length;
		while (result < top) {
			int mid = (result + top) / 2;
			if (getShiftedTime(mid) < t) {
				result = mid + 1;
			}
			else {
				top = mid;
			}
		}
		return result;
	}

	/** Index of the sample that most closely represents the given time, or -1 if it is outside the log. */
	public int indexAt(double t) {
		int count = times.length;
		if (count == 0) {
			return -1;
		}

		// This allows half a period of slack at each end. With a period of 0.5 and a first shifted
		// time of 10, t down to 9.75 still maps to sample 0.
		double periodMargin = getAveragePeriod() / 2;
		if (t < getShiftedTime(0) - periodMargin || t > getShiftedTime(count - 1) + periodMargin) {
			return -1;
		}

		int result = firstAtOrAfter(t);
		if (result >= count) {
			return count - 1;
		}
		// Takes whichever neighbour is nearer, and a tie goes to the later sample.
		if (result > 0 && t - getShiftedTime(result - 1) < getShiftedTime(result) - t) {
			return result - 1;
		}
		return result;
	}

	/**
	 * Index of the first sample at which the given event occurs, or -1 if none does.
	 * 
	 * @param threshold  the threshold for threshold-based events; ignored when the event
	 *                   is a switch state change
	 * @param fromEnd    true to search from the newest sample backwards
	 */
	public int find(String paramName, Event event, double threshold, boolean fromEnd) {
		Number[] values = this.values.get(paramName);
		if (values == null) {
			return -1;
		}
		return findEvent(values.length, index -> values[index], event, threshold, fromEnd);
	}

	/** Finds the first occurrence of an event amongst a series of numbers that might include nulls. */
	public static int findEvent(int count, IntFunction<Number> values, Event event, 
			double threshold, boolean fromEnd) {
		
		// Each step compares samples index - 1 and index, and returns the later one. From the end,
		// index runs from count - 1 down to 1. Pairs containing a null are skipped, and fewer than
		// two samples give -1.
		for (int step = 1; step < count; step++) {
			int index = fromEnd ? count - step : step;
			Number n1 = values.apply(index - 1), n2 = values.apply(index);
			if (n1 != null && n2 != null) {
				double v1 = n1.doubleValue(), v2 = n2.doubleValue();
				boolean occurred;
				switch (event) {
				case RISES_ABOVE:
					// A value exactly at the threshold counts as not above it, and likewise as not
					// below it.
					occurred = v1 <= threshold && v2 > threshold;
					break;
				case FALLS_BELOW:
					occurred = v1 >= threshold && v2 < threshold;
					break;
				case TURNS_ON:
					occurred = v1 == 0 && v2 != 0;
					break;
				// Any other event is handled as TURNS_OFF.
				default:
					occurred = v1 != 0 && v2 == 0;
					break;
				}
				if (occurred) {
					return index;
				}
			}
		}
		
		return -1;
	}
}
