package com.solbelix.quhao.util.tool;

/**
 * An amount of money in Chinese capital numerals as written on receipts, to the fen:
 * 1234.5 gives 壹仟贰佰叁拾肆元伍角, 1001 gives 壹仟零壹元整.
 */
public class SimpleMoneyFormat {

	private static final String DIGITS = "零壹贰叁肆伍陆柒捌玖";
	private static final String[] UNITS = { "", "拾", "佰", "仟" };
	private static final String[] GROUPS = { "", "万", "亿", "万亿" };

	private static final SimpleMoneyFormat INSTANCE = new SimpleMoneyFormat();

	public static SimpleMoneyFormat getInstance() {
		return INSTANCE;
	}

	public String format(double money) {
		long fen = Math.round(money * 100);
		long yuan = fen / 100;
		int jiao = (int) (fen / 10 % 10);
		int cent = (int) (fen % 10);
		StringBuilder text = new StringBuilder();
		if (yuan > 0) {
			text.append(integerPart(yuan)).append('元');
		}
		if (jiao > 0) {
			text.append(DIGITS.charAt(jiao)).append('角');
		}
		if (cent > 0) {
			if (jiao == 0 && yuan > 0) {
				text.append('零');
			}
			text.append(DIGITS.charAt(cent)).append('分');
		}
		if (text.length() == 0) {
			return "零元整";
		}
		if (jiao == 0 && cent == 0) {
			text.append('整');
		}
		return text.toString();
	}

	/** Digits with their units; a run of zeros inside the number is read as one 零. */
	private static String integerPart(long yuan) {
		String digits = String.valueOf(yuan);
		StringBuilder text = new StringBuilder();
		boolean zero = false;
		boolean groupHasDigit = false;
		for (int i = 0; i < digits.length(); i++) {
			int digit = digits.charAt(i) - '0';
			int position = digits.length() - 1 - i;
			if (digit == 0) {
				zero = true;
			} else {
				if (zero) {
					text.append('零');
					zero = false;
				}
				text.append(DIGITS.charAt(digit)).append(UNITS[position % 4]);
				groupHasDigit = true;
			}
			if (position % 4 == 0) {
				if (groupHasDigit) {
					text.append(GROUPS[position / 4]);
				}
				groupHasDigit = false;
			}
		}
		return text.toString();
	}
}
