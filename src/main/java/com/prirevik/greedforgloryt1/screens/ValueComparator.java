/*
 * Orders UnitEntity objects by ascending id for AttackScreen, returning the id difference cast to
 * int. compare casts both raw arguments to UnitEntity.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.world.UnitEntity;
import java.util.Comparator;

class ValueComparator implements Comparator {
   final AttackScreen owner;

   ValueComparator(AttackScreen owner) {
      this.owner = owner;
   }

   @Override
   public int compare(Object x, Object y) {
      return this.compareValues((UnitEntity)x, (UnitEntity)y);
   }

   public int compareValues(UnitEntity x, UnitEntity y) {
      return (int)(x.getId() - y.getId());
   }
}
