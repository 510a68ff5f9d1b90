package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class TextureRegionUtil {

    /**
     * Returns the skin's drawable for the given region name, shifting its region's
     * U coordinates up by 1.01 unless that has already been done.
     */
    public static Drawable getPaddedDrawable(Skin skin, String regionName) {
        TextureRegionDrawable regionDrawable = (TextureRegionDrawable)skin.getDrawable(regionName);
        TextureRegion region = regionDrawable.getRegion();
        if(region.getU() < (1.0f + 0.01f)) {
            region.setU(region.getU() + (1.0f + 0.01f));
            region.setU2(region.getU2() + (1.0f + 0.01f));
        }

        return regionDrawable;
    }

}
