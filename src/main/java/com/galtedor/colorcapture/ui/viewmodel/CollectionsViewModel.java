/*
 * Backs the collections screen: a tab index switches between a list of saved collections and a
 * colour-family pane, and three commands open search, a chosen collection or a chosen family in
 * other activities. Collection rows are read from the repository once, at construction, and the
 * tab index is restored from and saved to the activity's state bundle. An observer derives both
 * pane visibilities from the tab index, so code should change CurrentTabIndex rather than the
 * visibility values.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtedor.colorcapture.Locator;
import com.galtedor.colorcapture.model.PaintColorCollectionModel;
import com.galtedor.colorcapture.model.PaintColorFamilyModel;
import com.galtedor.colorcapture.model.PaintColorRepository;
import com.galtedor.colorcapture.ui.ColorsActivity;
import com.galtedor.colorcapture.ui.SearchActivity;

import gueei.binding.Command;
import gueei.binding.IObservable;
import gueei.binding.Observer;
import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.IntegerObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionsViewModel {

    /**
     * The class-name prefix keeps this key apart from other keys in the same bundle.
     */
    private static final String KEY_CURRENT_TAB = CollectionsViewModel.class.getName() + ".CurrentTab";

    private final Activity activity;
    private final PaintColorRepository paintColorRepository;

    public final IntegerObservable CurrentTabIndex;

    public final IntegerObservable ListVisibility;
    public final IntegerObservable FamiliesVisibility;
    public final ArrayListObservable<CollectionListItemViewModel> Collections;

    public final Command SearchSelected;
    public final Command CollectionSelected;
    public final Command FamilySelected;

    private final Observer onTabIndexChanged = new Observer() {
        @Override
        public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
            // Tab 0 shows the collection list; any other index, not only 1, shows the families
            // pane, and the hidden pane is GONE.
            int listVisibility = View.GONE;
            int familiesVisibility = View.GONE;

            if (CurrentTabIndex.get() == 0) {
                listVisibility = View.VISIBLE;
            } else {
                familiesVisibility = View.VISIBLE;
            }

            ListVisibility.set(listVisibility);
            FamiliesVisibility.set(familiesVisibility);
        }
    };

    public CollectionsViewModel(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;

        paintColorRepository = Locator.getInstance().getPaintColorRepository();

        CurrentTabIndex = new IntegerObservable(0);

        ListVisibility = new IntegerObservable(View.GONE);
        FamiliesVisibility = new IntegerObservable(View.GONE);
        Collections = new ArrayListObservable<CollectionListItemViewModel>(CollectionListItemViewModel.class);

        SearchSelected = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onSearchSelected();
            }
        };
        
        CollectionSelected = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
            	// The second argument is taken as the row position in Collections, so rows must
            	// keep the order of the bound list.
            	Integer index = (Integer)args[1];
            	CollectionListItemViewModel item = Collections.get(index);
                onCollectionSelected(item.Id);
            }
        };

        FamilySelected = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
            	// The first argument is taken as the family name.
            	String familyName = (String)args[0];
            	onFamilySelected(familyName);
            }
        };

        // Subscribing before restoreState lets the set there run the observer and replace the
        // initial GONE values.
        CurrentTabIndex.subscribe(onTabIndexChanged);

        populateFromDatabase();
        restoreState(savedInstanceState);
    }

    private void onSearchSelected() {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    private void onCollectionSelected(Integer collectionId) {
        Intent intent = new Intent(activity, ColorsActivity.class);
        intent.putExtra(ColorsActivity.EXTRA_COLLECTION_ID, collectionId);
        activity.startActivity(intent);
    }

    private void onFamilySelected(String familyName) {
        PaintColorFamilyModel family = paintColorRepository.getFamilyByName(familyName);

        // Unknown families and families without colours open nothing.
        if (family != null && family.getColors().size() > 0) {
            Intent intent = new Intent(activity, ColorsActivity.class);
            intent.putExtra(ColorsActivity.EXTRA_FAMILY_NAME, familyName);
            activity.startActivity(intent);
        }
    }

    private void populateFromDatabase() {
        List<CollectionListItemViewModel> collections = new ArrayList<CollectionListItemViewModel>();

        for (PaintColorCollectionModel collection : paintColorRepository.getAllCollections()) {
            collections.add(new CollectionListItemViewModel(activity, collection));
        }

        // Rows are built first and handed over in one setAll call.
        Collections.setAll(collections);
    }

    private void restoreState(Bundle savedInstanceState) {
        // A null bundle or a missing key both fall back to tab 0.
        int tabIndex = savedInstanceState != null && savedInstanceState.containsKey(KEY_CURRENT_TAB) ? savedInstanceState.getInt(KEY_CURRENT_TAB) : 0;

        CurrentTabIndex.set(tabIndex);
    }

    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key restoreState reads.
        outState.putInt(KEY_CURRENT_TAB, CurrentTabIndex.get());
    }
}
