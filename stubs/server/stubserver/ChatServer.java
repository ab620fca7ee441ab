// Stand-in for the app's socket.io chat server (http://chat.app.example, socket.io 1.x protocol), on 127.0.0.2:80.
// Clients emit "clientsent" with one JSON text; the server answers on "clientreceived": a join (type 1011) puts the
// socket in its room and tells the room its viewer count (2021); a chat text (type 1) goes to the whole room, sender
// included, and is kept as a comment on the room (articleComments, read back by comment/list as the chat history).
// push(...) lets a test send a room what the real server pushes (7777 posts, 60011 stream switches).
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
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
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addEventListener(SEND, Object.class, (client, data, ack) -> onSend(client, String.valueOf(data)));
    }

    void start() {
        server.start();
    }

    /** A fresh start: the new store, and every socket dropped (a client that reconnects is in no room until it joins). */
    void reset(Store store) {
        this.store = store;
        for (SocketIOClient c : server.getAllClients()) c.disconnect();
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
            keep(room, in);
        }
    }

    /** Stores a chat text as the room's newest comment, by the sender the message names. */
    private void keep(String room, JsonObject in) {
        String text = in.has("message") ? in.get("message").getAsString() : "";
        if (text.trim().isEmpty()) return;
        JsonObject c = new JsonObject();
        c.addProperty("id", Long.parseLong(store.nextId()));
        c.addProperty("userId", in.has("userId") ? in.get("userId").getAsString() : "");
        c.addProperty("globalID", room);
        c.addProperty("pid", 0);
        c.addProperty("articleType", 1);
        c.addProperty("commentContent", text);
        c.addProperty("supportCnt", 0);
        long ms = in.has("time") && in.get("time").getAsString().matches("\\d+") ? in.get("time").getAsLong() : System.currentTimeMillis();
        c.addProperty("createTimeStamp", ms / 1000);
        c.addProperty("sourceType", 1);
        c.addProperty("status", 1);
        c.add("imgs", new JsonArray());
        if (in.has("userName")) c.addProperty("nickName", in.get("userName").getAsString());
        if (in.has("userPortrait")) c.addProperty("portrait", in.get("userPortrait").getAsString());
        store.insert("articleComments", c);
    }

    /** Sends one message to every socket in the room, as the real server pushes it. */
    public void push(String room, JsonObject message) {
        server.getRoomOperations(room).sendEvent(RECEIVE, message.toString());
    }
}
