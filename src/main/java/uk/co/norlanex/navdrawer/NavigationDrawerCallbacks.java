/*
 * Callback invoked with the position of the chosen navigation drawer item.
 */
package uk.co.norlanex.navdrawer;

public interface NavigationDrawerCallbacks
{
   void onNavigationDrawerItemSelected( int position );
}
