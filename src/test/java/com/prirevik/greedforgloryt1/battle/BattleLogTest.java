/*
 * Starts the game against a GameServer through GameHarness. Before the game starts, a second
 * client logs in over a socket, takes revenge on the player's town and sends the record of a raid.
 * The tests share the static game and run in name order: a checks the battle record the client
 * got, b plays its replay at each speed, and c uses the revenge and then restarts the game to see
 * that the revenge stays used.
 */
package com.prirevik.greedforgloryt1.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.prirevik.gameserver.GameServer;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.desktop.GameHarness;
import com.prirevik.greedforgloryt1.desktop.Widgets;
import com.prirevik.greedforgloryt1.game.world.PlayerState;
import com.prirevik.greedforgloryt1.game.world.Town;
import com.prirevik.greedforgloryt1.net.CompressingCodec;
import com.prirevik.greedforgloryt1.net.message.Action;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.AttackMessage;
import com.prirevik.greedforgloryt1.net.message.BattleMessage;
import com.prirevik.greedforgloryt1.net.message.BootData;
import com.prirevik.greedforgloryt1.net.message.ClientInfoMessage;
import com.prirevik.greedforgloryt1.net.message.GetWorld;
import com.prirevik.greedforgloryt1.net.message.MessageRegistry;
import com.prirevik.greedforgloryt1.net.message.RevengeMessage;
import com.prirevik.greedforgloryt1.net.message.UnitData;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.net.message.WorldData;
import com.prirevik.greedforgloryt1.screens.AttackScreen;
import com.prirevik.greedforgloryt1.screens.ReplayScreen;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.Message;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.Date;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The battle log of a player whose town another player raided before the game started: the replay of the raid at each
 * speed, and the revenge, offered once.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleLogTest {
    /**
     * Shared by the tests in name order; c replaces it with the restarted game.
     */
    static MainGame game;
    /**
     * Set by raid during boot; c checks the revenge target against it.
     */
    static long rivalId;

    @BeforeClass
    public static void boot() throws Exception {
        // Play.arm readies the player's town on the server with a count of 5 and returns its boot
        // data, and raid then targets that user ID.
        game = GameHarness.start(server -> raid(server, Play.arm(server, GameHarness.DEVICE_ID, 5).userId));
    }

    /**
     * Another player, on the game's own protocol: it logs in, takes revenge on the player's town and sends the record
     * of its raid with three knights, as a game client does when the battle ends.
     */
    static void raid(GameServer server, long target) throws Exception {
        BootData rival = server.town("rival-device");
        rivalId = rival.userId;
        // This name is what test a expects as the battle's attackerName.
        rival.userData.userName = "Rival";
        AttackMessage attack = new AttackMessage();
        attack.id = target;
        // The raid starts a minute ago and ends 30 s later. The placements fall at +1 s, +2 s and
        // +3 s, inside that window.
        attack.localStartTime = new Date(System.currentTimeMillis() - 60000);
        attack.localEndTime = new Date(attack.localStartTime.getTime() + 30000);
        attack.goldStolen = 120;
        attack.ironStolen = 80;
        attack.stars = 1;
        attack.diamondsWon = 10;
        // Each knight joins the rival's units and is placed at x 8, y 2, 3 and 4. Test a expects
        // the three to be listed as one unit entry with count 3.
        for (int i = 0; i < 3; i++) {
            UnitData knight = new UnitData();
            // The IDs 500, 501 and 502 are unique, so each placement's elementId names exactly one
            // knight.
            knight.unitId = 500L + i;
            knight.type = UnitType.KNIGHT;
            knight.level = 1;
            rival.worldData.units.add(knight);
            Action placement = new Action();
            placement.command = ActionType.PLACE_UNIT;
            placement.elementId = knight.unitId;
            placement.position.x = 8f;
            placement.position.y = 2f + i;
            placement.time = new Date(attack.localStartTime.getTime() + 1000 * (i + 1));
            attack.placements.add(placement);
        }
        ClientInfoMessage login = new ClientInfoMessage();
        login.advertisingId = "rival-device";
        RevengeMessage revenge = new RevengeMessage();
        revenge.toAttackUserId = target;
        try (Socket socket = new Socket("localhost", server.getPort())) {
            CompressingCodec codec = new CompressingCodec();
            // The login names the rival by the advertising ID the town was made with. Revenge and
            // the attack record follow, and GetWorld comes last: the read loop below waits for its
            // WorldData reply, so raid does not return before the server has answered.
            for (Message message : new Message[] {login, revenge, attack, new GetWorld()}) {
                BackpatchOutputStream buffer = new BackpatchOutputStream();
                message.write(buffer);
                // Each message is written into a BackpatchOutputStream, passed through the codec's
                // decode, and sent as a frame after its int length. Replies go the other way
                // through encode.
                byte[] frame = codec.decode(buffer.toByteArray());
                StreamCodec.writeInt(socket.getOutputStream(), frame.length);
                socket.getOutputStream().write(frame);
            }
            InputStream in = socket.getInputStream();
            Message reply;
            do {
                // Each reply frame has a length in front; readFully blocks until the whole frame
                // has arrived, and replies other than WorldData are dropped.
                byte[] frame = new byte[StreamCodec.readInt(in)];
                new DataInputStream(in).readFully(frame);
                reply = MessageRegistry.getInstance().create(new MarkableInputStream(codec.encode(frame)));
            } while (!(reply instanceof WorldData));
        }
    }

    static BattleMessage logged() {
        // Only the one raid is expected, so the first battle in the pending message is it.
        return game.getPendingMessage().battles.get(0);
    }

    /** The replay speed button, tapped: its new label. */
    static String speedUp() throws Exception {
        // The widget is found, tapped and read on the game thread; onGameThread returns the label
        // to the test thread.
        return GameHarness.onGameThread(() -> {
            TextButton speed = (TextButton) Play.withListener(game, "ReplaySpeedListener");
            Play.change(speed);
            return speed.getText().toString();
        });
    }

    @Test
    public void a_theBattleLogListsTheRaidWithReplayAndRevenge() throws Exception {
        BattleMessage battle = GameHarness.onGameThread(BattleLogTest::logged);
        assertEquals("Rival", battle.attackerName);
        // 120 is the goldStolen that raid set.
        assertEquals(120, (int) battle.gold);
        assertEquals(-10, (int) battle.medals);
        assertEquals(2, (int) battle.flags);
        assertTrue(battle.enabled);
        assertEquals(3, (int) battle.units.get(0).count);
    }

    @Test
    public void b_replayShowsTheRaidAtEachSpeed() throws Exception {
        GameHarness.onGameThread(() -> {
            // The wait below holds until the screen is a ReplayScreen with its replayEvents
            // loaded.
            Play.change(Play.withListener(game, "ShowPanelListener"));
            return null;
        });
        GameHarness.onGameThread(() -> {
            Play.change(Play.withListener(game, "ExitListener"));
            return null;
        });
        GameHarness.waitFor(() -> game.getScreen() instanceof ReplayScreen && Widgets.field(game.getScreen(), "replayEvents") != null, 20);
        ReplayScreen replay = (ReplayScreen) game.getScreen();
        // The replay town gets children once the replay has placed something, so speed is changed
        // only after playback has begun.
        GameHarness.waitFor(() -> Widgets.<Town>field(replay, "town").hasChildren(), 10);
        // The speed label goes 1x, then 2x, then 4x, and back to 1x, which the tap after the
        // replay ends confirms.
        assertEquals("2x", speedUp());
        assertEquals("4x", speedUp());
        long before = GameHarness.onGameThread(() -> Widgets.<Long>field(replay, "remainingTime"));
        Thread.sleep(1000);
        // At 4x, one second of wall time should take more than 3000 ms off the replay's remaining
        // time: about 4000 ms is expected, with some slack.
        assertTrue(before - GameHarness.onGameThread(() -> Widgets.<Long>field(replay, "remainingTime")) > 3000);
        GameHarness.waitFor(() -> Widgets.field(replay, "finished"), 20);
        assertEquals("1x", speedUp());
        // Returns to the town so that test c starts from there.
        Play.returnHome(game);
    }

    @Test
    public void c_revengeAttacksTheRaidersTownOnce() throws Exception {
        GameHarness.onGameThread(() -> {
            Play.change(Play.withListener(game, "ShowPanelListener"));
            Play.change(Play.withListener(game, "StartBattleListener"));
            return null;
        });
        GameHarness.waitFor(() -> game.getScreen() instanceof AttackScreen && Widgets.field(game.getScreen(), "battle") != null, 20);
        AttackScreen revenge = (AttackScreen) game.getScreen();
        // The revenge must target the rival that raided the town during boot.
        assertEquals(rivalId, (long) GameHarness.onGameThread(() -> Widgets.<PlayerState>field(revenge, "battle").getPlayerId()));
        // The battle is already disabled once the revenge starts, before this battle ends.
        assertFalse(GameHarness.onGameThread(BattleLogTest::logged).enabled);
        GameHarness.onGameThread(() -> {
            Play.click(Play.withListener(game, "DeployCheckedClickListener"));
            Play.tap(revenge, -10f, -8f);
            return null;
        });
        // ForwardChangeListener and then the popup's yes end the battle, each in its own
        // game-thread call.
        for (String listener : new String[] {"ForwardChangeListener", "ConfirmPopupYesListener"}) {
            GameHarness.onGameThread(() -> {
                Play.change(Play.withListener(game, listener));
                return null;
            });
        }
        Play.returnHome(game);
        // After a restart against the same server the revenge is still disabled, so the used state
        // comes back from the server.
        game = GameHarness.restart();
        assertFalse(GameHarness.onGameThread(BattleLogTest::logged).enabled);
    }
}
