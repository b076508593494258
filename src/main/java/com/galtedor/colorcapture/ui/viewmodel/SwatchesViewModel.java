/*
 * Backs the swatch screen by reading a base color number and optional second and third numbers
 * from the launching intent. It builds one SwatchViewModel for each swatch of the base color whose
 * partner colors both resolve, and pages through them with a ViewPager. SelectedIndex is the
 * shared current position: the pager writes it on page changes, and changes to it move the pager.
 * If the base number is missing or nothing can be built, a toast is shown and the activity
 * finishes.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galtedor.colorcapture.Locator;
import com.galtedor.colorcapture.model.PaintColorModel;
import com.galtedor.colorcapture.model.PaintColorRepository;
import com.galtedor.colorcapture.service.ShareService;
import com.galtedor.colorcapture.ui.SwatchesActivity;
import com.galtedor.colorcapture3.R;

import gueei.binding.Binder;
import gueei.binding.Command;
import gueei.binding.IObservable;
import gueei.binding.Observable;
import gueei.binding.Observer;
import gueei.binding.observables.IntegerObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SwatchesViewModel {
    private final PaintColorRepository paintColorRepository;
    public final IntegerObservable Count;
    public final IntegerObservable SelectedIndex;
    private final List<SwatchViewModel> swatches = new ArrayList<SwatchViewModel>();
    private final Activity activity;
    private final String colorNumber;
    private final String colorNumberSecond;
    private final String colorNumberThird;
    public SwatchesViewModel(Activity newActivity) {
        activity = newActivity;
        paintColorRepository = Locator.getInstance().getPaintColorRepository();
        Count = new IntegerObservable();
        SelectedIndex = new IntegerObservable();
        // Subscribed before populateData sets the index, but pager is still null at that point, so
        // the observer does nothing and postViewInflated applies the index instead.
        SelectedIndex.subscribe(onSelectedIndexChanged);
        Intent intent = activity.getIntent();
        colorNumber = intent.getStringExtra(SwatchesActivity.EXTRA_COLOR_NUMBER);
        colorNumberSecond = intent.getStringExtra(SwatchesActivity.EXTRA_COLOR_NUMBER_SECOND);
        colorNumberThird = intent.getStringExtra(SwatchesActivity.EXTRA_COLOR_NUMBER_THIRD);
        if (colorNumber == null || !populateData()) {
            Toast.makeText(activity,R.string.color_not_found,Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    private Observer onSelectedIndexChanged = new Observer() {
        @Override
        public void onPropertyChanged(IObservable<?> observable, Collection<Object> initiators) {
            if (pager != null) {
                pager.setCurrentItem(SelectedIndex.get(), true);
            }
        }
    };
    private ViewPager pager;
    private PagerAdapter pagerAdapter;



    public final Command ShareSelected = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            onShareSelected();
        }
    };

    private void onShareSelected() {
        // Indexes swatches with the current position, so at least one swatch must exist.
        SwatchViewModel swatchViewModel=swatches.get(SelectedIndex.get());
        ShareService shareService=new ShareService(activity);
        shareService.shareColorSwatch(swatchViewModel);
    }

    public void refresh() {
        for (SwatchViewModel swatchViewModel : swatches) {
            swatchViewModel.refresh();
        }
    }

    private boolean populateData() {
        if (paintColorRepository == null) {
            return false;
        }
        final PaintColorModel paintColor = paintColorRepository.getColorByNumber(colorNumber);
        if (paintColor == null) {
            return false;
        }
        // One observable card for the base color is shared as First by every swatch built below.
        Observable<ColorCardViewModel> colorCardViewModel=new Observable<ColorCardViewModel>(ColorCardViewModel.class,new ColorCardViewModel(activity, paintColor));

        final int swatch_count = paintColor.getSwatchCount();
        int index = 0;
        for (int i = 0; i < swatch_count; i++) {
            String swatchColorNumberSecond = paintColor.getSwatchSecondColorNumber(i);
            String swatchColorNumberThird = paintColor.getSwatchThirdColorNumber(i);
            // Each partner number is looked up only when present, and an absent number or unknown
            // color leaves null so the swatch is skipped.
            final PaintColorModel paintColorSecond = (swatchColorNumberSecond != null) ? paintColorRepository.getColorByNumber(swatchColorNumberSecond) : null;
            final PaintColorModel paintColorThird = (swatchColorNumberThird != null) ? paintColorRepository.getColorByNumber(swatchColorNumberThird) : null;
            if (paintColorSecond == null || paintColorThird == null) {
                continue;
            }
            SwatchViewModel swatchViewModel = new SwatchViewModel(activity, colorCardViewModel,paintColorSecond, paintColorThird);
            swatches.add(swatchViewModel);
            // Both partner numbers are non-null here because their colors resolved. If the intent
            // carried no second or third number, equals(null) is false and index stays 0. Example:
            // with four swatches where swatch 1 lacks a third color and swatch 3 matches the
            // request, three swatches are kept and index becomes 2.
            if (swatchColorNumberSecond.equals(colorNumberSecond) && swatchColorNumberThird.equals(colorNumberThird)) {
                // position in the pager, which skips swatches with missing colors
                index = swatches.size() - 1;
            }
        }
        Count.set(swatches.size());
        SelectedIndex.set(index);
        // False when no swatch was built, which makes the constructor show the toast and close the
        // screen.
        return swatches.size() > 0;
    }
    public void postViewInflated(ViewGroup root) {
        pager = (ViewPager) activity.findViewById(R.id.swatchesPager);
        if (pager != null) {
            pagerAdapter = new SwatchesPagerAdapter();
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    SelectedIndex.set(position);
                }
            });
            // Jumps without animation to the position chosen during construction, which the
            // observer could not apply because the pager did not exist yet.
            if (SelectedIndex.get() != null) {
                pager.setCurrentItem(SelectedIndex.get(), false);
            }
        }

    }
    /**
     * Pages are built on demand from swatches, and each page's view is itself the key object. That
     * is why isViewFromObject compares by identity and destroyItem casts the key back to a View.
     */
    private class SwatchesPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return swatches.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SwatchViewModel viewModel = swatches.get(position);
            // Inflates fragment_swatch without attaching it, binds it to the swatch model, then
            // adds it to the container at full width and height.
            Binder.InflateResult result = Binder.inflateView(activity, R.layout.fragment_swatch, container, false);
            View view = Binder.bindView(activity, result, viewModel);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }
    }
}
