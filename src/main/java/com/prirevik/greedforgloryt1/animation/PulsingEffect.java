/*
 * SingleModelEffect whose first material's brightness pulses between 0.55 and 1.0 with a 1.25
 * second period while fading is on. setFading restarts the cycle when it is turned on and removes
 * the diffuse tint when it is turned off.
 */
package com.prirevik.greedforgloryt1.animation;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;

import com.badlogic.gdx.math.Interpolation;

public class PulsingEffect extends SingleModelEffect
{

    public PulsingEffect(ModelInstance modelnode)
    {
        super(modelnode);
    }

    @Override
    public void update(float f)
    {
        super.update(f);
        if(fading)
        {
            time += f;
            // In the first half of the cycle the value eases from 1.0 at f1 = 0 to 0.55 at f1 =
            // 0.625. In the second half it eases back up toward 1.0 as f1 nears 1.25.
            float f1 = time % 1.25F;
            float f2;
            if(f1 > 0.625F)
                f2 = Interpolation.fade.apply(1.0F - (1.25F - f1) / 0.625F) * 0.45F + 0.55F;
            else
                f2 = Interpolation.fade.apply(1.0F - f1 / 0.625F) * 0.45F + 0.55F;
            BuildingOverlay.tint((Material)model.materials.get(0), f2);
        }
    }

    public void setFading(boolean flag)
    {
        // Repeated calls with the same value do nothing, so turning fading on again does not
        // restart the cycle.
        if(flag != fading)
        {
            if(!flag)
                ((Material)model.materials.get(0)).remove(ColorAttribute.Diffuse);
            else
                time = 0.0F;
            fading = flag;
        }
    }

    private boolean fading;
    private float time;
}
