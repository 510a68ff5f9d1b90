/*
 * Game server stand-in: a plain replacement for the game's backend, which can't be had. It speaks the client's own protocol
 * (grunt frames, CompressingCodec, the net.message classes) over TCP on this machine, keeps each device's town in memory
 * and answers each request with the reply the client waits for. It checks none of the client's actions: it keeps what
 * each one says, and works out from the game's tables only what an action leaves to the server (see Towns); the battles'
 * loot and the campaign's stars it takes as the client reports them (see Battles).
 * Start it with `mvn exec:java -Dexec.mainClass=com.prirevik.gameserver.GameServer`; it listens on the port of the
 * gfg.server setting (see ServerConfig), 10010 by default.
 */
package com.prirevik.gameserver;

import com.prirevik.greedforgloryt1.ServerConfig;
import com.prirevik.greedforgloryt1.net.CompressingCodec;
import com.prirevik.greedforgloryt1.net.message.ActionResponse;
import com.prirevik.greedforgloryt1.net.message.AttackMessage;
import com.prirevik.greedforgloryt1.net.message.BattleLog;
import com.prirevik.greedforgloryt1.net.message.BootData;
import com.prirevik.greedforgloryt1.net.message.ClientInfoMessage;
import com.prirevik.greedforgloryt1.net.message.FindMatch;
import com.prirevik.greedforgloryt1.net.message.GameSync;
import com.prirevik.greedforgloryt1.net.message.GameSyncResponse;
import com.prirevik.greedforgloryt1.net.message.GetLevel;
import com.prirevik.greedforgloryt1.net.message.GetWorld;
import com.prirevik.greedforgloryt1.net.message.MessageRegistry;
import com.prirevik.greedforgloryt1.net.message.PingMessage;
import com.prirevik.greedforgloryt1.net.message.VerificationRequest;
import com.prirevik.greedforgloryt1.net.message.VerificationResponse;
import com.prirevik.greedforgloryt1.net.message.RevengeMessage;
import com.prirevik.greedforgloryt1.net.message.SinglePlayerAttack;
import com.prirevik.greedforgloryt1.net.message.ViewBattle;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.Message;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GameServer {
    private static final Logger LOG = Logger.getLogger(GameServer.class.getName());

    final Towns towns = new Towns();
    private final Set<Socket> clients = Collections.newSetFromMap(new WeakHashMap<Socket, Boolean>());
    final Battles battles = new Battles();
    private final ServerSocket serverSocket;

    public GameServer(int port) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        String[] hostAndPort = ServerConfig.MAIN.split(":");
        GameServer server = new GameServer(hostAndPort.length == 2 ? Integer.parseInt(hostAndPort[1]) : 10010);
        LOG.info("Game server stand-in listening on port " + server.getPort());
        server.run();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Accepts clients until the server is closed, each served on its own thread.
     */
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> serve(socket), "client " + socket.getPort());
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    LOG.log(Level.WARNING, "Accept failed", e);
                }
            }
        }
    }

    /**
     * The stored town of this device (made now if the device is new), as the boot data it will get: live, so that a test
     * can arrange it before the game connects.
     */
    public BootData town(String deviceId) {
        Towns.Town town = towns.boot(deviceId);
        battles.boot(town);
        return town.bootData();
    }

    /**
     * The battle log the server keeps for this device's town, live, so that a test can arrange an attack on it.
     */
    public BattleLog battleLog(String deviceId) {
        return towns.boot(deviceId).battleLog();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    /**
     * Ends the connections of the clients now connected, as the server going away does; new clients are still taken.
     */
    public void dropClients() throws IOException {
        synchronized (clients) {
            for (Socket socket : clients) {
                socket.close();
            }
        }
    }

    private void serve(Socket socket) {
        synchronized (clients) {
            clients.add(socket);
        }
        try (Socket s = socket) {
            Client client = new Client(s.getOutputStream());
            InputStream in = s.getInputStream();
            while (true) {
                byte[] frame;
                try {
                    frame = new byte[StreamCodec.readInt(in)];
                } catch (EOFException end) {
                    break;
                }
                new DataInputStream(in).readFully(frame);
                Message message = MessageRegistry.getInstance().create(new MarkableInputStream(client.codec.encode(frame)));
                if (message != null) {
                    handle(client, message);
                }
            }
        } catch (IOException | RuntimeException e) {
            LOG.log(Level.WARNING, "Client connection ended", e);
        }
    }

    /**
     * Answers one request; whatever the client only reports is read and left alone.
     */
    void handle(Client client, Message message) throws IOException {
        if (message instanceof ClientInfoMessage) {
            client.town = towns.boot(((ClientInfoMessage) message).advertisingId);
            battles.boot(client.town);
            client.send(client.town.battleLog());
            client.send(client.town.bootData());
        } else if (client.town == null) {
            LOG.info("Ignoring " + message.getMessageType() + " before ClientInfo");
        } else if (message instanceof GameSync) {
            GameSyncResponse response = new GameSyncResponse();
            for (com.prirevik.greedforgloryt1.net.message.Action action : ((GameSync) message).actions) {
                ActionResponse ack = new ActionResponse();
                ack.actionId = action.actionId;
                ack.success = client.town.apply(action);
                response.responses.add(ack);
            }
            client.send(response);
        } else if (message instanceof GetWorld) {
            client.send(client.town.worldData());
        } else if (message instanceof FindMatch) {
            client.send(battles.findMatch(client.town));
        } else if (message instanceof RevengeMessage) {
            RevengeMessage revenge = (RevengeMessage) message;
            client.send(battles.revenge(client.town, revenge.toAttackUserId, revenge.battleId));
        } else if (message instanceof AttackMessage) {
            battles.attack(client.town, (AttackMessage) message);
        } else if (message instanceof GetLevel) {
            client.send(battles.level(((GetLevel) message).nameKey));
        } else if (message instanceof SinglePlayerAttack) {
            battles.singlePlayerAttack(client.town, (SinglePlayerAttack) message);
        } else if (message instanceof ViewBattle) {
            client.send(battles.viewBattle(((ViewBattle) message).battleId));
        } else if (message instanceof PingMessage) {
            PingMessage pong = new PingMessage();
            pong.sentTime = ((PingMessage) message).sentTime;
            client.send(pong);
        } else if (message instanceof VerificationRequest) {
            // No store can be asked here: every purchase is answered unpaid
            VerificationResponse unpaid = new VerificationResponse();
            unpaid.purchaseData = ((VerificationRequest) message).signedData;
            client.send(unpaid);
        } else {
            client.town.keep(message);
        }
    }

    /**
     * One connected game client: its socket, its codec and the town it plays.
     */
    static class Client {
        final CompressingCodec codec = new CompressingCodec();
        final OutputStream out;
        Towns.Town town;

        Client(OutputStream out) {
            this.out = out;
        }

        synchronized void send(Message message) throws IOException {
            BackpatchOutputStream buffer = new BackpatchOutputStream();
            synchronized (town) {
                message.write(buffer);
            }
            byte[] frame = codec.decode(buffer.toByteArray());
            StreamCodec.writeInt(out, frame.length);
            out.write(frame);
            out.flush();
        }
    }
}
