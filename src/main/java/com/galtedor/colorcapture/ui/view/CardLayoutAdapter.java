/*
 * Supplies the cards for a card layout. Subclasses give the card count, and a layout resource and
 * view model for each position, plus one bar view model. instantiateView inflates a position's
 * layout through the binding library and binds it to that position's model. notifyDataSetChanged
 * tells every subscribed observer to rebuild.
 */
package com.galtedor.colorcapture.ui.view;

import android.view.View;
import android.view.ViewGroup;

import com.galtedor.colorcapture.ui.viewmodel.DeckItemViewModel;

import gueei.binding.Binder;
import gueei.binding.Observer;

import java.util.HashSet;
import java.util.Set;

/**
 * CardLayoutAdapter implements a data source for CardLayout to populate cards from external source of information
 *
 */
public abstract class CardLayoutAdapter {

	/**
	 * As a set, the same observer is held only once, and the notification order is unspecified.
	 */
	private final Set<Observer> observers = new HashSet<Observer>();

	public View instantiateView(ViewGroup parent, int position) {
		DeckItemViewModel viewModel = getCardViewModel(position);
		int layoutId = getCardLayoutId(position);

        Binder.InflateResult inflatedView = Binder.inflateView(
                parent.getContext(), layoutId, parent, false);

		View view = Binder.bindView(
				parent.getContext(),
				inflatedView,
				viewModel);
		return view;
	}

    public void removeView(ViewGroup parent, View view) {
        parent.removeView(view);
    }

    public void addView(ViewGroup parent, View child) {
        // The two -1 values are MATCH_PARENT for both width and height.
        parent.addView(child, -1, -1);
    }

	public abstract int getCount();

	public abstract int getCardLayoutId(int position);

	public abstract DeckItemViewModel getCardViewModel(int position);

	public abstract Object getBarViewModel();

	/**
	 * Observers get null for both arguments, so they must not rely on them. They must not
	 * subscribe or unsubscribe inside the callback, because the set is being iterated.
	 */
	public void notifyDataSetChanged() {
		for (Observer observer : observers) {
			observer.onPropertyChanged(null, null);
		}
	}

	public void subscribe(Observer observer) {
		observers.add(observer);
	}

	public void unsubscribe(Observer observer) {
		observers.remove(observer);
	}
}
