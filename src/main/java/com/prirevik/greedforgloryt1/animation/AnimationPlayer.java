package com.prirevik.greedforgloryt1.animation;

import engine.model.ModelNode;
import engine.model.Renderable;
import engine.model.node.Bone;
import engine.model.node.BoneBinding;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.prirevik.greedforgloryt1.GameLog;
import com.prirevik.seri.Animation;
import com.prirevik.seri.Keyframe;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class AnimationPlayer extends ModelNode {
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
      if(names.size() > 0) {
         this.currentAnimation = (String)names.get(0);
         if(this.currentAnimation.equals("flag_wave")) {
            this.time = random.nextFloat() * this.animationSet.getDuration(this.currentAnimation);
         }

         this.looping = true;
      }

   }

   public void advance(float delta) {
      this.time += delta;
      float duration = this.animationSet.getDuration(this.currentAnimation);
      if(this.time > duration) {
         if(this.looping) {
            this.time %= duration;
         } else {
            this.time = duration;
         }
      }

   }

   public void setAnimation(String name) {
      if(this.animationSet.getAnimation(name) == null) {
         GameLog.error(TAG, "Invalid animation found: " + name);
      } else {
         this.currentAnimation = name;
         this.time = 0.0F;
      }
   }

   @Override
   public void collect(Array renderables, Pool pool) {
      Animation animation = this.animationSet.getAnimation(this.currentAnimation);
      Keyframe keyframe = animation != null?this.animationSet.getKeyframe(animation, this.time):null;
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         Bone bone = (Bone)iterator.next();
         this.collectBone(bone, renderables, pool, keyframe);
      }

   }

   private void collectBone(Bone bone, Array renderables, Pool pool, Keyframe keyframe) {
      if(bone.bindings.size > 0) {
         Iterator bindings = bone.bindings.iterator();

         while(bindings.hasNext()) {
            BoneBinding binding = (BoneBinding)bindings.next();
            Renderable renderable = (Renderable)pool.obtain();
            renderable.primitiveType = binding.primitiveType;
            renderable.mesh = binding.part.mesh;
            renderable.offset = keyframe.startIndex;
            renderable.count = keyframe.indicesLength;
            renderable.material = binding.part.material;
            renderable.worldTransform.set(this.transform).mul(bone.transform);
            renderables.add(renderable);
         }
      }

      Iterator children = bone.children.iterator();

      while(children.hasNext()) {
         Bone child = (Bone)children.next();
         this.collectBone(child, renderables, pool, keyframe);
      }

   }

   public String getAnimationName() {
      return this.currentAnimation;
   }
}
