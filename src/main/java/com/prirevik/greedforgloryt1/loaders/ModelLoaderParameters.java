package com.prirevik.greedforgloryt1.loaders;

import engine.graphics.ModelInstance;

import com.badlogic.gdx.assets.AssetLoaderParameters;

public class ModelLoaderParameters extends AssetLoaderParameters<ModelInstance> {
}
