/* Stand-in for the cards library's Card, under the short member names that the app calls. */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Card {
	protected Context v;
	protected CardHeader header;

	public Card(Context context) {
		v = context;
	}

	/** Fills the card's view with its header layout, filled by the header. */
	public void render(ViewGroup cardView) {
		cardView.removeAllViews();
		if (header == null) return;
		View view = LayoutInflater.from(v).inflate(header.layout, cardView, false);
		header.a(view);
		cardView.addView(view);
	}
}
