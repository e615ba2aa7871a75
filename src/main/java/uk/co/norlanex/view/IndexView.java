/*
 * Vertical alphabet strip of 27 equally weighted labels, '#' then A to Z, that moves a ListView as
 * the finger slides along it. init builds the labels and installs a touch listener that maps the
 * touch height to a row, finds the first adapter item whose first character matches that letter,
 * selects it, and shows the letter in a separate TextView that fades out over 1.5 seconds.
 */
package uk.co.norlanex.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class IndexView extends LinearLayout {

	public IndexView(Context context) {
		super(context);
	}

	public IndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(11)
	public IndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The adapter is read once here, so the list must already have it set, and its items must
	 * implement IndexString or searchPosition throws ClassCastException.
	 */
	public void init(ListView listView, TextView textView) {
		setOrientation(LinearLayout.VERTICAL);
		addTextView('#');
		for (int i = 0; i < 26; i++) {
			addTextView((char) ('A' + i));
		}
		final Animation animation = new AlphaAnimation(1, 0);
		animation.setDuration(1500);
		// Fill-after holds the letter at zero alpha once the fade ends, so it stays hidden until
		// the next touch restarts the animation.
		animation.setFillAfter(true);
		final ListView list = listView;
		final TextView letterView = textView;
		final ListAdapter listAdapter = listView.getAdapter();
		setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					result = true;
					float y = event.getY();
					// 27 rows: '#' followed by 'A'..'Z'
					int position = (int)(y * 27 / v.getHeight());
					// With a 540 px strip each row is 20 px, so y = 45 gives 45 * 27 / 540 = 2,
					// the letter B; y at or past the bottom edge gives 27 and drops to the else
					// branch.
					if (position >= 0 && position <= 26) {
						char indexName;
						int listViewSelection;
						if (position == 0) {
							indexName = '#';
							listViewSelection = 0;
						} else {
							// '@' is the character just before 'A', so row 1 becomes 'A' and row
							// 26 becomes 'Z'.
							indexName = (char)(position+'@');
							listViewSelection = searchPosition(listAdapter, indexName);
						}
						// A letter with no matching item leaves the selection as it was but is
						// still shown.
						if (listViewSelection != -1) {
							list.setSelection(listViewSelection);
						}
						letterView.setText(String.valueOf(indexName));
						if (letterView.getVisibility() == View.GONE) {
							letterView.setVisibility(View.VISIBLE);
						}
						letterView.startAnimation(animation);
					} else {
						// Touches beyond the ends clamp the list to its first or last item.
						list.setSelection(position < 0 ? 0 : list.getCount() - 1);
					}
					break;
				}			
					
				// Returning true for down and move keeps the gesture coming to this view; other
				// actions are not consumed.
				return result;
			}
		});
	}

	private void addTextView(char c) {
		TextView textView = new TextView(getContext());
		textView.setText(String.valueOf(c));
		textView.setTextColor(0xFFFFFFFF);
		textView.setGravity(Gravity.CENTER);
		// Zero height with weight 1 splits the strip's height equally among the labels, which the
		// touch mapping relies on.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		addView(textView, params);
	}
	
	/**
	 * Linear scan returning the first index whose first character equals the letter, or -1 when
	 * none does.
	 */
	private int searchPosition(ListAdapter listAdapter, char letter) {
		int position = -1;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			IndexString item = (IndexString)listAdapter.getItem(i);
			if (letter == item.getFirstChar()) {
				position = i;
				break;
			}
		}
		return position;
	}
}
