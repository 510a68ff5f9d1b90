/*
 * Part of the game server stand-in (see GameServer): the battles. Opponents for multiplayer matches (the other players'
 * towns with a defence, and three computer-made towns, always among them), the campaign levels, the attacks the clients
 * report, kept with the town as it was matched so that they can be replayed, and each defender's battle log.
 */
package com.prirevik.gameserver;

import com.prirevik.greedforgloryt1.game.building.ResourceEconomy;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.net.message.Action;
import com.prirevik.greedforgloryt1.net.message.AttackMessage;
import com.prirevik.greedforgloryt1.net.message.BattleMessage;
import com.prirevik.greedforgloryt1.net.message.BuildingData;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.FindMatchResponse;
import com.prirevik.greedforgloryt1.net.message.LevelData;
import com.prirevik.greedforgloryt1.net.message.LevelStatus;
import com.prirevik.greedforgloryt1.net.message.MessageRegistry;
import com.prirevik.greedforgloryt1.net.message.SinglePlayerAttack;
import com.prirevik.greedforgloryt1.net.message.UnitData;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.net.message.UserData;
import com.prirevik.greedforgloryt1.net.message.ViewBattleResponse;
import com.prirevik.greedforgloryt1.net.message.WorldData;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.net.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Battles {
    private static final String[] OPPONENT_NAMES = {"Grimgor's Camp", "Red Fang Hold", "Skullcrag"};
    private static final int LEVELS = 5;

    private final Map<Long, Towns.Town> towns = new LinkedHashMap<Long, Towns.Town>();
    private final Map<Long, Match> matches = new HashMap<Long, Match>();
    private final Map<Long, Battle> battles = new HashMap<Long, Battle>();
    private long nextBattleId = 1;
    private int nextOpponent;

    /**
     * Computer-made opponents, so that there is always someone to attack: a town centre, storages and mines holding
     * loot, and more defences in each.
     */
    Battles() {
        for (int i = 0; i < OPPONENT_NAMES.length; i++) {
            Towns.Town town = new Towns.Town(1000000L + i);
            town.user.userName = OPPONENT_NAMES[i];
            town.user.gold = 4000 + 3000 * i;
            town.user.iron = 4000 + 3000 * i;
            town.user.level = 2 + i;
            town.user.glory = 100 * i;
            town.world.buildings.clear();
            town.world.obstacles.clear();
            fortify(town.world, BuildingType.TOWN_CENTER, 1 + i, i);
            towns.put(town.world.userId, town);
        }
    }

    /**
     * The buildings of a computer-made town or campaign level around its centre building, more defences the higher the
     * level.
     */
    private static void fortify(WorldData world, BuildingType centre, int level, int defences) {
        long now = System.currentTimeMillis();
        add(world, centre, level, 0f, 0f, now);
        add(world, BuildingType.GOLD_HOARD, level, 4.5f, 0.5f, now);
        add(world, BuildingType.IRON_PIT, level, -4.5f, 0.5f, now);
        if (centre == BuildingType.TOWN_CENTER) {
            // mines only in players' towns: the campaign keeps its loot in the stronghold and the storages
            add(world, BuildingType.GOLD_MINE, level, 0.5f, 4.5f, now - 3 * 3600000L);
            add(world, BuildingType.IRON_QUARRY, level, 0.5f, -4.5f, now - 3 * 3600000L);
        }
        add(world, BuildingType.BALLISTA, 1, 4.5f, 4.5f, now);
        BuildingType[] more = {BuildingType.ARCHER_TOWER, BuildingType.WIZARD_SPIRE, BuildingType.TREBUCHET,
            BuildingType.BALLISTA};
        float[][] places = {{-4.5f, -4.5f}, {4.5f, -4.5f}, {-4.5f, 4.5f}, {-8.5f, 0.5f}};
        for (int i = 0; i < Math.min(defences, more.length); i++) {
            add(world, more[i], 1, places[i][0], places[i][1], now);
        }
    }

    private static void add(WorldData world, BuildingType type, int level, float x, float y, long lastCollection) {
        BuildingData building = new BuildingData();
        building.id = (long) world.buildings.size() + 1;
        building.type = type;
        building.level = level;
        building.position.x = x;
        building.position.y = y;
        building.timerTotalTime = new Date(lastCollection);
        world.buildings.add(building);
    }

    /**
     * Joins a player's town to the battles at login: it can be matched, and it gets the campaign levels when it has none.
     */
    synchronized void boot(Towns.Town town) {
        towns.put(town.world.userId, town);
        synchronized (town) {
            for (int i = town.extra.levelStatuses.size(); i < LEVELS; i++) {
                LevelData level = level(i);
                LevelStatus status = new LevelStatus();
                status.nameKey = level.nameKey;
                status.position = level.position;
                status.goldReward = level.goldReward;
                status.ironReward = level.ironReward;
                status.diamondReward = level.diamondReward;
                town.extra.levelStatuses.add(status);
            }
        }
    }

    /**
     * FindMatch: the next town with a defence that isn't the attacker's, in turn, as it is now.
     */
    synchronized FindMatchResponse findMatch(Towns.Town attacker) throws IOException {
        List<Towns.Town> candidates = new ArrayList<Towns.Town>();
        for (Towns.Town town : towns.values()) {
            if (town != attacker && hasDefence(town)) {
                candidates.add(town);
            }
        }
        return match(attacker, candidates.get(nextOpponent++ % candidates.size()), 0L);
    }

    /**
     * Revenge: the town of the player who attacked in the battle of this id.
     */
    synchronized FindMatchResponse revenge(Towns.Town attacker, long targetUserId, long battleId) throws IOException {
        Towns.Town target = towns.get(targetUserId);
        return target == null ? findMatch(attacker) : match(attacker, target, battleId);
    }

    /**
     * The target town as it is now, without its units: they stay at home, and the attacker meets its buildings only.
     */
    private FindMatchResponse match(Towns.Town attacker, Towns.Town target, long revengeOf) throws IOException {
        Match match = new Match();
        synchronized (target) {
            match.user = copy(target.user);
            match.world = copy(target.world);
        }
        match.world.units.clear();
        match.revengeOf = revengeOf;
        matches.put(attacker.world.userId, match);
        FindMatchResponse response = new FindMatchResponse();
        response.userData = match.user;
        response.worldData = match.world;
        response.userID = target.world.userId;
        response.startTime = new Date();
        return response;
    }

    private static boolean hasDefence(Towns.Town town) {
        synchronized (town) {
            for (BuildingData building : town.world.buildings) {
                if (BuildingStats.isDefenseBuilding(building.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A deep copy, through the game's own codec, so that a town kept for a replay doesn't change with its owner's town.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Message> T copy(T message) throws IOException {
        BackpatchOutputStream out = new BackpatchOutputStream();
        message.write(out);
        return (T) MessageRegistry.getInstance().create(new MarkableInputStream(out.toByteArray()));
    }

    /**
     * Attack: kept with the matched town; the units placed are spent, the loot moves from the defender to the attacker,
     * and the defender's battle log lists it (revenge allowed, replay available). A revenge is no longer offered in the
     * attacker's own battle log.
     */
    synchronized void attack(Towns.Town attacker, AttackMessage attack) {
        Match match = matches.remove(attacker.world.userId);
        Towns.Town defender = towns.get(attack.id);
        Battle battle = new Battle();
        battle.world = match != null ? match.world : defender != null ? defender.world : new WorldData();
        battle.start = attack.localStartTime;
        battle.end = attack.localEndTime;
        battle.placements = attack.placements;
        BattleMessage entry = new BattleMessage();
        entry.battleId = nextBattleId++;
        synchronized (attacker) {
            battle.units = spend(attacker.world, attack.placements);
            attacker.user.gold += attack.goldStolen;
            attacker.user.iron += attack.ironStolen;
            attacker.user.glory = Math.max(0, attacker.user.glory + attack.diamondsWon);
            entry.targetUserId = attacker.world.userId;
            entry.attackerName = attacker.user.userName;
            for (BattleMessage avenged : attacker.log.battles) {
                if (match != null && avenged.battleId == match.revengeOf) {
                    avenged.enabled = false;
                }
            }
        }
        battles.put(entry.battleId, battle);
        entry.gold = attack.goldStolen;
        entry.iron = attack.ironStolen;
        entry.medals = -attack.diamondsWon;
        entry.time = new Date();
        entry.enabled = true;
        entry.flags = 2;
        entry.units = summary(battle.units);
        if (defender != null) {
            synchronized (defender) {
                defender.user.gold = Math.max(0, defender.user.gold - attack.goldStolen);
                defender.user.iron = Math.max(0, defender.user.iron - attack.ironStolen);
                defender.user.glory = Math.max(0, defender.user.glory - attack.diamondsWon);
                defender.log.battles.add(0, entry);
            }
        }
    }

    /**
     * The attacker's units named by the placements, taken out of its town.
     */
    private static List<UnitData> spend(WorldData world, List<Action> placements) {
        List<UnitData> spent = new ArrayList<UnitData>();
        for (Action placement : placements) {
            for (UnitData unit : world.units) {
                if (unit.unitId.longValue() == placement.elementId) {
                    world.units.remove(unit);
                    spent.add(unit);
                    break;
                }
            }
        }
        return spent;
    }

    private static List<UnitSummary> summary(List<UnitData> units) {
        List<UnitSummary> summaries = new ArrayList<UnitSummary>();
        for (UnitData unit : units) {
            UnitSummary found = null;
            for (UnitSummary summary : summaries) {
                found = summary.type == unit.type ? summary : found;
            }
            if (found == null) {
                found = new UnitSummary();
                found.type = unit.type;
                found.count = 0;
                summaries.add(found);
            }
            found.count++;
        }
        return summaries;
    }

    /**
     * ViewBattle: the kept attack, for a replay.
     */
    synchronized ViewBattleResponse viewBattle(long battleId) {
        ViewBattleResponse response = new ViewBattleResponse();
        Battle battle = battles.get(battleId);
        response.battleId = battleId;
        if (battle != null) {
            response.world = battle.world;
            response.placements = battle.placements;
            response.combatStartTime = battle.start;
            response.combatEndTime = battle.end;
            response.deployedUnits = battle.units;
        }
        return response;
    }

    /**
     * GetLevel: the campaign level of this name key (LEVEL_1 to LEVEL_5, named in the campaign text bundle): an orc
     * stronghold with storages, mines and defences, and what it yields.
     */
    LevelData level(String nameKey) {
        return level(Integer.parseInt(nameKey.substring("LEVEL_".length())) - 1);
    }

    private static LevelData level(int index) {
        LevelData level = new LevelData();
        level.nameKey = "LEVEL_" + (index + 1);
        level.position = index;
        level.goldReward = 500 + 1000 * index;
        level.ironReward = 500 + 1000 * index;
        level.diamondReward = 3 + 3 * index;
        fortify(level.world, BuildingType.ORC_STRONGHOLD, 1, index);
        return level;
    }

    /**
     * SinglePlayerAttack: the level's stars (the best kept), the share of its loot taken and what is left, and the loot
     * and diamonds won, on the player's town.
     */
    void singlePlayerAttack(Towns.Town player, SinglePlayerAttack attack) {
        LevelData level = level(attack.nameKey);
        synchronized (player) {
            for (LevelStatus status : player.extra.levelStatuses) {
                if (status.nameKey.equals(attack.nameKey)) {
                    status.stars = Math.max(status.stars, attack.stars);
                    status.goldPercentageStolen += attack.goldStolen / (float) level.goldReward;
                    status.ironPercentageStolen += attack.ironStolen / (float) level.ironReward;
                    status.goldReward = (int) (level.goldReward * (1f - status.goldPercentageStolen));
                    status.ironReward = (int) (level.ironReward * (1f - status.ironPercentageStolen));
                    status.diamondReward = ResourceEconomy.starBonus(3, status.stars, level.diamondReward);
                }
            }
            spend(player.world, attack.placements);
            player.user.gold += attack.goldStolen;
            player.user.iron += attack.ironStolen;
            player.user.diamonds += attack.diamondsWon;
        }
    }

    /**
     * The town a client was matched with, as it was sent, and the battle it avenges (0 when none).
     */
    private static class Match {
        UserData user;
        WorldData world;
        long revengeOf;
    }

    /**
     * A kept attack: the town as it was matched, the placements and their time span, and the units placed.
     */
    private static class Battle {
        WorldData world;
        Date start;
        Date end;
        List<Action> placements;
        List<UnitData> units;
    }
}
