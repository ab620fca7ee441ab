// Stand-in for the app's socket.io chat server (http://chat.app.example, socket.io 1.x protocol), on 127.0.0.2:80.
// Clients emit "clientsent" with one JSON text; the server answers on "clientreceived": a join (type 1011) puts the
// socket in its room and tells the room its viewer count (2021); a chat text (type 1) goes to the whole room, sender
// included. push(...) lets a test send a room what the real server pushes (7777 posts, 60011 stream switches).
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ChatServer {
    public static final String RECEIVE = "clientreceived", SEND = "clientsent";
    private final SocketIOServer server;
    volatile Store store;

    ChatServer(Store store) {
        this.store = store;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.2");
        config.setPort(80);
        server = new SocketIOServer(config);
        server.addEventListener(SEND, Object.class, (client, data, ack) -> onSend(client, String.valueOf(data)));
    }

    void start() {
        server.start();
    }

    void reset(Store store) {
        this.store = store;
    }

    private void onSend(SocketIOClient client, String text) {
        JsonObject in = JsonParser.parseString(text).getAsJsonObject();
        String room = in.has("roomId") ? in.get("roomId").getAsString() : "";
        int type = in.get("type").getAsInt();
        if (type == 1011) {
            client.joinRoom(room);
            JsonObject count = new JsonObject();
            count.addProperty("type", 2021);
            count.addProperty("message", String.valueOf(server.getRoomOperations(room).getClients().size()));
            push(room, count);
        } else if (type == 1) {
            JsonObject out = new JsonObject();
            out.addProperty("type", 1);
            for (String k : new String[]{"userId", "userName", "message", "userPortrait", "time"})
                if (in.has(k)) out.add(k, in.get(k));
            push(room, out);
        }
    }

    /** Sends one message to every socket in the room, as the real server pushes it. */
    public void push(String room, JsonObject message) {
        server.getRoomOperations(room).sendEvent(RECEIVE, message.toString());
    }
}
