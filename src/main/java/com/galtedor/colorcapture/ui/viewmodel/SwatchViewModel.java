/*
 * Page model for one swatch of three color cards, where the first card is passed in as an existing
 * observable and the second and third cards are built here from paint colors. IsOn mirrors whether
 * this exact triple of color numbers is already a favorite, and it is read at construction and
 * again on each refresh. The favorite command adds the triple through FavoritesActivity without
 * changing IsOn itself, so the icon updates on a later refresh.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.content.Context;
import android.view.View;

import com.galtedor.colorcapture.model.PaintColorModel;
import com.galtedor.colorcapture.ui.FavoritesActivity;
import com.galtedor.colorcapture.util.FavoritesUtil;

import gueei.binding.Command;
import gueei.binding.Observable;
import gueei.binding.observables.BooleanObservable;

public class SwatchViewModel {
    public final Observable<ColorCardViewModel> First;
    public final Observable<ColorCardViewModel> Second;
    public final Observable<ColorCardViewModel> Third;
    public BooleanObservable IsDark;
    public BooleanObservable IsOn;


    private final Context context;


    public SwatchViewModel(Context newContext, final Observable<ColorCardViewModel> newFirst, final PaintColorModel newSecond, final PaintColorModel newThird) {
        this.context = newContext;
        First = newFirst;
        Second = new Observable<ColorCardViewModel>( ColorCardViewModel.class,new ColorCardViewModel(newContext,newSecond));
        Third = new Observable<ColorCardViewModel>( ColorCardViewModel.class,new ColorCardViewModel(newContext,newThird));
        // Shares the first card's IsDark observable instance, so the page follows that card's
        // darkness.
        IsDark = newFirst.get().IsDark;
        IsOn = new BooleanObservable(false);
        setFavoriteIcon();
    }
    private void setFavoriteIcon(){
        // The favorites lookup uses the Number values of all three cards in first, second, third
        // order.
        IsOn.set(FavoritesUtil.paintColorAlreadyAddedToFavorites(context,First.get().Number.get(),Second.get().Number.get(),Third.get().Number.get()));
    }

    public void refresh() {
        setFavoriteIcon();
    }

    public final Command FavoriteSelected = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            addFavorite();
        }
    };
    private void addFavorite(){
         String colorFirst=First.get().Number.get();
         String colorSecond=Second.get().Number.get();
         String colorThird=Third.get().Number.get();
        FavoritesActivity.addSwatch(context,colorFirst,colorSecond,colorThird);
    }




}
