package com.solnevik.core.date.stems.tables;

/**
 * The 24 solar terms of 1900-2100 in China time (UTC+8). Term i is {@code StemsBranch.TERM_NAMES[i]}:
 * 0 小寒, 2 立春 ... 23 冬至. The days were computed once from the apparent solar longitude (multiples
 * of 15°) with Astronomy Engine's VSOP87 model and checked against PyEphem and full VSOP87; they differ
 * only at 1951 冬至 (00:00:05 on 12-23, kept).
 */
public class StemsTable {

	private static final int FIRST_YEAR = 1900, YEARS = 201;
	/** Earliest day of month of each term in 1900-2100; DAYS adds 0..3. */
	private static final int[] MIN_DAY = { 4, 19, 3, 18, 4, 19, 4, 19, 4, 20, 4, 20, 6, 22, 6, 22, 6, 22, 7, 22, 6, 21, 6, 21 };
	private static final int[] MONTH_START = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };
	private static final String DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	/** Three terms per base64 digit, two bits each, high bits first, 24 terms a year from 1900. */
	private static final String DAYS = //
			"laWaWZqlpaaqmqqpqaquqqqqqvruruqq6qWaWZqlpaaqmqqpqaqqqqqqqvruruqq6qWaWZqlpaaqmqqpqaqqqqqqqvruruqq" +
			"6qWaWZqVlaaqmpqppaaqqqqqqrququqqqqWaWZaVlaaampqppaaqqqqpqrququqqqqWaWZaVlaWampqlpaaqqqqpqaququqq" +
			"qqWaWZaVlaWampqlpaaqmqqpqaququqqqqWaWZVVlaWaWZqlpaaqmqqpqaquqqqqqqWZWZVVlaWaWZqlpaaqmqqpqaqqqqqq" +
			"qqWZWZVVlaWaWZqlpaaqmqqpqaqqqqqqqqWZWZVVlaWaWZqlpaaqmqqpqaqqqqqqqqVZWZVVlaWaWZaVlaaqmpqppaaqqqqq" +
			"qmVZVZVVVaWaWZaVlaWampqppaaqqqqqqmVZVZVVVaWaWZaVlaWampqlpaaqmqqpqlVZVZVVVaWaWZaVlaWaWZqlpaaqmqqp" +
			"qVVZVVVVVaWZWZVVlaWaWZqlpaaqmqqpqVVZVVVVVaWZWZVVlaWaWZqlpaaqmqqpqVVVVVVVVaWZWZVVlaWaWZqlpaaqmqqp" +
			"qVVVVVVVVaVZWZVVlaWaWZqlpaaqmpqpqVFVVVVVVaVZVZVVlaWaWZallaaampqpqVFVVVVVVaVZVZVVlaWaWZaVlaWampqp" +
			"pVFVRVVVVWVZVZVVVaWaWZaVlaWaWpqlpVFVRVVUVVVZVVVVVaWZWZaVlaWaWZqlpVFVRVVUVFVZVVVVVaWZWZVVlaWaWZql" +
			"pVFVRVVUVFVVVVVVVaWZWZVVlaWaWZqlpVFVRVVUVFVVVVVVVaWZWZVVlaWaWZqlpVFVRVVUVFVVVVVVVaVZVZVVlaWaWZql" +
			"pVFVRUVUVFFVVVVVVaVZVZVVlaWaWZalpVFFRUVUVFFVRVVVVaVZVZVVlaWaWZaVlVBFRUVUUFFVRVVVVWVZVZVVVaWZWZaV" +
			"lVBFBEVUUFFVRVVUVVVZVVVVVaWZWZaVlVBFBEVQUFFVRVVUVFVVVVVVVaWZWZVVlVBFBEVQUFFVRVVUVFVVVVVVVaWZWZVV" +
			"lVBFBEVQUFFVRVVUVFVVVVVVVaVZVZVVlVBFBEVQUFFVRVVUVFVVVVVVVaVZVZVVlVBFBEVQUFFFRUVUVFFVVVVVVaVZVZVV" +
			"lVBFBEFQUFBFRUVUVFFVRVVVVaVZVZVVlVBEBEFAQFBFBEVUUFFVRVVVVVVZVVVVVVBEBEFAQFBFBEVUUFFVRVVVVVVVVVVV" +
			"VVBEBEFAQFBFBEVQUFFVRVVUVVVVVVVVVVBEBEAAQFBFBEVQUFFVRVVUVFVVVVVVVVBEBEAAQFBFBEVQUFFVRVVUVFVVVVVV" +
			"VVAEAEAAQFBFBEVQUFFFRUVUVFVVVVVVVVAEAEAAQFBFBEFQUFFFRUVUVFFVRVVVVVAEAEAAQFBFBEFQUFBFBUVUVFFVRVVV" +
			"VVAEAEAAQFBEBEFAUFBFBEVUUFFVRVVVVQAEAAAAAFBEBEFAQFBFBEVUUFFVRVVVVQAAAAAAAFBEBEFAQFBFBEVQUFFVRVVU" +
			"VQAAAAAAAFBEBEAAQFBFBEVQUFFVRVVUVAAAAAAAAFBEAEAAQFBFBEVQUFFVRVVUVFVVVVVV";

	/** 0-based day of year of term i of year y at [(y - 1900) * 24 + i]. */
	public static final int[] termOffsets = new int[YEARS * 24];

	static {
		for (int k = 0; k < termOffsets.length; k++) {
			int y = FIRST_YEAR + k / 24, m = k % 24 / 2;
			int add = DIGITS.indexOf(DAYS.charAt(k / 3)) >> (4 - k % 3 * 2) & 3;
			boolean leap = y % 4 == 0 && (y % 100 != 0 || y % 400 == 0);
			termOffsets[k] = MONTH_START[m] + (leap && m > 1 ? 1 : 0) + MIN_DAY[k % 24] + add - 1;
		}
	}

	/** Day of year of the term, -1 when the year is outside 1900-2100. */
	public static int getOffsetByTerm(int year, int term) {
		return year < FIRST_YEAR || year >= FIRST_YEAR + YEARS ? -1 : termOffsets[(year - FIRST_YEAR) * 24 + term];
	}

	/** Last term on or before day doy of the year; -1 before 小寒 or outside 1900-2100. */
	public static int findPreTerm(int year, int doy) {
		int t = -1;
		while (t < 23 && getOffsetByTerm(year, 0) >= 0 && getOffsetByTerm(year, t + 1) <= doy) {
			t++;
		}
		return t;
	}

	/** The term falling on day doy of the year, -1 if none. */
	public static int getTerm(int year, int doy) {
		int t = findPreTerm(year, doy);
		return t >= 0 && getOffsetByTerm(year, t) == doy ? t : -1;
	}
}
