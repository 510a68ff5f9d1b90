/*
 * Static helpers that drive a tutorial as an ordered walk through TutorialStep constants. The
 * helpers classify steps through fixed enum sets, map steps to building types, and skip steps the
 * town already satisfies. next and previous follow enum ordinal order, with fixed jumps between
 * START and INTRO and between GOODBYE and END. resolveStep and advanceStep both pass through
 * skipCompletedSteps, which counts buildings and knights in the GameHost and reports some skipped
 * steps to the TutorialCallback. advanceStep also reports the transition it made.
 * updateBuildingFinish reacts when a building completes, either finishing the current step or
 * redirecting to that building's finish step.
 */
package com.prirevik.greedforgloryt1.localization;

import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.ui.TutorialCallback;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.game.world.PlayerState;
import com.prirevik.greedforgloryt1.game.world.GameHost;

import java.util.EnumSet;
import java.util.Set;

public class TutorialFlow {
    /**
     * Steps where a building is ordered; the builder entry is NEW_BUILDER, while its follow-up
     * FINISH_BUILDER sits in placeActions rather than finishActions.
     */
    private static final Set<TutorialStep> buildActions = EnumSet.of(TutorialStep.BUILD_BALLISTA, TutorialStep.BUILD_BARRACKS, TutorialStep.BUILD_HOARD, TutorialStep.BUILD_QUARRY, TutorialStep.BUILD_STOCKPILE, TutorialStep.NEW_BUILDER);
    private static final Set<TutorialStep> placeActions = EnumSet.of(TutorialStep.PLACE_BALLISTA, TutorialStep.PLACE_BARRACKS, TutorialStep.PLACE_HOARD, TutorialStep.PLACE_QUARRY, TutorialStep.PLACE_STOCKPILE, TutorialStep.FINISH_BUILDER);
    /**
     * Membership here makes skipCompletedSteps count only buildings whose construction is done.
     */
    private static final Set<TutorialStep> finishActions = EnumSet.of(TutorialStep.FINISH_BALLISTA, TutorialStep.FINISH_BARRACKS, TutorialStep.FINISH_HOARD, TutorialStep.FINISH_STOCKPILE, TutorialStep.FINISH_QUARRY, TutorialStep.UPGRADE_FINISH);
    private static final Set<TutorialStep> attackOrcsSteps = EnumSet.of(TutorialStep.ORC_ATTACK, TutorialStep.ATTACK_ORCS);
    private static final Set<TutorialStep> orcSteps = EnumSet.of(TutorialStep.ORC_GOLD, TutorialStep.ORC_ATTACK, TutorialStep.ORC);
    private static final Set<TutorialStep> dialogueSteps = EnumSet.of(TutorialStep.START, TutorialStep.INTRO, TutorialStep.ORC, TutorialStep.ORC_ATTACK, TutorialStep.REPAIR_ORC_ATTACK, TutorialStep.ATTACK_ORCS, TutorialStep.IRON_INTRO, TutorialStep.STOCKPILE_INTRO, TutorialStep.ORC_GOLD, TutorialStep.TRAIN_COMPLETE, TutorialStep.ATTACK_FINISH, TutorialStep.UPGRADE_COMPLETE, TutorialStep.GOODBYE);
    /**
     * isFreeStep returns true for every step not listed here.
     */
    private static final Set<TutorialStep> holdSteps = EnumSet.of(TutorialStep.FINISH_BUILDER, TutorialStep.PLACE_QUARRY, TutorialStep.FINISH_QUARRY, TutorialStep.PLACE_STOCKPILE, TutorialStep.FINISH_STOCKPILE, TutorialStep.PLACE_HOARD, TutorialStep.FINISH_HOARD, TutorialStep.PLACE_BARRACKS, TutorialStep.FINISH_BARRACKS, TutorialStep.FINISH_TRAINING, TutorialStep.ATTACK_INTRO, TutorialStep.UPGRADE_FINISH, TutorialStep.END);

    /**
     * Any step other than START or GOODBYE moves to the constant with the next ordinal. A null
     * step throws NullPointerException at ordinal().
     */
    public static TutorialStep next(TutorialStep step) {
        if (step == TutorialStep.START) {
            return TutorialStep.INTRO;
        }
        else if (step == TutorialStep.GOODBYE) {
            return TutorialStep.END;
        }
        return TutorialStep.values()[step.ordinal() + 1];
    }

    /**
     * Mirror of next: INTRO returns START, END returns GOODBYE, and any other step returns the
     * constant with the previous ordinal.
     */
    public static TutorialStep previous(TutorialStep step) {
        if (step == TutorialStep.INTRO) {
            return TutorialStep.START;
        }
        else if (step == TutorialStep.END) {
            return TutorialStep.GOODBYE;
        }
        return TutorialStep.values()[step.ordinal() - 1];
    }

    public static boolean isOrcRelated(TutorialStep step) {
        return orcSteps.contains(step);
    }

    public static boolean isDialogueStep(TutorialStep step) {
        return dialogueSteps.contains(step);
    }

    public static boolean isFreeStep(TutorialStep step) {
        return !holdSteps.contains(step);
    }

    public static boolean isOrcAttackStep(TutorialStep step) {
        return attackOrcsSteps.contains(step);
    }

    public static boolean isBuildStep(TutorialStep step) {
        return buildActions.contains(step);
    }

    public static boolean isPlaceStep(TutorialStep step) {
        return placeActions.contains(step);
    }

    public static boolean isFinishStep(TutorialStep step) {
        return finishActions.contains(step);
    }

    public static boolean isEnterNameStep(TutorialStep step) {
        return step == TutorialStep.ENTER_NAME;
    }

    /**
     * A town score above 1 sends the player straight to END, so a score of 2 gives END and a score
     * of 1 goes through skipping. Otherwise the step first moves past everything already
     * satisfied. A landing on a placement step then falls back to its build step, and
     * DEPLOY_WIZARDS falls back to ATTACK_ORCS.
     */
    public static TutorialStep resolveStep(TutorialStep step, MainGame game, GameHost town, PlayerState world, TutorialCallback listener) {
        if (town.getScore() > 1) {
            step = TutorialStep.END;
        }
        else {
            // Skip to the first step needed.
            step = skipCompletedSteps(town, world, step, listener);

            // Steps in the middle of placing a building restart at the matching step before it.
            switch (step) {
            // FINISH_BUILDER is grouped with the placement steps, so it also restarts at
            // NEW_BUILDER.
            case DEPLOY_WIZARDS:
                step = TutorialStep.ATTACK_ORCS;
                break;
            case FINISH_BUILDER:
                step = TutorialStep.NEW_BUILDER;
                break;
            case PLACE_BALLISTA:
                step = TutorialStep.BUILD_BALLISTA;
                break;
            case PLACE_BARRACKS:
                step = TutorialStep.BUILD_BARRACKS;
                break;
            case PLACE_HOARD:
                step = TutorialStep.BUILD_HOARD;
                break;
            case PLACE_QUARRY:
                step = TutorialStep.BUILD_QUARRY;
                break;
            case PLACE_STOCKPILE:
                step = TutorialStep.BUILD_STOCKPILE;
                break;
            }
        }

        return step;
    }

    /**
     * Example: a current ordinal of 10 and a new ordinal of 7 is out of order, while equal
     * ordinals are not.
     */
    public static boolean isOutOfOrder(TutorialStep current, TutorialStep newStep) {
        // Coming from START or going to END never counts as out of order.
        return current != TutorialStep.START && newStep != TutorialStep.END && current.ordinal() > newStep.ordinal();
    }

    /**
     * Beyond the finish steps, the two training steps map to BARRACKS and UPGRADE_INTRO maps to
     * TOWN_CENTER. Any other step yields null.
     */
    public static BuildingType buildingForFinish(TutorialStep step) {
        switch (step) {
        case FINISH_BARRACKS:
            return BuildingType.BARRACKS;
        case FINISH_BUILDER:
            return BuildingType.BUILDER_SHOP;
        case FINISH_BALLISTA:
            return BuildingType.BALLISTA;
        case FINISH_HOARD:
            return BuildingType.GOLD_HOARD;
        case FINISH_STOCKPILE:
            return BuildingType.IRON_PIT;
        case FINISH_QUARRY:
            return BuildingType.IRON_QUARRY;
        case UPGRADE_FINISH:
            return BuildingType.TOWN_CENTER;
        case TRAIN_TROOPS_INTRO:
        case FINISH_TRAINING:
            return BuildingType.BARRACKS;
        case UPGRADE_INTRO:
            return BuildingType.TOWN_CENTER;
        default:
            return null;
        }
    }

    /**
     * skipCompletedSteps uses this mapping to decide when a step is already satisfied, and a null
     * result stops skipping there. Some intro steps map to the building that follows them:
     * ORC_GOLD to BARRACKS, IRON_INTRO to GOLD_HOARD and STOCKPILE_INTRO to IRON_PIT.
     */
    public static BuildingType buildingForStep(TutorialStep step) {
        switch (step) {
        case BUILD_BARRACKS:
        case ORC_GOLD:
        case PLACE_BARRACKS:
        case FINISH_BARRACKS:
            return BuildingType.BARRACKS;
        case NEW_BUILDER:
        case FINISH_BUILDER:
            return BuildingType.BUILDER_SHOP;
        case IRON_INTRO:
        case PLACE_HOARD:
        case FINISH_HOARD:
        case BUILD_HOARD:
            return BuildingType.GOLD_HOARD;
        case PLACE_QUARRY:
        case FINISH_QUARRY:
        case BUILD_QUARRY:
            return BuildingType.IRON_QUARRY;
        case BUILD_STOCKPILE:
        case PLACE_STOCKPILE:
        case STOCKPILE_INTRO:
        case FINISH_STOCKPILE:
            return BuildingType.IRON_PIT;
        default:
            return null;
        }
    }

    /**
     * Only five building types are handled here; other types, such as BUILDER_SHOP or TOWN_CENTER,
     * pass through the switch with no callback. If the current step is that type's finish step,
     * the step completes. Otherwise, with at most one finished building of that type, the tutorial
     * jumps to its finish step. Example: when the first barracks completes during BUILD_HOARD, the
     * count is 1 and onStateChange(FINISH_BARRACKS) fires. With two finished barracks the count is
     * 2, and nothing happens.
     */
    public static void updateBuildingFinish(ResourceBuilding building, TutorialStep step, TutorialCallback callback) {
        BuildingType type = building.getBuildingStats();
        switch (type) {
        case BALLISTA:
            if (step == TutorialStep.FINISH_BALLISTA) {
                callback.onComplete();
            }
            else if (countBuildings(building.getScene(), type, true) <= 1) {
                callback.onStateChange(TutorialStep.FINISH_BALLISTA);
            }
            break;
        case BARRACKS:
            if (step == TutorialStep.FINISH_BARRACKS) {
                callback.onComplete();
            }
            else if (countBuildings(building.getScene(), type, true) <= 1) {
                callback.onStateChange(TutorialStep.FINISH_BARRACKS);
            }

            break;
        case GOLD_HOARD:
            if (step == TutorialStep.FINISH_HOARD) {
                callback.onComplete();
            }
            else if (countBuildings(building.getScene(), type, true) <= 1) {
                callback.onStateChange(TutorialStep.FINISH_HOARD);
            }
            break;
        case IRON_PIT:
            if (step == TutorialStep.FINISH_STOCKPILE) {
                callback.onComplete();
            }
            else if (countBuildings(building.getScene(), type, true) <= 1) {
                callback.onStateChange(TutorialStep.FINISH_STOCKPILE);
            }
            break;
        case IRON_QUARRY:
            if (step == TutorialStep.FINISH_QUARRY) {
                callback.onComplete();
            }
            else if (countBuildings(building.getScene(), type, true) <= 1) {
                callback.onStateChange(TutorialStep.FINISH_QUARRY);
            }
            break;
        }
    }

    /**
     * Counts every entity of the given type. When onlyFinished is true, a building is skipped
     * while its boost end time is positive; a value of zero or less counts as finished.
     */
    private static int countBuildings(GameHost town, BuildingType buildingType,
            boolean onlyFinished) {
        int count = 0;
        for (ResourceBuilding building : town.getEntities()) {
            if (building.getBuildingStats() == buildingType) {
                // Buildings with time remaining are still under construction.
                if (onlyFinished && building.getBoostEndTime() > 0) {
                    continue;
                }
                count++;
            }
        }
        return count;
    }

    /**
     * The step moves one past from before any skipping, so from itself is never re-checked. The
     * transition is reported from the original step to wherever skipping stopped. Reaching END
     * additionally fires onStateChange(END). Example: from GOODBYE, next gives END; END has no
     * building, so skipping stops and both callbacks fire.
     */
    public static TutorialStep advanceStep(GameHost town, PlayerState world, TutorialStep from, TutorialCallback listener) {
        TutorialStep step = next(from);

        step = skipCompletedSteps(town, world, step, listener);

        listener.onStateTransition(from, step);

        if (step == TutorialStep.END) {
            listener.onStateChange(TutorialStep.END);
        }
        return step;
    }

    /**
     * Loops until it reaches a step that is neither a training step with enough knights nor a step
     * whose building requirement is met. onStateEnd fires for skipped training steps and for the
     * three intro steps below. Other skipped steps pass silently.
     */
    private static TutorialStep skipCompletedSteps(GameHost town, PlayerState world, TutorialStep from, TutorialCallback listener) {
        TutorialStep step = from;
        steploop:
        while (true) {
            // Training steps are skipped once the town has 20 knights.
            if (step == TutorialStep.FINISH_TRAINING || step == TutorialStep.TRAIN_TROOPS_INTRO) {
                int knightCount = 0;
                for (TrainingBuilding knight : town.getItems()) {
                    if (knight.getItemType() == UnitType.KNIGHT) {
                        knightCount++;
                    }
                }
                // Exactly 20 knights is enough; 19 keeps the player on the training step.
                if (knightCount >= 20) {
                    listener.onStateEnd(step);
                    step = next(step);
                    continue steploop;
                }
            }

            // Skip to next step until one that's not completed is reached.
            BuildingType relevantBuilding = buildingForStep(step);
            boolean onlyFinished = false;
            // The threshold is one building. Builder steps need two builder shops, so a town with
            // one shop stays on NEW_BUILDER.
            int buildingCount = 1;
            if (relevantBuilding == BuildingType.BUILDER_SHOP) {
                // Builder steps count as done only with two builder shops.
                buildingCount++;
            }
            // Build and place steps also count buildings still under construction. A barracks
            // being built therefore satisfies BUILD_BARRACKS and PLACE_BARRACKS but not
            // FINISH_BARRACKS. FINISH_BUILDER is not a finish step, so unfinished builder shops
            // count for it.
            if (isFinishStep(step)) {
                onlyFinished = true;
            }
            // A step with no mapped building, such as a dialogue step, ends the loop immediately.
            if (relevantBuilding != null
                    && countBuildings(town, relevantBuilding, onlyFinished) >= buildingCount) {
                switch (step) {
                case IRON_INTRO:
                case STOCKPILE_INTRO:
                case ORC_GOLD:
                    // These intro steps are reported as skipped.
                    listener.onStateEnd(step);
                    break;
                default:
                    break;
                }
                step = next(step);
            }
            else {
                break;
            }
        }

        return step;
    }

    /**
     * Missing pending data is treated as a finished tutorial.
     */
    public static boolean isTutorialFinished(MainGame game) {
        return game.getPendingData() == null || game.getPendingData().tutorialStep == TutorialStep.END;
    }
}
