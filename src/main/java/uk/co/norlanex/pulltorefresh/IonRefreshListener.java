/*
 * Callback interface with one method for each refresh direction, down and up.
 */
package uk.co.norlanex.pulltorefresh;

public interface IonRefreshListener {

	public void onRefeshDown();
	public void onRefreshUp();
}
