/*
 * Part of the game server stand-in (see GameServer): the towns it keeps in memory, one per device, and what it keeps of
 * the client's actions: buildings placed, moved, built, upgraded or cancelled, and obstacles cleared, with the timers the
 * game's own tables give them.
 */
package com.prirevik.gameserver;

import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.data.obstacle.ObstacleStats;
import com.prirevik.greedforgloryt1.net.message.Action;
import com.prirevik.greedforgloryt1.net.message.BattleLog;
import com.prirevik.greedforgloryt1.net.message.BootData;
import com.prirevik.greedforgloryt1.net.message.BuildingData;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ObstacleDataMessage;
import com.prirevik.greedforgloryt1.net.message.ObstacleType;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.net.message.UserData;
import com.prirevik.greedforgloryt1.net.message.UserExtra;
import com.prirevik.greedforgloryt1.net.message.WorldData;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class Towns {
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
         * A starting town: its buildings finished, the tutorial done.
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
            extra.tutorialStep = TutorialStep.END;
            extra.previousTutorialStep = TutorialStep.END;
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
                    }
                    break;
                case COMPLETE_UPGRADE:
                case FINISH_UPGRADE:
                    if (building != null) {
                        building.level = building.level + 1;
                        building.lastCollectionTime = new Date(0);
                        building.upgradeEndTime = 0L;
                    }
                    break;
                case CANCEL_UPGRADE:
                    if (building != null) {
                        building.lastCollectionTime = new Date(0);
                        building.upgradeEndTime = 0L;
                    }
                    break;
                case REMOVE_OBSTACLE:
                case CANCEL_OBSTACLE:
                case COMPLETE_OBSTACLE: {
                    ObstacleDataMessage obstacle = findObstacle(action.elementId);
                    if (obstacle != null && action.command == com.prirevik.greedforgloryt1.net.message.ActionType.COMPLETE_OBSTACLE) {
                        world.obstacles.remove(obstacle);
                    } else if (obstacle != null) {
                        long removalTime = ObstacleStats.getRemovalTime(obstacle.type);
                        boolean clearing = action.command == com.prirevik.greedforgloryt1.net.message.ActionType.REMOVE_OBSTACLE;
                        obstacle.clearEndTime = new Date(clearing ? time + removalTime : 0);
                        obstacle.timerTotalTime = clearing ? removalTime : 0L;
                    }
                    break;
                }
                default:
                    break;
            }
            return true;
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
