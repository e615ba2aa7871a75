/*
 * Item contract for alphabetical indexing: a sort character and full text.
 */
package uk.co.norlanex.view;

public interface IndexString {

	public char getFirstChar();
	
	public String getString();
}
