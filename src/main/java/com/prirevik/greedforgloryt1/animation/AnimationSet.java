/*
 * Loads a model from ModelData and indexes its keyframe animations by name and by AnimationType.
 * Clip keyframes are indices into one shared keyframe list. AnimationPlayer uses these tables to
 * resolve a clip, its duration and the keyframe at a given time, and pickAnimationName maps a
 * requested type to one concrete clip.
 */
package com.prirevik.greedforgloryt1.animation;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.utils.TextureProvider.FileTextureProvider;

import com.badlogic.gdx.utils.Array;
import com.prirevik.seri.Animation;
import com.prirevik.seri.Keyframe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AnimationSet extends Model {
   private Map durationsByName = new HashMap();
   private List animationNames = new ArrayList();
   private List keyframes;
   private Map animationsByType = new HashMap();
   private static Random random = new Random();
   private Map animationsByName = new HashMap();

   public AnimationSet(ModelData modelScene, List animations, List keyframes) {
      this.load(modelScene, new FileTextureProvider());
      this.loadAnimations(animations, keyframes);
   }

   private void loadAnimations(List animations, List keyframes) {
      for(Animation animation : (List<Animation>)animations) {
         this.animationsByName.put(animation.name, animation);
         // The duration is the sum of the keyframe lengths, so 0.1, 0.2 and 0.3 give 0.6.
         float duration = 0.0F;

         for(Float length : (List<Float>)animation.keyframeLengths) {
            duration = length + duration;
         }

         this.durationsByName.put(animation.name, duration);
      }

      this.keyframes = keyframes;

      for(Animation animation : (List<Animation>)animations) {
         this.animationNames.add(animation.name);

         // Types are tried in enum order, and the break files each name under the first matching
         // type only. Names that match no type stay in the name list but belong to no type.
         for(AnimationType type : AnimationType.values()) {
            if(type.pattern.matcher(animation.name).matches()) {
               Array names = (Array)this.animationsByType.get(type);
               if(names == null) {
                  names = new Array();
                  this.animationsByType.put(type, names);
               }

               names.add(animation.name);
               break;
            }
         }
      }

   }

   public Array getAnimationsOfType(AnimationType type) {
      return (Array)this.animationsByType.get(type);
   }

   public List getAnimationNames() {
      return this.animationNames;
   }

   public float getDuration(String name) {
      Float duration = (Float)this.durationsByName.get(name);
      // Unknown names report a duration of 0.
      return duration == null?0.0F:duration.floatValue();
   }

   public Animation getKeyframeAnimation(String name) {
      return (Animation)this.animationsByName.get(name);
   }

   public Keyframe getKeyframe(Animation animation, float time) {
      float elapsed = 0.0F;

      // Walks the cumulative end times and returns the first keyframe that ends at or after time.
      // With lengths 0.1, 0.2 and 0.3, time 0.25 passes 0.1 and stops at 0.3, giving slot 1. A
      // time beyond the total gives null.
      for(int index = 0; index < animation.keyframeLengths.size(); ++index) {
         elapsed += ((Float)animation.keyframeLengths.get(index)).floatValue();
         if(time <= elapsed) {
            return (Keyframe)this.keyframes.get(((Integer)animation.keyframes.get(index)).intValue());
         }
      }

      return null;
   }

   public String pickAnimationName(AnimationType type) {
      Array names = this.getAnimationsOfType(type);
      // Returns a random clip of the type, or the fixed name "walk" when no clip matched it.
      return names == null?"walk":(String)names.get(random.nextInt(names.size));
   }
}
