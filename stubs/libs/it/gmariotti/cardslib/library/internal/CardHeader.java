/* Stand-in for the cards library's CardHeader, under the short member names that the app calls. */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
	/** The title. */
	public String A;
	final int layout;

	public CardHeader(Context context, int layout) {
		this.layout = layout;
	}

	/** Fills the inflated header layout. */
	public void a(View view) {
	}
}
