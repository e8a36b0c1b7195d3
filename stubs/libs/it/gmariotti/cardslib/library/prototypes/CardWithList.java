/* Stand-in for the cards library's CardWithList, under the short member names that the app calls. */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
	private List<ListObject> rows;

	public CardWithList(Context context) {
		super(context);
	}

	/** Makes the header. */
	protected abstract CardHeader a();

	/** Sets the card up. */
	protected abstract void b();

	/** Makes the rows. */
	protected abstract List<ListObject> c();

	/** Fills a row's inflated layout. */
	public abstract View a(ListObject object, View convertView);

	/** The row layout. */
	public abstract int d();

	/** Whether a progress bar shows while rows load; this stand-in shows none. */
	protected void a(boolean useProgressBar) {
	}

	/** Builds the card: the header, the set-up, then the rows. */
	public void w() {
		header = a();
		b();
		rows = c();
	}

	@Override
	public void render(ViewGroup cardView) {
		super.render(cardView);
		for (ListObject row : rows) {
			View view = a(row, LayoutInflater.from(v).inflate(d(), cardView, false));
			view.setOnClickListener(clicked -> row.getOnItemClickListener().a(row));
			cardView.addView(view);
		}
	}

	public interface ListObject {
		OnItemClickListener getOnItemClickListener();
	}

	public interface OnItemClickListener {
		void a(ListObject object);
	}

	public static class DefaultListObject implements ListObject {
		private OnItemClickListener listener;

		public DefaultListObject(Card parentCard) {
		}

		/** Sets the click listener. */
		public void a(OnItemClickListener listener) {
			this.listener = listener;
		}

		@Override
		public OnItemClickListener getOnItemClickListener() {
			return listener;
		}
	}
}
