/*
 * Variant base for screens hosting the home fragment: its toolbar setup shows an up arrow on
 * request, and setLogo switches between the logo for the home state and a plain coloured title.
 */
package uk.co.norlanex.activities;

import android.support.v7.widget.Toolbar;

import uk.co.norlanex.R;

public class BaseActivityForHomeFragment extends BaseActivity {

	/**
	 * Hides BaseActivity's mToolbar; only this field is set and read by the methods here.
	 */
	protected Toolbar mToolbar;

	@Override
	public void setToolBar(boolean homeEnabled) {
		mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(homeEnabled);
	}
	 
	public void setLogo(boolean isHome) {
		if (isHome) {
			if (mToolbar != null) mToolbar.setLogo(R.drawable.logo);		
		} else {
			if (mToolbar != null) {
				mToolbar.setLogo(null);
				mToolbar.setTitleTextColor(getResources().getColor(R.color.app_color));
			}
		}
	}
}
