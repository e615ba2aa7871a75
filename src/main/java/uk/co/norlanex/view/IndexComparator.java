/*
 * Orders IndexString items by first character, putting non-letters before uppercase A to Z and
 * breaking ties on equal first characters by the full string.
 */
package uk.co.norlanex.view;

import java.util.Comparator;

public class IndexComparator implements Comparator<IndexString> {

	@Override
	public int compare(IndexString lhs, IndexString rhs) {
		boolean isLhsLetter = lhs.getFirstChar() >= 'A' && lhs.getFirstChar() <= 'Z';
		boolean isRhsLetter = rhs.getFirstChar() >= 'A' && rhs.getFirstChar() <= 'Z';
		if (isLhsLetter && !isRhsLetter) {
			return 1;
		} else if (!isLhsLetter && isRhsLetter) {
			return -1;
		} else {
			if (lhs.getFirstChar() == rhs.getFirstChar()) {
				return lhs.getString().compareTo(rhs.getString());
			} else {
				// For example 'B' against 'D' gives 66 - 68 = -2, so B sorts first.
				return lhs.getFirstChar() - rhs.getFirstChar();
			}
		}
	} 

}
