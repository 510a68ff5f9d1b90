/*
 * Orders units by ascending id; AttackScreen2 uses it to sort its army.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.world.UnitEntity;

import java.util.Comparator;

class UnitValueComparator implements Comparator {
    final AttackScreen2 screen;

    UnitValueComparator(AttackScreen2 screen) {
        this.screen = screen;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByValue((UnitEntity) o1, (UnitEntity) o2);
    }

    /**
     * Returns the id difference cast to int; for example, ids 7 and 3 give 4, so 7 sorts after 3.
     */
    public int compareByValue(UnitEntity o1, UnitEntity o2) {
        return (int) (o1.getId() - o2.getId());
    }
}
