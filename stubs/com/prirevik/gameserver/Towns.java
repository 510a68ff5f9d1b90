/*
 * Part of the game server stand-in (see GameServer): the towns it keeps in memory, one per device, and what it keeps of
 * the client's actions: buildings placed, moved, built, upgraded or cancelled, collect times, boosts, training queues and
 * the trained units in the war camps, research, obstacles cleared, shields bought, and the player's name, tutorial step
 * and rating. Where an action leaves it to the server, it works these out itself from the game's tables: build, upgrade,
 * research and clearing ends, when the units in training are done and which war camp each goes to, boost ends and
 * shield lengths. Gold, iron, diamonds and experience are not kept: the actions don't say them, and they can't be worked
 * out without the game's rules, so a town boots with what it was made with. A new town starts with the tutorial.
 */
package com.prirevik.gameserver;

import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.data.obstacle.ObstacleStats;
import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.net.message.Action;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BattleLog;
import com.prirevik.greedforgloryt1.net.message.BootData;
import com.prirevik.greedforgloryt1.net.message.BuildingData;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ObstacleDataMessage;
import com.prirevik.greedforgloryt1.net.message.ObstacleType;
import com.prirevik.greedforgloryt1.net.message.Position;
import com.prirevik.greedforgloryt1.net.message.RatedAppMessage;
import com.prirevik.greedforgloryt1.net.message.SetPlayerNameMessage;
import com.prirevik.greedforgloryt1.net.message.UnitData;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.net.message.UpdateTutorialState;
import com.prirevik.greedforgloryt1.net.message.UserData;
import com.prirevik.greedforgloryt1.net.message.UserExtra;
import com.prirevik.greedforgloryt1.net.message.WorldData;
import com.prirevik.grunt.net.Message;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class Towns {
    private static final long MINUTE = 60000L;
    private static final long HOUR = 60 * MINUTE;

    private final Map<String, Town> byDevice = new HashMap<String, Town>();
    private long nextUserId = 1;

    /**
     * The town of the device with this id, made when the device is new.
     */
    synchronized Town boot(String deviceId) {
        Town town = byDevice.get(deviceId);
        if (town == null) {
            town = new Town(nextUserId++);
            byDevice.put(deviceId, town);
        }
        return town;
    }

    static class Town {
        final UserData user = new UserData();
        final WorldData world = new WorldData();
        final UserExtra extra = new UserExtra();
        final BattleLog log = new BattleLog();

        /**
         * A starting town: its buildings finished, the tutorial at its first step.
         */
        Town(long userId) {
            long now = System.currentTimeMillis();
            user.gold = 1000;
            user.iron = 1000;
            user.diamonds = 500;
            user.level = 1;
            user.userName = "Player " + userId;
            world.userId = userId;
            world.worldId = userId;
            addBuilding(BuildingType.TOWN_CENTER, 0f, 0f, now);
            addBuilding(BuildingType.BUILDER_SHOP, 5f, -1f, now);
            addBuilding(BuildingType.GOLD_MINE, -6.5f, 0.5f, now);
            addBuilding(BuildingType.IRON_QUARRY, -6.5f, -4.5f, now);
            addBuilding(BuildingType.GOLD_HOARD, 0.5f, 5.5f, now);
            addBuilding(BuildingType.IRON_PIT, 0.5f, -5.5f, now);
            addBuilding(BuildingType.BARRACKS, 6.5f, 5.5f, now);
            addBuilding(BuildingType.WAR_CAMP, -7.5f, 7.5f, now);
            addObstacle(ObstacleType.TREE_1, 12f, 12f);
            addObstacle(ObstacleType.ROCK_2, -12.5f, -12.5f);
            addObstacle(ObstacleType.BUSH, 14f, -10f);
            for (UnitType unit : UnitType.values()) {
                world.unitLevels.put(unit, 1);
            }
        }

        private BuildingData addBuilding(BuildingType type, float x, float y, long now) {
            BuildingData building = new BuildingData();
            building.id = (long) world.buildings.size() + 1;
            building.type = type;
            building.level = 1;
            building.position.x = x;
            building.position.y = y;
            building.timerTotalTime = new Date(now);
            world.buildings.add(building);
            return building;
        }

        private void addObstacle(ObstacleType type, float x, float y) {
            ObstacleDataMessage obstacle = new ObstacleDataMessage();
            obstacle.obstacleId = (long) world.obstacles.size() + 1;
            obstacle.type = type;
            obstacle.position.x = x;
            obstacle.position.y = y;
            world.obstacles.add(obstacle);
        }

        synchronized BootData bootData() {
            BootData boot = new BootData();
            boot.userId = world.userId;
            boot.serverTime = System.currentTimeMillis();
            boot.userData = user;
            boot.worldData = world;
            boot.userExtra = extra;
            return boot;
        }

        synchronized WorldData worldData() {
            return world;
        }

        synchronized BattleLog battleLog() {
            return log;
        }

        /**
         * Keeps on this town what the action itself says. Every action is acknowledged: the client has checked its rules.
         */
        synchronized boolean apply(Action action) {
            long time = action.time.getTime();
            BuildingData building = findBuilding(action.elementId);
            switch (action.command) {
                case PLACE_BUILDING: {
                    BuildingData placed = new BuildingData();
                    placed.id = action.elementId;
                    placed.type = BuildingType.valueOf(action.extra);
                    placed.level = 1;
                    placed.position = action.position;
                    long buildTime = BuildingStats.getBuildTime(placed.type, 1);
                    if (buildTime > 0) {
                        placed.buildEndTime = new Date(time + buildTime);
                        placed.upgradeEndTime = buildTime;
                    }
                    placed.timerTotalTime = new Date(Math.max(time, time + buildTime));
                    world.buildings.add(placed);
                    break;
                }
                case MOVE_BUILDING:
                    if (building != null) {
                        building.position = action.position;
                    }
                    break;
                case COMPLETE_BUILD:
                case FINISH_BUILD:
                    if (building != null) {
                        building.buildEndTime = new Date(0);
                        building.upgradeEndTime = 0L;
                        if (action.command == ActionType.FINISH_BUILD) {
                            building.timerTotalTime = new Date(time);
                        }
                    }
                    break;
                case CANCEL_BUILD:
                    world.buildings.remove(building);
                    break;
                case UPGRADE:
                    if (building != null) {
                        long upgradeTime = BuildingStats.getBuildTime(building.type, building.level + 1);
                        building.lastCollectionTime = new Date(time + upgradeTime);
                        building.upgradeEndTime = upgradeTime;
                        building.timerTotalTime = new Date(time);
                        building.workerCount = 0;
                        building.boostEndTime = new Date(0);
                    }
                    break;
                case COMPLETE_UPGRADE:
                case FINISH_UPGRADE:
                    if (building != null) {
                        building.level = building.level + 1;
                        building.timerTotalTime = action.command == ActionType.FINISH_UPGRADE ? new Date(time) : building.lastCollectionTime;
                        building.lastCollectionTime = new Date(0);
                        building.upgradeEndTime = 0L;
                        if (!building.unitQueue.isEmpty()) {
                            startTraining(building, time);
                        }
                    }
                    break;
                case CANCEL_UPGRADE:
                    if (building != null) {
                        building.lastCollectionTime = new Date(0);
                        building.upgradeEndTime = 0L;
                        building.timerTotalTime = new Date(time);
                    }
                    break;
                case COLLECT_GOLD:
                case COLLECT_IRON:
                    if (building != null) {
                        building.timerTotalTime = new Date(time);
                        building.workerCount = 0;
                    }
                    break;
                case BOOST:
                    if (building != null) {
                        building.trainStartTime = new Date(time + (building.type == BuildingType.BARRACKS ? 45 * MINUTE : 6 * HOUR));
                    }
                    break;
                case TRAIN_UNIT:
                case UNTRAIN_UNIT:
                    if (building != null) {
                        String[] unit = action.extra.split(",");
                        queue(building, UnitType.valueOf(unit[0]), Integer.parseInt(unit[1]) * (action.command == ActionType.TRAIN_UNIT ? 1 : -1), time);
                    }
                    break;
                case COMPLETE_UNITS:
                case FINISH_UNITS:
                    if (building != null) {
                        completeUnits(building, time, action.command == ActionType.FINISH_UNITS);
                    }
                    break;
                case RESEARCH: {
                    UnitType unit = UnitType.valueOf(action.extra);
                    world.researchType = unit;
                    world.researchLevel = unitLevel(unit) + 1;
                    world.researchEndTime = new Date(time + UnitStats.getResearchTime(unit, world.researchLevel));
                    if (building != null) {
                        building.upgradeEndTime = UnitStats.getResearchTime(unit, world.researchLevel);
                    }
                    break;
                }
                case COMPLETE_RESEARCH:
                case FINISH_RESEARCH:
                    world.unitLevels.put(world.researchType, world.researchLevel);
                    world.researchType = UnitType.DEFAULT;
                    world.researchLevel = 0;
                    world.researchEndTime = new Date(0);
                    if (building != null) {
                        building.upgradeEndTime = 0L;
                    }
                    break;
                case REMOVE_OBSTACLE:
                case CANCEL_OBSTACLE:
                case COMPLETE_OBSTACLE: {
                    ObstacleDataMessage obstacle = findObstacle(action.elementId);
                    if (obstacle != null && action.command == ActionType.COMPLETE_OBSTACLE) {
                        world.obstacles.remove(obstacle);
                    } else if (obstacle != null) {
                        long removalTime = ObstacleStats.getRemovalTime(obstacle.type);
                        boolean clearing = action.command == ActionType.REMOVE_OBSTACLE;
                        obstacle.clearEndTime = new Date(clearing ? time + removalTime : 0);
                        obstacle.timerTotalTime = clearing ? removalTime : 0L;
                    }
                    break;
                }
                case BUY_ONE_DAY_SHIELD:
                case BUY_TWO_DAY_SHIELD:
                case BUY_ONE_WEEK_SHIELD: {
                    long end = user.shieldEndTime == null ? 0L : user.shieldEndTime.getTime();
                    int days = action.command == ActionType.BUY_ONE_DAY_SHIELD ? 1 : action.command == ActionType.BUY_TWO_DAY_SHIELD ? 2 : 7;
                    user.shieldEndTime = new Date((end == 0L ? time : end) + days * 24 * HOUR);
                    extra.lastShieldPurchases.put(action.command, time);
                    break;
                }
                default:
                    break;
            }
            return true;
        }

        /**
         * Adds units to the barracks' queue, or takes them off it when the count is negative, as the client's queue does.
         */
        private void queue(BuildingData barracks, UnitType type, int count, long time) {
            int index = 0;
            boolean firstDone = false;
            for (UnitSummary next : barracks.unitQueue) {
                if (next.type == type) {
                    next.count = next.count + count;
                    if (next.count <= 0) {
                        barracks.unitQueue.remove(next);
                        firstDone = index == 0;
                    }
                    break;
                }
                index++;
            }
            if (count > 0 && index == barracks.unitQueue.size()) {
                UnitSummary next = new UnitSummary();
                next.type = type;
                next.count = count;
                next.level = unitLevel(type);
                barracks.unitQueue.add(next);
            }
            if (barracks.unitQueue.isEmpty()) {
                barracks.boostEndTime = new Date(0);
                barracks.upgradeEndTime = 0L;
            } else if (count > 0 ? barracks.boostEndTime.getTime() == 0L : firstDone) {
                startTraining(barracks, time);
            }
        }

        private void startTraining(BuildingData barracks, long time) {
            barracks.boostEndTime = new Date(time);
            barracks.upgradeEndTime = trainTime(barracks.unitQueue.get(0).type, barracks, time);
        }

        /**
         * Moves the units whose training has ended by then (or all, when finished with diamonds) from the barracks' queue
         * into the war camps, as far as the camps have room: the action doesn't say which, so this follows the training
         * times of the game's tables as the client does.
         */
        private void completeUnits(BuildingData barracks, long time, boolean all) {
            long start = barracks.boostEndTime.getTime();
            long progress = time - start;
            long elapsed = 0L;
            int room = -armySize();
            for (BuildingData camp : world.buildings) {
                if (camp.type == BuildingType.WAR_CAMP && camp.buildEndTime.getTime() == 0L) {
                    room += BuildingStats.getCapacity(BuildingType.WAR_CAMP, camp.level);
                }
            }
            Iterator<UnitSummary> queued = barracks.unitQueue.iterator();
            done: while (start != 0L && queued.hasNext()) {
                UnitSummary next = queued.next();
                for (; next.count > 0; next.count = next.count - 1) {
                    long trainTime = trainTime(next.type, barracks, (all ? time : start) + elapsed);
                    if (!all && progress < trainTime || UnitStats.getHousingSpace(next.type) > room) {
                        break done;
                    }
                    progress -= trainTime;
                    elapsed += trainTime;
                    room -= UnitStats.getHousingSpace(next.type);
                    addUnit(next.type);
                }
                queued.remove();
            }
            if (barracks.unitQueue.isEmpty()) {
                barracks.boostEndTime = new Date(0);
                barracks.upgradeEndTime = 0L;
            } else {
                startTraining(barracks, time);
            }
        }

        /**
         * A trained unit, at home in the war camp with the most room, as the client puts it.
         */
        private void addUnit(UnitType type) {
            BuildingData home = null;
            int mostRoom = Integer.MIN_VALUE;
            long id = 1L;
            for (BuildingData camp : world.buildings) {
                if (camp.type == BuildingType.WAR_CAMP) {
                    int room = BuildingStats.getCapacity(BuildingType.WAR_CAMP, camp.level);
                    for (UnitData unit : world.units) {
                        room -= unit.buildingId == camp.id ? UnitStats.getHousingSpace(unit.type) : 0;
                    }
                    if (room >= mostRoom) {
                        mostRoom = room;
                        home = camp;
                    }
                }
            }
            for (UnitData unit : world.units) {
                id = Math.max(id, unit.unitId + 1);
            }
            UnitData unit = new UnitData();
            unit.unitId = id;
            unit.type = type;
            unit.level = unitLevel(type);
            unit.buildingId = home == null ? 0L : home.id;
            unit.position = home == null ? new Position() : home.position;
            world.units.add(unit);
        }

        private int armySize() {
            int size = 0;
            for (UnitData unit : world.units) {
                size += UnitStats.getHousingSpace(unit.type);
            }
            return size;
        }

        private long trainTime(UnitType type, BuildingData barracks, long time) {
            long trainTime = UnitStats.getTrainingTime(type);
            return barracks.trainStartTime.getTime() > time ? trainTime / 4 : trainTime;
        }

        private int unitLevel(UnitType type) {
            Integer level = world.unitLevels.get(type);
            return level == null ? 1 : level;
        }

        /**
         * Keeps what the player's name, tutorial and rating messages say.
         */
        synchronized void keep(Message message) {
            if (message instanceof SetPlayerNameMessage) {
                user.userName = ((SetPlayerNameMessage) message).name;
            } else if (message instanceof UpdateTutorialState) {
                extra.tutorialStep = ((UpdateTutorialState) message).newStep;
                extra.tutorialStepUpdateTime = ((UpdateTutorialState) message).timestamp;
            } else if (message instanceof RatedAppMessage) {
                extra.ratedApp = true;
            }
        }

        private BuildingData findBuilding(long id) {
            for (BuildingData building : world.buildings) {
                if (building.id == id) {
                    return building;
                }
            }
            return null;
        }

        private ObstacleDataMessage findObstacle(long id) {
            for (ObstacleDataMessage obstacle : world.obstacles) {
                if (obstacle.obstacleId == id) {
                    return obstacle;
                }
            }
            return null;
        }
    }
}
