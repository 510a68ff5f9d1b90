/*
 * Plays vertex-range animations on a model instance. A clock advanced each frame selects a
 * keyframe of the current clip, and rendering draws every node part using that keyframe's index
 * range instead of the part's own. AnimationSet supplies clip names, durations and keyframe
 * lookups, while this class keeps only the current name, the elapsed time and whether it loops.
 */
package com.prirevik.greedforgloryt1.animation;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.prirevik.greedforgloryt1.GameLog;
import com.prirevik.seri.Animation;
import com.prirevik.seri.Keyframe;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class AnimationPlayer extends ModelInstance {
   private static final String TAG = AnimationPlayer.class.toString();
   private float time = 0.0F;
   private String currentAnimation = null;
   private static final Random random = new Random();
   private boolean looping = false;
   public final AnimationSet animationSet;

   public AnimationPlayer(AnimationSet animationSet) {
      super(animationSet);
      this.animationSet = animationSet;
      List names = this.animationSet.getAnimationNames();
      // With at least one clip, the first clip becomes current and loops; an empty set leaves no
      // current clip and looping off.
      if(names.size() > 0) {
         this.currentAnimation = (String)names.get(0);
         // Flag instances start at a random point in the clip so that they are not all in phase.
         if(this.currentAnimation.equals("flag_wave")) {
            this.time = random.nextFloat() * this.animationSet.getDuration(this.currentAnimation);
         }

         this.looping = true;
      }

   }

   public void advance(float delta) {
      this.time += delta;
      float duration = this.animationSet.getDuration(this.currentAnimation);
      // Past the end, a looping clip wraps and any other clip holds its last moment. For example,
      // duration 2.0 and time 1.9 plus a delta of 0.3 gives 0.2 when looping, otherwise 2.0.
      if(this.time > duration) {
         if(this.looping) {
            this.time %= duration;
         } else {
            this.time = duration;
         }
      }

   }

   public void setAnimation(String name) {
      // An unknown name is only logged and leaves the clip and its time unchanged; a valid name
      // restarts at zero without touching looping.
      if(this.animationSet.getKeyframeAnimation(name) == null) {
         GameLog.error(TAG, "Invalid animation found: " + name);
      } else {
         this.currentAnimation = name;
         this.time = 0.0F;
      }
   }

   @Override
   public void getRenderables(Array renderables, Pool pool) {
      Animation animation = this.animationSet.getKeyframeAnimation(this.currentAnimation);
      Keyframe keyframe = animation != null?this.animationSet.getKeyframe(animation, this.time):null;
      Iterator iterator = this.nodes.iterator();

      while(iterator.hasNext()) {
         Node bone = (Node)iterator.next();
         this.collectBone(bone, renderables, pool, keyframe);
      }

   }

   private void collectBone(Node bone, Array renderables, Pool pool, Keyframe keyframe) {
      if(bone.parts.size > 0) {
         Iterator bindings = bone.parts.iterator();

         while(bindings.hasNext()) {
            NodePart binding = (NodePart)bindings.next();
            Renderable renderable = (Renderable)pool.obtain();
            renderable.meshPart.primitiveType = binding.meshPart.primitiveType;
            renderable.meshPart.mesh = binding.meshPart.mesh;
            // Mesh and material come from the node part, but offset and count come from the
            // keyframe, so each keyframe is a different index range in the same mesh.
            renderable.meshPart.offset = keyframe.startIndex;
            renderable.meshPart.size = keyframe.indicesLength;
            renderable.material = binding.material;
            renderable.worldTransform.set(this.transform).mul(bone.globalTransform);
            renderables.add(renderable);
         }
      }

      // Children are walked with the same keyframe, so the whole hierarchy renders one frame.
      Iterator children = bone.getChildren().iterator();

      while(children.hasNext()) {
         Node child = (Node)children.next();
         this.collectBone(child, renderables, pool, keyframe);
      }

   }

   public String getAnimationName() {
      return this.currentAnimation;
   }
}
