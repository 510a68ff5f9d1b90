/*
 * Loads a serialized StillModelData from an internal file and builds a libGDX Model from it for
 * AssetManager. The background step does nothing, and loadSync reads the file with Java object
 * streams. It then wraps the vertex and index arrays in a one-node ModelData with a default
 * material and constructs the Model. readModel can also be called directly. Read and class-lookup
 * failures are logged and return null.
 */
package com.prirevik.greedforgloryt1.loaders;

import com.badlogic.gdx.graphics.g3d.Model;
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
import com.prirevik.seri.StillModelData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class StillModelLoader extends AsynchronousAssetLoader<Model, ModelLoaderParameters> {
   private static final String logTag = StillModelLoader.class.getName();

   public StillModelLoader() {
      super(new InternalFileHandleResolver());
   }

   /**
    * Returns null after logging when the file cannot be read or the serialized class is missing;
    * callers must check for null, and a ClassCastException from an object of another type
    * propagates.
    */
   public static Model readModel(FileHandle from) {
      StillModelData data;
      try {
         ObjectInput in = new ObjectInputStream(from.read());

         try {
            data = (StillModelData)in.readObject();
         } finally {
            // Closing in finally releases the file stream even when readObject throws.
            in.close();
         }
      } catch (ClassNotFoundException e) {
         GameLog.logError(logTag, "Problem loading .sm", e);
         return null;
      } catch (IOException e) {
         GameLog.logError(logTag, "Problem loading .sm", e);
         return null;
      }

      // Attribute order fixes five floats per vertex, position xyz then texture uv, so data.verts
      // must be interleaved that way; for example three vertices need 15 floats.
      ArrayList attributes = new ArrayList();
      attributes.add(new VertexAttribute(Usage.Position, 3, "a_position"));
      attributes.add(new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
      // Wrap the vertex and index data in a scene with one node, one mesh part and a default material.
      ModelData scene = new ModelData();
      ModelNode node = new ModelNode();
      // These string ids tie the parts together: meshId must equal sceneMesh.id, meshPartId must
      // equal part.id and materialId must equal mat.id.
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
      // The arrays are assigned by reference, so the scene shares them with the deserialized data.
      part.indices = data.indices;
      part.primitiveType = 4;
      ModelMesh sceneMesh = new ModelMesh();
      sceneMesh.id = "mesh1";
      sceneMesh.attributes = (VertexAttribute[])attributes.toArray(new VertexAttribute[attributes.size()]);
      sceneMesh.vertices = data.verts;
      sceneMesh.parts = new ModelMeshPart[]{part};
      scene.nodes.add(node);
      scene.meshes.add(sceneMesh);
      ModelMaterial mat = new ModelMaterial();
      mat.id = "default";
      scene.materials.add(mat);
      // Constructing a Model from ModelData creates its meshes, which needs the GL context; this
      // is why the whole read stays in loadSync.
      return new Model(scene);
   }

   /**
    * Returning null means AssetManager queues no other assets before this model.
    */
   public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ModelLoaderParameters parameter) {
      return this.collectDependencies(fileName, parameter);
   }

   public Array<AssetDescriptor> collectDependencies(String fileName, ModelLoaderParameters parameter) {
      return null;
   }

   /**
    * The background step does nothing; all work is done on the rendering thread in loadSync.
    */
   public void loadAsync(AssetManager manager, String fileName, FileHandle file, ModelLoaderParameters parameter) {
      this.prepareAsync(manager, fileName, parameter);
   }

   public void prepareAsync(AssetManager manager, String fileName, ModelLoaderParameters parameter) {
   }

   public Model loadSync(AssetManager manager, String fileName, FileHandle file, ModelLoaderParameters parameter) {
      return this.loadModel(manager, fileName, parameter);
   }

   /**
    * Resolves fileName as an internal file; a null result means readModel failed and logged why.
    */
   public Model loadModel(AssetManager manager, String fileName, ModelLoaderParameters parameter) {
      return readModel(this.resolve(fileName));
   }
}
