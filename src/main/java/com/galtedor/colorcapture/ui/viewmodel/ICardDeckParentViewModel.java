package com.galtedor.colorcapture.ui.viewmodel;

import minezo.binding.Observable;
import minezo.binding.observables.BooleanObservable;
import minezo.binding.observables.StringObservable;

public interface ICardDeckParentViewModel {
  StringObservable getBarName();
  StringObservable getBarNumber();
  Observable<Object> getActiveCard();
  BooleanObservable getEditMode();
  void deleteItem(DeckItemViewModel item, Integer scrollTo);
}
