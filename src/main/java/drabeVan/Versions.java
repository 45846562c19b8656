package drabeVan;

/**
 * Comparison of dotted version numbers.
 */
public final class Versions {

	private Versions() {
	}

	/**
	 * Compares the dotted components of two version strings as numbers, so
	 * that 1.10 outranks 1.9 and short versions are padded with zero.
	 *
	 * @param first
	 * @param second
	 * @return negative, zero or positive as the first is older than, equal to
	 *         or newer than the second
	 */
	public static int compare(String first, String second) {
		// A null version throws NullPointerException. Trailing dots are dropped by split.
		String[] firstParts = first.split("\\.");
		String[] secondParts = second.split("\\.");
		// Runs to the longer length and pads the shorter one with 0, so "2" equals "2.0.0".
		for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
			int part1 = part(firstParts, i);
			int part2 = part(secondParts, i);
			if (part1 != part2) {
				// Integer.compare cannot overflow the way subtracting the parts could.
				return Integer.compare(part1, part2);
			}
		}
		return 0;
	}

	/**
	 * @param parts
	 * @param i
	 * @return the dotted component or 0 where the version is shorter
	 */
	private static int part(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		try {
			// Text such as "a", or the empty part in "1..2", counts as 0, so "1.a" equals "1.0".
			return Integer.parseInt(parts[i].trim());
		} catch (NumberFormatException e) {
			// A component that isn't a number counts as 0
			return 0;
		}
	}
}
