/*
 * Loads a serialized BatchKeyframeAnimation from an internal file and turns it into an
 * AnimationSet for AssetManager. AssetManager calls loadAsync, which does nothing, and then
 * loadSync, which reads the file with Java object streams. The vertex and index arrays are wrapped
 * in a one-node ModelData, which AnimationSet receives along with the animation's animations and
 * keyframes. The static readAnimation entry points also work without AssetManager. Read and
 * class-lookup failures are logged and yield null.
 */
package com.prirevik.greedforgloryt1.loaders;

import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMesh;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMeshPart;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNode;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNodePart;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.prirevik.greedforgloryt1.GameLog;
import com.prirevik.greedforgloryt1.animation.AnimationSet;
import com.prirevik.seri.BatchKeyframeAnimation;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class BatchAnimationLoader extends AsynchronousAssetLoader<AnimationSet, AnimationLoaderParameters> {
   private static final String logTag = BatchAnimationLoader.class.getName();

   /**
    * Asset names are resolved as internal files, so fileName is a path inside the application's
    * internal storage.
    */
   public BatchAnimationLoader() {
      super(new InternalFileHandleResolver());
   }

   /**
    * Uses the file's own parent directory as the relative directory.
    */
   public static AnimationSet readAnimation(FileHandle from) {
      return readAnimationFrom(from, from.parent());
   }

   /**
    * Returns null after logging when the stream cannot be opened or read or the serialized class
    * is missing, so callers must check for null; a ClassCastException from an object of another
    * type is not caught here.
    */
   public static AnimationSet readAnimationFrom(FileHandle from, FileHandle relativeDirectory) {
      BatchKeyframeAnimation animation;
      try {
         ObjectInput in = new ObjectInputStream(from.read());

         try {
            animation = (BatchKeyframeAnimation)in.readObject();
         } finally {
            // Closing in finally releases the file stream even when readObject throws.
            in.close();
         }
      } catch (ClassNotFoundException e) {
         GameLog.logError(logTag, "Problem loading .kan", e);
         return null;
      } catch (IOException e) {
         GameLog.logError(logTag, "Problem loading .kan", e);
         return null;
      }

      // The attribute order fixes the vertex layout at five floats per vertex, three of position
      // then two of texture coordinates, so animation.verts must be interleaved that way; for
      // example four vertices need 20 floats.
      ArrayList attributes = new ArrayList();
      attributes.add(new VertexAttribute(Usage.Position, 3, "a_position"));
      attributes.add(new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
      // Wrap the vertex and index data in a scene with one node, one mesh part and a default material.
      ModelData scene = new ModelData();
      ModelNode node = new ModelNode();
      // The node, node part, mesh part and material refer to each other only through these string
      // ids, so meshId must equal sceneMesh.id, meshPartId must equal part.id and materialId must
      // equal mat.id.
      node.id = "node1";
      node.meshId = "mesh1";
      node.scale = new Vector3(1.0F, 1.0F, 1.0F);
      node.translation = new Vector3();
      node.rotation = new Quaternion();
      ModelNodePart sceneNodePart = new ModelNodePart();
      sceneNodePart.meshPartId = "part1";
      sceneNodePart.materialId = "default";
      node.parts = new ModelNodePart[]{sceneNodePart};
      ModelMeshPart part = new ModelMeshPart();
      part.id = "part1";
      // The index and vertex arrays are assigned by reference, so the model data shares them with
      // the deserialized object.
      part.indices = animation.indices;
      part.primitiveType = 4;
      ModelMesh sceneMesh = new ModelMesh();
      sceneMesh.id = "mesh1";
      sceneMesh.attributes = (VertexAttribute[])attributes.toArray(new VertexAttribute[attributes.size()]);
      sceneMesh.vertices = animation.verts;
      sceneMesh.parts = new ModelMeshPart[]{part};
      scene.nodes.add(node);
      scene.meshes.add(sceneMesh);
      ModelMaterial mat = new ModelMaterial();
      mat.id = "default";
      scene.materials.add(mat);
      AnimationSet animationSet = new AnimationSet(scene, animation.animations, animation.keyframes);
      return animationSet;
   }

   /**
    * Returning null means AssetManager queues no other assets before this one.
    */
   public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AnimationLoaderParameters parameter) {
      return this.collectDependencies(fileName, parameter);
   }

   public Array<AssetDescriptor> collectDependencies(String fileName, AnimationLoaderParameters parameter) {
      return null;
   }

   /**
    * The background step does no work; reading and building happen entirely in loadSync.
    */
   public void loadAsync(AssetManager manager, String fileName, FileHandle file, AnimationLoaderParameters parameter) {
      this.prepareAsync(manager, fileName, parameter);
   }

   public void prepareAsync(AssetManager manager, String fileName, AnimationLoaderParameters parameter) {
   }

   /**
    * AsynchronousAssetLoader runs this on the rendering thread, so file reading and
    * deserialization also happen there.
    */
   public AnimationSet loadSync(AssetManager manager, String fileName, FileHandle file, AnimationLoaderParameters parameter) {
      return this.loadAnimation(manager, fileName, parameter);
   }

   /**
    * Resolves fileName through the internal resolver; the result is null whenever
    * readAnimationFrom fails.
    */
   public AnimationSet loadAnimation(AssetManager manager, String fileName, AnimationLoaderParameters parameter) {
      return readAnimation(this.resolve(fileName));
   }
}
