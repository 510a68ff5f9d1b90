/*
 * Carries no options; it only types the AnimationSet loader's parameter slot for AssetManager.
 */
package com.prirevik.greedforgloryt1.loaders;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.prirevik.greedforgloryt1.animation.AnimationSet;

public class AnimationLoaderParameters extends AssetLoaderParameters<AnimationSet> {
}
