/*
 * What a card deck's parent exposes to its items: bar name and number, active card, edit-mode
 * flag, and deletion with a scroll target.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import gueei.binding.Observable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

public interface ICardDeckParentViewModel {
  StringObservable getBarName();
  StringObservable getBarNumber();
  Observable<Object> getActiveCard();
  BooleanObservable getEditMode();
  void deleteItem(DeckItemViewModel item, Integer scrollTo);
}
