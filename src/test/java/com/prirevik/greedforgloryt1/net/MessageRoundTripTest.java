/*
 * Opens a loopback server socket, connects a grunt Connection to it with CompressingCodec, and
 * plays the server side by hand on the accepted socket. The client sends a BootData from bootData
 * and a long SetPlayerNameMessage. The test reads each frame as an int length followed by that
 * many bytes, passes the bytes through the codec's encode, and lets MessageRegistry build the
 * message. It then writes the same BootData back through decode and waits up to five seconds for
 * the client's handler to queue it. Messages are compared by the bytes writeBody produces for
 * them.
 */
package com.prirevik.greedforgloryt1.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BootData;
import com.prirevik.greedforgloryt1.net.message.BuildingData;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.LevelStatus;
import com.prirevik.greedforgloryt1.net.message.MessageRegistry;
import com.prirevik.greedforgloryt1.net.message.ObstacleDataMessage;
import com.prirevik.greedforgloryt1.net.message.ObstacleType;
import com.prirevik.greedforgloryt1.net.message.SetPlayerNameMessage;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.net.message.UnitData;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.Connection;
import com.prirevik.grunt.net.ConnectionBuilder;
import com.prirevik.grunt.net.ConnectionListener;
import com.prirevik.grunt.net.Message;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/**
 * Messages written by one side of a real socket pair are read back equal by the other, through the client's grunt connection
 * with {@link CompressingCodec} and {@link MessageRegistry} on one end and the same codec and registry on the other.
 */
public class MessageRoundTripTest {

    @Test
    public void messagesCrossTheSocketUnchangedBothWays() throws Exception {
        // The single-thread executor is given to the connection and shut down in finally, even
        // when an assertion fails.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        BlockingQueue<Message> clientReceived = new LinkedBlockingQueue<Message>();
        // Port 0 lets the system pick a free port, with a backlog of 1, bound to loopback. The
        // client is pointed at whatever port was chosen.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Connection client = new ConnectionBuilder(MessageRegistry.getInstance()).setHost("127.0.0.1")
                    .setPort(server.getLocalPort()).setExecutor(executor).setConnectTimeout(5000)
                    .setCodecClass(CompressingCodec.class).setListener(new ConnectionListener() {
                        public void onConnect(Connection connection) {
                        }

                        public void onDisconnect(Connection connection) {
                        }
                    }).build();
            // Every received message goes into a blocking queue, so the test thread can wait for
            // it with a timeout.
            client.addHandler(Message.class, (connection, message) -> clientReceived.add(message));
            client.open();
            try (Socket peer = server.accept()) {
                CompressingCodec serverCodec = new CompressingCodec();
                BootData boot = bootData();
                SetPlayerNameMessage name = new SetPlayerNameMessage();
                name.name = randomText(3000); // compresses to more than one 512 byte chunk

                client.send(boot);
                client.send(name);
                InputStream in = peer.getInputStream();
                // Frames are read in the order they were sent, boot first and then the name,
                // because both share one stream.
                BootData bootAtServer = (BootData) readFrame(in, serverCodec);
                assertArrayEquals(body(boot), body(bootAtServer));
                // Also checks a nested list inside the data. bootData gives the second building i
                // * 2 = 2 queued summaries.
                assertEquals(2, bootAtServer.worldData.buildings.get(1).unitQueue.size());
                assertEquals(name.name, ((SetPlayerNameMessage) readFrame(in, serverCodec)).name);

                writeFrame(peer.getOutputStream(), serverCodec, boot);
                // poll returns null after five seconds, which the next line turns into a failure
                // instead of a hang.
                Message atClient = clientReceived.poll(5, TimeUnit.SECONDS);
                assertNotNull(atClient);
                assertArrayEquals(body(boot), body(atClient));
            }
            // Reached only when everything above passed. The try-with-resources closes the server
            // socket in either case.
            client.close();
        }
        finally {
            executor.shutdownNow();
        }
    }

    /**
     * Fills a BootData with fixed values in its user, world and extra parts, including Dates,
     * enum-keyed maps and lists, so the byte comparison covers many field kinds. Building 0 is
     * TOWN_CENTER at level 2 with an empty queue. Building 1 is BARRACKS at level 3 holding two
     * KNIGHT summaries, with counts 3 + 0 = 3 and 3 + 1 = 4.
     */
    private static BootData bootData() {
        BootData boot = new BootData();
        boot.userId = 7L;
        boot.serverTime = 1386720000000L;
        boot.userData.gold = 1500;
        boot.userData.userName = "Tester";
        boot.userData.shieldEndTime = new Date(1386723600000L);
        boot.worldData.worldId = 11L;
        for (int i = 0; i < 2; i++) {
            BuildingData building = new BuildingData();
            building.id = 100L + i;
            building.type = i == 0 ? BuildingType.TOWN_CENTER : BuildingType.BARRACKS;
            building.level = 2 + i;
            building.position.x = 4f + i;
            building.position.y = 6.5f;
            building.buildEndTime = new Date(1386720000000L + i);
            building.upgradeEndTime = 3600000L;
            for (int j = 0; j < i * 2; j++) {
                UnitSummary summary = new UnitSummary();
                summary.type = UnitType.KNIGHT;
                summary.count = 3 + j;
                summary.level = 1;
                building.unitQueue.add(summary);
            }
            boot.worldData.buildings.add(building);
        }
        UnitData unit = new UnitData();
        unit.unitId = 5L;
        unit.type = UnitType.ELVEN_ARCHER;
        unit.buildingId = 101L;
        boot.worldData.units.add(unit);
        ObstacleDataMessage obstacle = new ObstacleDataMessage();
        obstacle.obstacleId = 9L;
        obstacle.type = ObstacleType.ROCK_2;
        boot.worldData.obstacles.add(obstacle);
        boot.worldData.unitLevels.put(UnitType.KNIGHT, 2);
        boot.userExtra.settings.put("music", 1);
        boot.userExtra.lastShieldPurchases.put(ActionType.BUY_ONE_DAY_SHIELD, 1386000000000L);
        boot.userExtra.tutorialStep = TutorialStep.END;
        LevelStatus level = new LevelStatus();
        level.nameKey = "LEVEL_1";
        level.stars = 2;
        boot.userExtra.levelStatuses.add(level);
        return boot;
    }

    private static String randomText(int length) {
        // Seed 1 makes the text the same on every run, built from letters a to z only.
        Random random = new Random(1);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append((char) ('a' + random.nextInt(26)));
        }
        return text.toString();
    }

    /**
     * Serializes just the body into a fresh buffer, so two messages are compared through their
     * serialized fields rather than by equals.
     */
    private static byte[] body(Message message) throws Exception {
        BackpatchOutputStream out = new BackpatchOutputStream();
        message.writeBody(out);
        return out.toByteArray();
    }

    private static Message readFrame(InputStream in, CompressingCodec codec) throws Exception {
        // The frame length comes first. readFully then blocks until exactly that many bytes have
        // arrived, or throws EOFException if the stream ends first.
        byte[] frame = new byte[StreamCodec.readInt(in)];
        new DataInputStream(in).readFully(frame);
        // The raw frame goes through codec.encode, and the result, wrapped in a
        // MarkableInputStream, is what MessageRegistry.create reads the message from.
        return MessageRegistry.getInstance().create(new MarkableInputStream(codec.encode(frame)));
    }

    private static void writeFrame(OutputStream out, CompressingCodec codec, Message message) throws Exception {
        BackpatchOutputStream buffer = new BackpatchOutputStream();
        // Uses write rather than writeBody, which mirrors what readFrame passes to
        // MessageRegistry.create.
        message.write(buffer);
        byte[] frame = codec.decode(buffer.toByteArray());
        // The length prefix is the size after decode, matching the order readFrame reads in. flush
        // sends the frame to the client straight away.
        StreamCodec.writeInt(out, frame.length);
        out.write(frame);
        out.flush();
    }
}
