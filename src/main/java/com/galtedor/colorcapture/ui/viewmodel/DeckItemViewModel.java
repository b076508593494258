/*
 * Base for a card in a deck owned by an ICardDeckParentViewModel, keeping each card's IsActive
 * flag in step with the parent's single active-card observable. Constructing a card subscribes it
 * to that observable, and activating a card writes it there, so every subscribed card recomputes
 * whether it is the active one. EditMode is the parent's own observable, shared by all cards.
 * Deleting and full-screen display are left to subclasses.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.content.Context;
import android.view.View;

import gueei.binding.Command;
import gueei.binding.IObservable;
import gueei.binding.Observer;
import gueei.binding.observables.BooleanObservable;

import java.util.Collection;

public abstract class DeckItemViewModel {

    protected final Context context;

    protected final ICardDeckParentViewModel colorCardParentViewModel;

    protected final Integer id;

    public final BooleanObservable EditMode;

    public final BooleanObservable IsActive;

    public final BooleanObservable IsVisible;

    public final Command Activate;

    public final Command DeleteSelected;

    public final Command FullscreenSelected;

    /**
     * IsActive becomes true only for the card the parent currently holds, compared by reference,
     * and false for every other subscribed card.
     */
    private Observer onActiveCardChanged = new Observer() {
        @Override
        public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
            IsActive.set(colorCardParentViewModel.getActiveCard().get() == DeckItemViewModel.this);
        }
    };

    public DeckItemViewModel(Context context, ICardDeckParentViewModel colorCardParentViewModel, Integer id) {

        this.context = context;
        this.colorCardParentViewModel = colorCardParentViewModel;
        this.id = id;

        this.colorCardParentViewModel.getActiveCard().subscribe(onActiveCardChanged);

        // Shares the parent's observable rather than creating a new one, so toggling edit mode on
        // the parent reaches every card at once.
        this.EditMode = this.colorCardParentViewModel.getEditMode();
        this.IsActive = new BooleanObservable(false);
        this.IsVisible = new BooleanObservable(true);

        this.Activate = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onActivate();
            }
        };

        this.DeleteSelected = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onDeleteSelected();
            }
        };

        this.FullscreenSelected = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onFullscreenSelected();
            }
        };
    }

    /**
     * Public entry for code outside the binding layer, such as the parent choosing an initial
     * card; it takes the same path as the Activate command.
     */
    public void activate() {
        onActivate();
    }

    protected void onActivate() {
        colorCardParentViewModel.getActiveCard().set(DeckItemViewModel.this);
    }

    protected abstract void onDeleteSelected();

    protected abstract void onFullscreenSelected();

}
