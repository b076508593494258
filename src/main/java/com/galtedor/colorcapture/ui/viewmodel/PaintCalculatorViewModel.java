/*
 * Turns room dimensions, door counts and window counts typed into bound text fields into a wall
 * area and a paint amount, in either feet and gallons or metres and liters. Submitting runs
 * validate. If every field parses, it leaves edit mode, shows the result panel and calls
 * calculate; setEditMode reverses this. A change of CurrentUnitIndex goes through an observer that
 * updates the hints, the current unit and the stored metric setting, and it recalculates only
 * while results are shown. setDefaultMeasurementUnit reads that stored setting back into the
 * index, which in turn runs the observer.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.util.Log;
import android.view.View;

import com.galtedor.colorcapture.database.dao.SettingDao;
import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;
import com.galtedor.colorcapture.ui.PaintCalculatorActivity;
import com.galtedor.colorcapture3.R;

import gueei.binding.Command;
import gueei.binding.IObservable;
import gueei.binding.Observable;
import gueei.binding.Observer;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.sql.SQLException;
import java.util.Collection;

public class PaintCalculatorViewModel {

    /**
     * Reads and writes the persisted metric choice; it stays null if the helper throws, since that
     * error is only logged.
     */
    private SettingDao mSettingDao;

    private final String TAG = PaintCalculatorViewModel.class.getName();

    private enum MeasurementUnits {
        English,
        Metric
    }

    /**
     * Tab positions of the unit selector bound to CurrentUnitIndex; measurementUnitChanged treats
     * any value other than Tab_Index_Unit_English as metric.
     */
    private final int Tab_Index_Unit_English = 0;
    private final int Tab_Index_Unit_Metric = 1;

    private PaintCalculatorActivity paintCalculatorActivity;

    /**
     * Null until measurementUnitChanged first runs; calculate treats null the same as English
     * because it only tests for Metric.
     */
    private MeasurementUnits currentMeasurementUnit;
    /**
     * True while inputs are being edited; while it is false, a unit change recalculates at once.
     */
    private boolean isInEditMode;

    // In-View Editable Properties
    public final StringObservable Length;
    public final StringObservable Width;
    public final StringObservable Height;
    public final StringObservable Doors;
    public final StringObservable Windows;

    // Bindable Result Values
    public final IObservable<Spannable> RoomSize;
    public final IntegerObservable PaintUnitsRecommended;

    // UI State Observables
    public final IntegerObservable CurrentUnitIndex;
    public final BooleanObservable ResultPanelVisibility;
    public final BooleanObservable DisclaimerVisibility;
    public final StringObservable UnitOfMeasure;
    public final IntegerObservable SubmitIcon;

    /**
     * Subscribed in the constructor after CurrentUnitIndex already holds its initial English
     * value, so it reacts only to later sets.
     */
    private Observer unitIndexChanged = new Observer() {
        @Override
        public void onPropertyChanged(IObservable<?> prop,
                                      Collection<Object> initiators) {
            measurementUnitChanged();
        }
    };

    public final Command SubmitSelected;

    public PaintCalculatorViewModel(PaintCalculatorActivity activity) {
        this.paintCalculatorActivity = activity;

        initializeSettingDao(activity);

        this.Length = new StringObservable();
        this.Width = new StringObservable();
        this.Height = new StringObservable();
        this.Doors = new StringObservable();
        this.Windows = new StringObservable();

        this.RoomSize = new Observable<Spannable>(Spannable.class);
        this.PaintUnitsRecommended = new IntegerObservable();

        // Starts on the English tab; the stored preference is applied only when
        // setDefaultMeasurementUnit is called.
        this.CurrentUnitIndex = new IntegerObservable(Tab_Index_Unit_English);
        this.ResultPanelVisibility = new BooleanObservable();
        this.DisclaimerVisibility = new BooleanObservable();
        this.UnitOfMeasure = new StringObservable();
        this.SubmitIcon = new IntegerObservable(R.drawable.icon_accept_sel);

        this.CurrentUnitIndex.subscribe(unitIndexChanged);

        this.SubmitSelected = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onSubmitSelected();
            }
        };

        this.isInEditMode = true;
    }

    /**
     * Setting the index fires unitIndexChanged, which also writes the same choice back through the
     * DAO.
     */
    public void setDefaultMeasurementUnit() {
        try {
            if(mSettingDao.getIsMetricSelected()) {
                this.CurrentUnitIndex.set(Tab_Index_Unit_Metric);
            } else {
                this.CurrentUnitIndex.set(Tab_Index_Unit_English);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Error initializing measurement unit.", e);
        }
    }

    private void initializeSettingDao(Context context){
       ApplicationDatabaseHelper appDbHelper = ApplicationDatabaseHelper.getHelper(context);

        try {
            mSettingDao = appDbHelper.getSettingsDao();
        } catch (SQLException e) {
            Log.e(TAG, "Error initializing settingDao", e);
        }
    }

    /**
     * If any field fails to parse nothing changes, so the result panel stays hidden and the view
     * stays in edit mode.
     */
    private void onSubmitSelected() {
        if (this.validate()) {
            this.isInEditMode = false;
            this.ResultPanelVisibility.set(true);
            this.DisclaimerVisibility.set(true);

            this.paintCalculatorActivity.hideKeyboard();
            this.SubmitIcon.set(0); // Hide icon
            calculate();
        }
    }

    /**
     * Converts metric lengths to feet, computes area and gallons in imperial units, then converts
     * back for metric display, rounding both results up with Math.ceil. The parses here are the
     * same ones validate checks.
     */
    private void calculate() {
        double m_to_ft = 3.28083990;
        double sqr_ft_to_sqr_m = 0.09290304;
        double sqr_ft_per_door = 21.0;
        double sqr_ft_per_window = 12.0;
        double number_of_coats = 2.0;
        double coverage_sqr_ft_per_gal = 375.0;
        double gal_to_liter = 3.78541178;

        double height = Double.parseDouble(this.Height.get());
        double width = Double.parseDouble(this.Width.get());
        double length = Double.parseDouble(this.Length.get());
        int doors = Integer.parseInt(this.Doors.get());
        int windows = Integer.parseInt(this.Windows.get());

        if (this.currentMeasurementUnit == MeasurementUnits.Metric) {
            height = height * m_to_ft;
            width = width * m_to_ft;
            length = length * m_to_ft;
        }

        // Counts two walls of height by width and two of height by length, then subtracts 21 sq ft
        // per door and 12 per window. Example: 8 ft high, 10 wide, 12 long, 1 door and 2 windows
        // give 160 + 192 - 21 - 24 = 307 sq ft.
        double totalAreaInSqrFoot = (2 * (height) * (width)) + (2 * (height) * (length)) - (doors * sqr_ft_per_door) - (windows * sqr_ft_per_window);

        // More door and window area than wall area would make this negative; clamping gives 0 area
        // and 0 paint units.
        if (totalAreaInSqrFoot < 0) {
            totalAreaInSqrFoot = 0;
        }

        // Two coats at 375 sq ft per gallon: 307 sq ft gives 2 * 307 / 375 = 1.64, shown as 2
        // gallons.
        double totalPaintUnitsInGallons = (number_of_coats) * (totalAreaInSqrFoot / coverage_sqr_ft_per_gal);

        // populate results
        String roomSizeUnitOfMeasure;
        // Metric example: 2.5 m high, 4 wide, 5 long, 1 door and 1 window give 484.4 sq ft of wall
        // minus 33, so 451.4 sq ft. That is shown as 42 square metres (41.93 rounded up) and 10
        // liters (9.11 rounded up).
        if (this.currentMeasurementUnit == MeasurementUnits.Metric) {
            double totalAreaInSqrMeter  = totalAreaInSqrFoot * sqr_ft_to_sqr_m;
            double totalPaintUnitsInLiters = totalPaintUnitsInGallons * gal_to_liter;
            roomSizeUnitOfMeasure = paintCalculatorActivity.getResources().getString(R.string.calculator_label_sqr_meter);
            int totalAreaInSqrMeterRounded = (int) Math.ceil(totalAreaInSqrMeter);
            // Html.fromHtml parses the label string as HTML; its result is cast to Spannable to
            // match RoomSize's type.
            this.RoomSize.set((Spannable)Html.fromHtml(totalAreaInSqrMeterRounded + " " + roomSizeUnitOfMeasure));
            this.PaintUnitsRecommended.set((int) Math.ceil(totalPaintUnitsInLiters));

            // The plural label is used for more than one unit; 0 or 1 takes the singular.
            if (this.PaintUnitsRecommended.get() > 1) {
                this.UnitOfMeasure.set(paintCalculatorActivity.getResources().getString(R.string.calculator_label_liters));
            } else {
                this.UnitOfMeasure.set(paintCalculatorActivity.getResources().getString(R.string.calculator_label_liter));
            }

        } else {
            roomSizeUnitOfMeasure = paintCalculatorActivity.getResources().getString(R.string.calculator_label_sqr_feet);
            int totalAreaInSqrFootRounded = (int) Math.ceil(totalAreaInSqrFoot);
            this.RoomSize.set((Spannable)Html.fromHtml(totalAreaInSqrFootRounded + " " + roomSizeUnitOfMeasure));
            this.PaintUnitsRecommended.set((int) Math.ceil(totalPaintUnitsInGallons));

            if (this.PaintUnitsRecommended.get() > 1) {
                this.UnitOfMeasure.set(paintCalculatorActivity.getResources().getString(R.string.calculator_label_gallons));
            } else {
                this.UnitOfMeasure.set(paintCalculatorActivity.getResources().getString(R.string.calculator_label_gallon));
            }
        }

        // Runs after every result observable is set, on both submit and unit change.
        this.paintCalculatorActivity.scrollUp();
    }

    private void measurementUnitChanged() {
        try{
            // Integer.equals works against the int constant through autoboxing; any index other
            // than 0 falls into the metric branch.
            if (CurrentUnitIndex.get().equals(Tab_Index_Unit_English)) {
                paintCalculatorActivity.setDimentionHints(R.string.calculator_hint_dimension_english);
                currentMeasurementUnit = MeasurementUnits.English;
                // Because the choice is stored here, every unit change is persisted, including the
                // one triggered by setDefaultMeasurementUnit.
                mSettingDao.setIsMetricSelected(false);
            } else {
                paintCalculatorActivity.setDimentionHints(R.string.calculator_hint_dimension_metric);
                currentMeasurementUnit = MeasurementUnits.Metric;
                mSettingDao.setIsMetricSelected(true);
            }

            // Results already on screen are recomputed in the new unit. A SQLException from the
            // DAO skips this step, though the hint and unit were already updated.
            if(!isInEditMode) calculate();
        }catch(SQLException exc){
            Log.e(TAG, "Error changing measurement unit", exc);
        }
    }

    /**
     * Re-enables editing: hides the results and disclaimer and restores the submit icon that
     * submit cleared.
     */
    public void setEditMode() {
        this.isInEditMode = true;
        this.ResultPanelVisibility.set(false);
        this.DisclaimerVisibility.set(false);
        this.SubmitIcon.set(R.drawable.icon_accept_sel); // Show Icon
    }

    /**
     * Runs the same parse checks as submit; the returned flag is discarded and no state changes.
     */
    public void textEditCompleted() {
        this.validate();
    }


    /**
     * True only if all five fields parse: three as doubles, and doors and windows as integers.
     * Catching Exception also covers a null field value, and an empty string fails. For example,
     * "2.5" passes for Height but not for Doors.
     */
    private boolean validate() {
        try {
           Double.parseDouble(this.Width.get());
           Double.parseDouble(this.Length.get());
           Double.parseDouble(this.Height.get());
           Integer.parseInt(this.Doors.get());
           Integer.parseInt(this.Windows.get());
        } catch (Exception exc) {
            return false;
        }

        return true;
    }
}
