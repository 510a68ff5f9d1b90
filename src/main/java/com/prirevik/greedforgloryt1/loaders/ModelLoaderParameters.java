/*
 * Carries no options; it only types the Model loader's parameter slot.
 */
package com.prirevik.greedforgloryt1.loaders;

import com.badlogic.gdx.graphics.g3d.Model;

import com.badlogic.gdx.assets.AssetLoaderParameters;

public class ModelLoaderParameters extends AssetLoaderParameters<Model> {
}
