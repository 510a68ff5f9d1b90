/*
 * Turns the message name at the head of a stream into a message object built from the bytes that
 * follow. create reads a name limited to 30, looks it up in a static name-to-id table, then
 * switches on the id to call that class's stream constructor, which parses the remainder. Names
 * not in the table give null. The table is filled once in the static initializer and only read
 * afterwards, and every caller shares the one instance from getInstance. Adding a message type
 * needs both a table entry and a matching switch case.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.MessageFactory;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MessageRegistry
implements MessageFactory {
    /**
     * Single shared factory; the private constructor stops other instances, and the object holds
     * no state of its own.
     */
    private static final MessageRegistry instance = new MessageRegistry();
    /**
     * Raw map from message name to boxed Integer id, so create must cast the value it gets back.
     */
    private static final Map typeIdsByName = new HashMap();

    static {
        // Ids run consecutively from 0 to 46, and each key is the same string the matching class
        // passes to its super constructor, for example "Logout1" in LogoutMessage and
        // "ObstacleData1" in ObstacleDataMessage.
        typeIdsByName.put("ClientInfo1", 0);
        typeIdsByName.put("BootData1", 1);
        typeIdsByName.put("ErrorReport1", 2);
        typeIdsByName.put("LoadTime1", 3);
        typeIdsByName.put("UpdateClient1", 4);
        typeIdsByName.put("SuccessResponse1", 5);
        typeIdsByName.put("ErrorResponse1", 6);
        typeIdsByName.put("UserData1", 7);
        typeIdsByName.put("UnitData1", 8);
        typeIdsByName.put("ObstacleData1", 9);
        typeIdsByName.put("Position1", 10);
        typeIdsByName.put("Action1", 11);
        typeIdsByName.put("ActionResponse1", 12);
        typeIdsByName.put("UnitSummary1", 13);
        typeIdsByName.put("FindMatch1", 14);
        typeIdsByName.put("GetWorld1", 15);
        typeIdsByName.put("FindMatchResponse1", 16);
        typeIdsByName.put("ResourceUpdate1", 17);
        typeIdsByName.put("IAPVerificationRequest1", 18);
        typeIdsByName.put("IAPVerificationResponse1", 19);
        typeIdsByName.put("IAPCompletePurchase1", 20);
        typeIdsByName.put("CombatBuildingExtra1", 21);
        typeIdsByName.put("Level1", 22);
        typeIdsByName.put("LevelStatus1", 23);
        typeIdsByName.put("SettingsSync1", 24);
        typeIdsByName.put("Revenge1", 25);
        typeIdsByName.put("Visit1", 26);
        typeIdsByName.put("ViewBattle1", 27);
        typeIdsByName.put("GetLevel1", 28);
        typeIdsByName.put("Notification1", 29);
        typeIdsByName.put("Ping1", 30);
        typeIdsByName.put("RecordTutorialStepComplete1", 31);
        typeIdsByName.put("UpdateTutorialState1", 32);
        typeIdsByName.put("Logout1", 33);
        typeIdsByName.put("PerfReport1", 34);
        typeIdsByName.put("SetPlayerName1", 35);
        typeIdsByName.put("RatedApp1", 36);
        typeIdsByName.put("WorldData1", 37);
        typeIdsByName.put("BuildingData1", 38);
        typeIdsByName.put("GameSync1", 39);
        typeIdsByName.put("GameSyncResponse1", 40);
        typeIdsByName.put("Attack1", 41);
        typeIdsByName.put("UserExtra1", 42);
        typeIdsByName.put("BattleLog1", 43);
        typeIdsByName.put("Battle1", 44);
        typeIdsByName.put("ViewBattleResponse1", 45);
        typeIdsByName.put("SinglePlayerAttack1", 46);
    }

    public static MessageRegistry getInstance() {
        return instance;
    }

    private MessageRegistry() {
    }

    @Override
    public Message create(MarkableInputStream in) throws IOException {
        // The name is consumed before the lookup, so the constructor chosen below starts reading
        // at the message body.
        String messageName = StreamCodec.readBoundedString(in, 30);
        Integer typeId = (Integer)typeIdsByName.get(messageName);
        // An unknown name returns null with the stream already advanced past the name, leaving the
        // caller to decide how to handle the rest.
        if (typeId == null) {
            return null;
        }
        // The id is unboxed here; for example "Notification1" gives 29, which reaches the
        // NotificationMessage(in) case.
        switch (typeId) {
            case 0: {
                return new ClientInfoMessage(in);
            }
            case 1: {
                return new BootData(in);
            }
            case 2: {
                return new ErrorReport(in);
            }
            case 3: {
                return new LoadTime(in);
            }
            case 4: {
                return new UpdateClient(in);
            }
            case 5: {
                return new SuccessResponse(in);
            }
            case 6: {
                return new ErrorResponse(in);
            }
            case 7: {
                return new UserData(in);
            }
            case 8: {
                return new UnitData(in);
            }
            case 9: {
                return new ObstacleDataMessage(in);
            }
            case 10: {
                return new Position(in);
            }
            case 11: {
                return new Action(in);
            }
            case 12: {
                return new ActionResponse(in);
            }
            case 13: {
                return new UnitSummary(in);
            }
            case 14: {
                return new FindMatch(in);
            }
            case 15: {
                return new GetWorld(in);
            }
            case 16: {
                return new FindMatchResponse(in);
            }
            case 17: {
                return new ResourceUpdateMessage(in);
            }
            case 18: {
                return new VerificationRequest(in);
            }
            case 19: {
                return new VerificationResponse(in);
            }
            case 20: {
                return new CompletePurchaseRequest(in);
            }
            case 21: {
                return new CombatBuildingExtra(in);
            }
            case 22: {
                return new LevelData(in);
            }
            case 23: {
                return new LevelStatus(in);
            }
            case 24: {
                return new SettingsSyncMessage(in);
            }
            case 25: {
                return new RevengeMessage(in);
            }
            case 26: {
                return new Visit(in);
            }
            case 27: {
                return new ViewBattle(in);
            }
            case 28: {
                return new GetLevel(in);
            }
            case 29: {
                return new NotificationMessage(in);
            }
            case 30: {
                return new PingMessage(in);
            }
            case 31: {
                return new RecordTutorialStepCompleteMessage(in);
            }
            case 32: {
                return new UpdateTutorialState(in);
            }
            case 33: {
                // Id 33 builds the logout message, whose constructor parses its own marker byte
                // and flag.
                return new LogoutMessage(in);
            }
            case 34: {
                return new PerfReportMessage(in);
            }
            case 35: {
                return new SetPlayerNameMessage(in);
            }
            case 36: {
                return new RatedAppMessage(in);
            }
            case 37: {
                return new WorldData(in);
            }
            case 38: {
                return new BuildingData(in);
            }
            case 39: {
                return new GameSync(in);
            }
            case 40: {
                return new GameSyncResponse(in);
            }
            case 41: {
                return new AttackMessage(in);
            }
            case 42: {
                return new UserExtra(in);
            }
            case 43: {
                return new BattleLog(in);
            }
            case 44: {
                return new BattleMessage(in);
            }
            case 45: {
                return new ViewBattleResponse(in);
            }
            case 46: {
                return new SinglePlayerAttack(in);
            }
        }
        // Reached only by an id that is in the table but has no case; with the table as written,
        // every id from 0 to 46 has a case.
        return null;
    }
}
