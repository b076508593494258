/*
 * Keeps a countdown in the RatingCounter row that decides when a rating prompt is due. Zero means
 * show it now, and any negative value means it stays off for good. Each update either counts down
 * by one or restarts from the value in RatingCounterDefault.
 */
package com.galtedor.colorcapture.model.settings;

import com.galtedor.colorcapture.database.Setting;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class RatingCounterSetting extends SettingBase {

    RatingCounterDefaultSetting _ratingCounterDefault;
    Integer _ratingCounter;

    public RatingCounterSetting(RuntimeExceptionDao<Setting, String> settingsDao) {

        super(settingsDao, "RatingCounter");

        _ratingCounterDefault = new RatingCounterDefaultSetting(settingsDao);
        // The counter is read once here; after that, every change goes through this field and is
        // then written to the row.
        _ratingCounter = Integer.parseInt(getSettingValue());
    }

    public boolean shouldShowRating() {

        return _ratingCounter == 0;
    }

    public void updateRatingCounter() {

        if (!isRatingDisabled()) {

            // Example with a default of 5 and a stored value of 2: successive updates give 1, then
            // 0 (the rating is shown), then 5, then 4.
            if (shouldShowRating())
                _ratingCounter = _ratingCounterDefault.getRatingCounterDefaultValue();
            else
                _ratingCounter -= 1;

            this.updateSetting(_ratingCounter.toString());
        }
    }

    public void disableRatingCounter() {

        // A negative value makes updateRatingCounter leave the row unchanged from now on.
        _ratingCounter = -1;
        updateSetting(_ratingCounter.toString());
    }

    private boolean isRatingDisabled() {

        return _ratingCounter < 0;
    }
}
