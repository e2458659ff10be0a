// Stand-in for the IP broadcast server, for tests and local runs: WebSocket JSON protocol on 127.0.0.1 + UDP PCM on 51340.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Answers the app's c2ls_* requests ({company, actioncode, token, data}) with {actioncode: ls2c_*, result, data}
 * and pushes ls2c_push_msg events, from state kept in memory. One instance per port; after stop() make a new one.
 */
public class BroadcastServerStub {
    public static final int DEFAULT_PORT = 51330;
    public static final int PCM_PORT = 51340; // hard-coded in the app's audio/PCMRecorder

    private final StubState state;
    private final Server ws;
    private final PcmReceiver pcm = new PcmReceiver(this, PCM_PORT);
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-ticker");
        t.setDaemon(true);
        return t;
    });
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;
    private volatile boolean silent;

    private final Map<String, Task> tasks = new LinkedHashMap<String, Task>(); // running tasks by TaskID
    private final Map<String, String> tokens = new HashMap<String, String>();   // token -> user name
    private final List<String> actions = new CopyOnWriteArrayList<String>();
    private final List<String> messages = new CopyOnWriteArrayList<String>();
    private final Map<String, Integer> pcmCounts = new HashMap<String, Integer>();
    private int nextTaskNo = 20000001;

    public BroadcastServerStub(int port) throws IOException {
        this(port, null);
    }

    /** @param dataPath a data.json file, or null for the bundled /stub/server/data.json */
    public BroadcastServerStub(int port, String dataPath) throws IOException {
        state = new StubState(dataPath);
        ws = new Server(port);
    }

    /** Starts listening on 127.0.0.1 and returns once the port is bound. */
    public void start() throws IOException, InterruptedException {
        ws.start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IOException("server did not start");
        if (startError != null) throw new IOException("cannot listen on port " + ws.getPort(), startError);
        ticker.scheduleWithFixedDelay(this::tick, 1, 1, TimeUnit.SECONDS);
        ticker.scheduleWithFixedDelay(this::flush, 100, 100, TimeUnit.MILLISECONDS);
    }

    public void stop() throws InterruptedException {
        ticker.shutdownNow();
        pcm.close();
        ws.stop(1000);
    }

    /** Every actioncode received, in order. */
    public List<String> receivedActions() {
        return new ArrayList<String>(actions);
    }

    /** Every text frame received, in order. */
    public List<String> receivedMessages() {
        return new ArrayList<String>(messages);
    }

    /** Distinct PCM frames (duplicates dropped) received for a broadcast/talk TaskID. */
    public synchronized int pcmPackets(String taskId) {
        Integer n = pcmCounts.get(taskId);
        return n == null ? 0 : n;
    }

    public boolean isPcmSocketOpen() {
        return pcm.isOpen();
    }

    public int connectionCount() {
        return ws.getConnections().size();
    }

    /** Pushes ls2c_push_msg {EventID: eventId, ...dataJson} to every client, e.g. push("user_force_logout", null). */
    public synchronized void push(String eventId, String dataJson) {
        pushAll(eventId, dataJson == null ? new JSONObject() : JSON.parseObject(dataJson));
    }

    /** Cuts every connection without a close handshake, as a lost server would. */
    public void dropAllConnections() {
        for (WebSocket c : ws.getConnections()) c.closeConnection(CloseFrame.ABNORMAL_CLOSE, "dropped by stub");
    }

    /** Keeps every connection open but answers nothing from now on, pings included, as a server cut off by the network would. */
    public void goSilent() {
        silent = true;
    }

    /** Sends a top-level actioncode with its result to every client, e.g. pushAction("register_info", 601, null). */
    public synchronized void pushAction(String actionCode, int result, String dataJson) {
        for (WebSocket c : ws.getConnections()) send(c, actionCode, result, dataJson == null ? new JSONObject() : JSON.parseObject(dataJson));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        final BroadcastServerStub stub = new BroadcastServerStub(port, args.length > 1 ? args[1] : null);
        stub.start();
        System.out.println("broadcast server stub on ws://127.0.0.1:" + port + "/ (PCM UDP 127.0.0.1:" + PCM_PORT + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                stub.stop();
            } catch (InterruptedException ignored) {
                // exiting anyway
            }
        }));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- requests

    private synchronized void handle(WebSocket conn, String text) {
        messages.add(text);
        JSONObject env;
        try {
            env = JSON.parseObject(text);
        } catch (RuntimeException e) {
            System.out.println("<- not JSON: " + text);
            return;
        }
        String action = String.valueOf(env.getString("actioncode"));
        actions.add(action);
        System.out.println("<- " + action + " " + env.get("data"));
        Object raw = env.get("data");
        JSONObject d = raw instanceof JSONObject ? (JSONObject) raw
                : raw instanceof String && ((String) raw).startsWith("{") ? JSON.parseObject((String) raw) : new JSONObject();
        try {
            dispatch(conn, action, env.getString("token"), d);
        } catch (RuntimeException e) { // malformed field in a request: log it, keep serving
            e.printStackTrace();
        }
    }

    private void dispatch(WebSocket conn, String action, String token, JSONObject d) {
        switch (action) {
            case "c2ls_user_login": login(conn, token, d); break;
            case "c2ls_reconnect_net": // the app handles no reply
                if (tokens.containsKey(token)) conn.setAttachment(token);
                break;
            case "c2ls_user_logout":
                reply(conn, "ls2c_user_logout", 200, new JSONObject());
                if (conn.getAttachment() != null) tokens.remove(conn.<String>getAttachment());
                connectionGone(conn);
                break;
            case "c2ls_modify_name": modifyName(conn, d.getString("NewUserName")); break;
            case "c2ls_modify_password": {
                JSONObject u = userOf(conn);
                String pw = d.getString("NewPassword");
                // The app checks the old password itself (CommonUserInfoEditActivity.checkPassword); only the new MD5 is sent.
                if (u == null || pw == null || pw.isEmpty()) {
                    reply(conn, "ls2c_modify_password", u == null ? 902 : 500, new JSONObject());
                } else {
                    u.put("PasswordMD5", pw.toLowerCase());
                    reply(conn, "ls2c_modify_password", 200, new JSONObject());
                }
                break;
            }
            case "c2ls_get_server_terminals_group": reply(conn, "ls2c_get_server_terminals_group", 200, state.groupInfo()); break;
            case "c2ls_get_server_terminals_status":
                reply(conn, "ls2c_get_server_terminals_status", 200, state.terminalsData(state.terminals.values()));
                break;
            case "c2ls_set_terminal_volume": {
                JSONObject t = state.terminals.get(d.getLongValue("TerminalID"));
                if (t == null) {
                    reply(conn, "ls2c_set_terminal_volume", 500, new JSONObject());
                    break;
                }
                t.put("Volume", d.getIntValue("Volume"));
                JSONObject out = new JSONObject();
                out.put("TerminalID", t.getLongValue("EndpointID"));
                out.put("Volume", t.getIntValue("Volume"));
                reply(conn, "ls2c_set_terminal_volume", 200, out);
                pushTerminals(Collections.singletonList(t.getLongValue("EndpointID")));
                break;
            }
            case "c2ls_set_terminal_eight_zone": { // no reply handled by the app
                JSONObject t = state.terminals.get(d.getLongValue("TerminalID"));
                if (t != null) {
                    t.put("EightZone", d.getIntValue("EightZone"));
                    pushTerminals(Collections.singletonList(t.getLongValue("EndpointID")));
                }
                break;
            }
            case "c2ls_get_server_music_list": reply(conn, "ls2c_get_server_music_list", 200, state.musicData()); break;
            case "c2ls_get_remote_task_info": reply(conn, "ls2c_get_remote_task_info", 200, state.remoteTaskData()); break;
            case "c2ls_get_execute_remote_task": {
                reply(conn, "ls2c_get_execute_remote_task", 200, runningRemoteTasks());
                break;
            }
            case "c2ls_create_or_modify_remote_task": saveRemoteTask(conn, d); break;
            case "c2ls_delete_remote_task": {
                int removed = 0;
                for (Long id : StubState.ids(d.getString("RemoteIDs"))) {
                    for (Task t : new ArrayList<Task>(tasks.values())) if (t.remoteId == id) stopTask(t.id, "1");
                    if (state.remoteTasks.remove(id) != null) removed++;
                }
                reply(conn, "ls2c_delete_remote_task", removed > 0 ? 200 : 500, new JSONObject());
                if (removed > 0) pushAll("remote_task_info", state.remoteTaskData());
                break;
            }
            case "c2ls_execute_remote_task": executeRemoteTask(conn, d.getLongValue("RemoteID")); break;
            case "c2ls_control_remote_task": controlRemoteTask(conn, d); break;
            case "c2ls_subscribe_remote_task": { // also sent to unsubscribe; no reply handled by the app
                Task t = tasks.get(d.getString("TaskID"));
                for (Task o : tasks.values()) o.subscribers.remove(conn); // a connection follows the task it last subscribed to
                if (t != null && t.type == Task.TYPE_REMOTE) {
                    t.subscribers.add(conn);
                    pushTo(conn, "remote_task_progress_info", t.progress());
                }
                break;
            }
            case "c2ls_stop_task": {
                String id = d.getString("TaskID");
                reply(conn, "ls2c_stop_task", id == null || id.isEmpty() ? 400 : 200, obj("TaskID", id == null ? "" : id));
                if (id != null && !id.isEmpty()) stopTask(id, "1");
                break;
            }
            case "c2ls_set_task_volume": {
                Task t = tasks.get(d.getString("TaskID"));
                if (t == null) {
                    reply(conn, "ls2c_set_task_volume", 500, new JSONObject());
                    break;
                }
                t.volume = d.getIntValue("Volume");
                JSONObject out = obj("TaskID", t.id);
                out.put("Volume", t.volume);
                reply(conn, "ls2c_set_task_volume", 200, out);
                pushTaskChange(t);
                break;
            }
            case "c2ls_add_terminals_to_task":
            case "c2ls_remove_terminals_from_task": {
                boolean add = action.equals("c2ls_add_terminals_to_task");
                String replyCode = add ? "ls2c_add_terminals_to_task" : "ls2c_remove_terminals_from_task";
                Task t = tasks.get(d.getString("TaskID"));
                if (t == null) {
                    reply(conn, replyCode, 500, new JSONObject());
                    break;
                }
                List<Long> ids = StubState.ids(d.getString("EndPointsList"));
                if (add) {
                    applyZones(d.get("EndPointsAdditionalProp"));
                    ids = occupy(t, ids);
                } else {
                    ids = release(t.id, ids);
                    t.terminals.removeAll(ids);
                }
                reply(conn, replyCode, 200, obj("TaskID", t.id));
                pushTerminals(ids);
                pushTaskChange(t);
                break;
            }
            case "c2ls_mobile_app_boradcast": startAudioTask(conn, d, Task.TYPE_BROADCAST, "ls2c_mobile_phone_boradcast"); break;
            case "c2ls_mobile_app_talk": startAudioTask(conn, d, Task.TYPE_TALK, "ls2c_mobile_phone_talk"); break;
            default:
                System.out.println("   (not handled)");
        }
    }

    private void login(WebSocket conn, String token, JSONObject d) {
        String name = d.getString("UserName");
        JSONObject u = name == null ? null : state.user(name);
        if (u == null || !u.getString("PasswordMD5").equalsIgnoreCase(String.valueOf(d.getString("Password")))) {
            reply(conn, "ls2c_user_login", 900, new JSONObject());
            return;
        }
        List<WebSocket> others = new ArrayList<WebSocket>();
        for (WebSocket c : ws.getConnections()) if (c != conn && c.isOpen() && userOf(c) == u) others.add(c);
        if (!others.isEmpty() && !d.getBooleanValue("ForceLogin")) {
            reply(conn, "ls2c_user_login", 904, new JSONObject());
            return;
        }
        for (WebSocket c : others) { // kicked out: its token stops working (unless it is this session's stale socket)
            if (token != null && token.equals(c.getAttachment())) {
                c.setAttachment(null);
                continue;
            }
            pushTo(c, "user_force_logout", new JSONObject());
            tokens.remove(c.<String>getAttachment());
            c.setAttachment(null);
        }
        if (token == null || !name.equals(tokens.get(token))) { // a re-login keeps its token (MainActivity never stores a new one)
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, name);
        }
        conn.setAttachment(token);
        JSONObject out = new JSONObject();
        out.put("LogicServerID", state.logicServerId);
        out.put("LoginUserID", u.getIntValue("UserID"));
        out.put("DataBaseIP", "");
        out.put("Token", token);
        reply(conn, "ls2c_user_login", 200, out);
        reply(conn, "tts_engine_info", 200, obj("TTSEngineInfo", state.ttsEngines));
        reply(conn, "led_display_property", 200, obj("LEDDisplayProps", state.ledDisplayProps));
        reply(conn, "task_priority", 200, obj("PriorityArray", state.taskPriorities));
    }

    private void modifyName(WebSocket conn, String newName) {
        JSONObject u = userOf(conn);
        String old = u == null ? null : u.getString("UserName");
        if (u == null || newName == null || newName.trim().isEmpty()) {
            reply(conn, "ls2c_modify_name", u == null ? 902 : 500, new JSONObject());
        } else if (state.user(newName) != null) {
            reply(conn, "ls2c_modify_name", 1001, new JSONObject());
        } else {
            u.put("UserName", newName);
            for (Map.Entry<String, String> e : tokens.entrySet()) if (old.equals(e.getValue())) e.setValue(newName);
            reply(conn, "ls2c_modify_name", 200, new JSONObject());
        }
    }

    private void saveRemoteTask(WebSocket conn, JSONObject d) {
        long id = d.getLongValue("RemoteID");
        String name = d.getString("TaskName");
        int result = 200;
        if (name == null || name.isEmpty() || (id != 0 && !state.remoteTasks.containsKey(id))) result = 500;
        for (JSONObject r : state.remoteTasks.values()) {
            if (result == 200 && r.getLongValue("RemoteID") != id && name.equals(r.getString("TaskName"))) result = 1003;
        }
        if (result != 200) {
            reply(conn, "ls2c_create_or_modify_remote_task", result, new JSONObject());
            return;
        }
        if (id == 0) {
            for (Long k : state.remoteTasks.keySet()) id = Math.max(id, k);
            id = id == 0 ? 623321137 : id + 1;
        }
        JSONObject r = new JSONObject();
        r.put("RemoteID", id);
        r.put("TaskName", name);
        r.put("TaskType", d.getString("TaskType") == null ? "mp3" : d.getString("TaskType"));
        for (String k : new String[]{"EndPointIDs", "EndPointGroupIDs", "MusicIDs", "MusicGroupIDs"}) {
            r.put(k, d.getString(k) == null ? "" : d.getString(k)); // kept as sent, trailing commas included
        }
        r.put("Priority", d.getIntValue("Priority"));
        r.put("Volume", d.getIntValue("Volume"));
        r.put("AudioProp", d.getJSONObject("AudioProp") == null ? new JSONObject() : d.getJSONObject("AudioProp"));
        state.remoteTasks.put(id, r);
        JSONObject saved = obj("RemoteID", id);
        saved.put("reqCreateRemoteTask", r);
        reply(conn, "ls2c_create_or_modify_remote_task", 200, saved);
        pushAll("remote_task_info", state.remoteTaskData());
    }

    private void executeRemoteTask(WebSocket conn, long remoteId) {
        JSONObject r = state.remoteTasks.get(remoteId);
        if (r == null) {
            reply(conn, "ls2c_execute_remote_task", 500, new JSONObject());
            return;
        }
        for (Task t : tasks.values()) {
            if (t.remoteId == remoteId) { // already running: hand back the same TaskID
                reply(conn, "ls2c_execute_remote_task", 200, taskStarted(t.id));
                return;
            }
        }
        List<Long> online = new ArrayList<Long>();
        for (Long id : state.resolveTerminals(r.getString("EndPointIDs"), r.getString("EndPointGroupIDs"))) {
            if (state.terminals.get(id).getIntValue("Status") != 0) online.add(id);
        }
        List<JSONObject> playlist = state.playlist(r);
        if (online.isEmpty() || playlist.isEmpty()) {
            reply(conn, "ls2c_execute_remote_task", online.isEmpty() ? 505 : 500, new JSONObject());
            return;
        }
        JSONObject prop = r.getJSONObject("AudioProp");
        Task t = new Task(String.valueOf(nextTaskNo++), Task.TYPE_REMOTE, r.getString("TaskName"), null, null,
                r.getIntValue("Volume"), remoteId, playlist, prop == null ? null : prop.getString("play_model"));
        tasks.put(t.id, t);
        List<Long> taken = occupy(t, online);
        reply(conn, "ls2c_execute_remote_task", 200, taskStarted(t.id));
        pushTerminals(taken);
        pushTaskChange(t);
    }

    private void controlRemoteTask(WebSocket conn, JSONObject d) {
        Task t = tasks.get(d.getString("TaskID"));
        String code = String.valueOf(d.getString("ControlCode"));
        String value = String.valueOf(d.getString("ControlValue"));
        String before = t == null ? null : t.playState().toJSONString();
        int result = t != null && t.type == Task.TYPE_REMOTE ? 200 : 500;
        try {
            if (result == 200) {
                switch (code) {
                    case "pause": case "1": t.playStatus = "pause"; break;           // "1"/"2"/"8": text-task codes
                    case "resume": case "2": case "begin_play": case "8": t.playStatus = "play"; break;
                    case "play_index": t.select(Integer.parseInt(value)); break;
                    case "previous_play": t.step(-1, false); t.playStatus = "play"; break; // a change of song plays it
                    case "next_play": t.step(1, false); t.playStatus = "play"; break;
                    case "play_mode": t.playMode = value; break;
                    case "progress": t.position = t.duration() * Math.max(0, Math.min(100, Integer.parseInt(value))) / 100.0; break;
                    default: result = 400;
                }
            }
        } catch (NumberFormatException e) {
            result = 400;
        }
        reply(conn, "ls2c_control_remote_task", result, obj("TaskID", d.getString("TaskID")));
        if (result == 200) {
            if (!before.equals(t.playState().toJSONString())) pushTaskChange(t); // a status push only when PlayStatus changed
            for (WebSocket c : t.subscribers) pushTo(c, "remote_task_progress_info", t.progress());
        }
    }

    private void startAudioTask(WebSocket conn, JSONObject d, int type, String replyCode) {
        String id = d.getString("TaskID");
        List<Long> online = new ArrayList<Long>();
        for (Long t : state.resolveTerminals(d.getString("EndPointsList"), null)) {
            JSONObject term = state.terminals.get(t);
            if (term.getIntValue("Status") != 0 && term.getIntValue("DisableFlag") != 1) online.add(t);
        }
        if (id == null || id.isEmpty() || tasks.containsKey(id) || online.isEmpty()) {
            JSONObject out = obj("TaskID", id == null ? "" : id);
            out.put("TaskStatus", "task_process_failed");
            reply(conn, replyCode, online.isEmpty() ? 505 : 400, out);
            return;
        }
        try {
            pcm.open(); // must listen before the app is told to start streaming
        } catch (SocketException e) {
            System.out.println("   cannot bind UDP " + PCM_PORT + ": " + e.getMessage());
            JSONObject out = obj("TaskID", id);
            out.put("TaskStatus", "task_process_failed");
            reply(conn, replyCode, 500, out);
            return;
        }
        String name = d.getString("TaskName");
        if (name == null || name.isEmpty()) name = type == Task.TYPE_TALK ? "Mobile talk" : "Mobile broadcast";
        Task t = new Task(id, type, name, conn, d.getString("HashKey"), d.getIntValue("Volume"));
        tasks.put(id, t);
        applyZones(d.get("EndPointsAdditionalProp"));
        List<Long> taken = occupy(t, online);
        reply(conn, replyCode, 200, taskStarted(id));
        pushTerminals(taken);
        pushTaskChange(t);
    }

    // ---------------------------------------------------------------- task bookkeeping

    /** Puts online terminals into a task (taking them from any other task); returns those that changed. */
    private List<Long> occupy(Task task, List<Long> ids) {
        List<Long> taken = new ArrayList<Long>();
        for (Long id : ids) {
            JSONObject t = state.terminals.get(id);
            if (t == null || t.getIntValue("Status") == 0) continue;
            Task previous = tasks.get(t.getString("TaskID"));
            if (previous != null && previous != task) previous.terminals.remove(id);
            t.put("Status", 2);
            t.put("TaskID", task.id);
            t.put("TaskName", task.name);
            t.put("TaskType", task.type);
            task.terminals.add(id);
            taken.add(id);
        }
        return taken;
    }

    /** Frees the given terminals (all when ids is null) that are in task taskId; returns those that changed. */
    private List<Long> release(String taskId, List<Long> ids) {
        List<Long> freed = new ArrayList<Long>();
        for (JSONObject t : state.terminals.values()) {
            long id = t.getLongValue("EndpointID");
            if (!taskId.equals(t.getString("TaskID")) || (ids != null && !ids.contains(id))) continue;
            t.put("Status", 1);
            t.put("TaskID", "");
            t.put("TaskName", "");
            t.put("TaskType", 0);
            freed.add(id);
        }
        return freed;
    }

    /** Stops a task (or frees terminals a data-file task holds) and tells every client. */
    private void stopTask(String id, String stopMode) {
        Task t = tasks.remove(id);
        List<Long> freed = release(id, null);
        JSONObject out = new JSONObject();
        out.put("MsgDesc", "");
        out.put("TaskID", id);
        out.put("StopMode", stopMode);
        pushAll("task_stop", out);
        if (!freed.isEmpty()) pushTerminals(freed);
        if (t != null && t.isAudio()) {
            boolean audioLeft = false;
            for (Task o : tasks.values()) audioLeft |= o.isAudio();
            if (!audioLeft) pcm.close();
        }
    }

    /** EndPointsAdditionalProp (object keyed by terminal id, or "") carries the eight-zone partition code. */
    private void applyZones(Object props) {
        if (!(props instanceof JSONObject)) return;
        for (Map.Entry<String, Object> e : ((JSONObject) props).entrySet()) {
            List<Long> id = StubState.ids(e.getKey());
            JSONObject t = id.isEmpty() ? null : state.terminals.get(id.get(0));
            Object prop = e.getValue();
            if (t != null && prop instanceof JSONObject && ((JSONObject) prop).containsKey("EndPointEightZone")) {
                t.put("EightZone", ((JSONObject) prop).getIntValue("EndPointEightZone"));
            }
        }
    }

    private synchronized void tick() {
        try {
            tickTasks();
        } catch (RuntimeException e) { // an exception would cancel the schedule
            e.printStackTrace();
        }
    }

    /**
     * Java-WebSocket's selector loses a write demand that comes from another thread while it finishes
     * writing the same connection (its doWrite sets the key back to OP_READ after the new message was
     * queued); the message would wait for the next send. Connections with queued data get a new demand.
     */
    private void flush() {
        try {
            for (WebSocket c : ws.getConnections()) {
                if (c.hasBufferedData()) ws.onWriteDemand(c);
            }
        } catch (RuntimeException e) { // an exception would cancel the schedule
            e.printStackTrace();
        }
    }

    private void tickTasks() {
        for (Task t : new ArrayList<Task>(tasks.values())) {
            if (t.type != Task.TYPE_REMOTE || !"play".equals(t.playStatus)) continue;
            int index = t.index;
            if (!t.tick()) {
                stopTask(t.id, "1");
                continue;
            }
            if (index != t.index) pushTaskChange(t);
            for (WebSocket c : t.subscribers) pushTo(c, "remote_task_progress_info", t.progress());
        }
    }

    /** Called by the UDP thread for each PCM frame; returns the talk task to answer, or null. */
    synchronized Task onPcmFrame(InetSocketAddress from, long seq) {
        Task match = null, newest = null; // the task whose HashKey is the sender, else the newest broadcast/talk
        for (Task t : tasks.values()) {
            if (!t.isAudio()) continue;
            newest = t;
            if ((from.getAddress().getHostAddress() + ":" + from.getPort()).equals(t.hashKey)) match = t;
        }
        if (match == null) match = newest;
        if (match == null || seq == match.lastSeq) return null;
        match.lastSeq = seq;
        Integer n = pcmCounts.get(match.id);
        pcmCounts.put(match.id, n == null ? 1 : n + 1);
        return match.type == Task.TYPE_TALK ? match : null;
    }

    /** A connection's attachment is its login token (set by login or c2ls_reconnect_net). */
    private JSONObject userOf(WebSocket conn) {
        String name = conn.getAttachment() == null ? null : tokens.get(conn.<String>getAttachment());
        return name == null ? null : state.user(name);
    }

    private synchronized void connectionGone(WebSocket conn) {
        conn.setAttachment(null);
        for (Task t : new ArrayList<Task>(tasks.values())) {
            t.subscribers.remove(conn);
            if (t.owner == conn) stopTask(t.id, "1");
        }
    }

    // ---------------------------------------------------------------- sending

    private static JSONObject obj(String key, Object value) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        return o;
    }

    private static JSONObject taskStarted(String id) {
        JSONObject o = obj("TaskID", id);
        o.put("TaskStatus", "task_process_work");
        return o;
    }

    private static void send(WebSocket conn, String action, int result, JSONObject data) {
        JSONObject env = new JSONObject(true);
        env.put("company", "BL");
        env.put("actioncode", action);
        env.put("token", "");
        env.put("data", data);
        env.put("result", result);
        env.put("return_message", result == 200 ? "ok" : "error");
        try {
            if (conn.isOpen()) conn.send(env.toJSONString());
        } catch (WebsocketNotConnectedException ignored) {
            // closed meanwhile
        }
    }

    private static void reply(WebSocket conn, String action, int result, JSONObject data) {
        System.out.println("-> " + action + " " + result);
        send(conn, action, result, data);
    }

    private static void pushTo(WebSocket conn, String eventId, JSONObject data) {
        JSONObject d = new JSONObject(true);
        d.put("EventID", eventId);
        d.putAll(data);
        send(conn, "ls2c_push_msg", 200, d);
    }

    private void pushAll(String eventId, JSONObject data) {
        if (!"remote_task_progress_info".equals(eventId)) System.out.println("-> push " + eventId);
        for (WebSocket c : ws.getConnections()) pushTo(c, eventId, data);
    }

    private void pushTerminals(Collection<Long> ids) {
        if (ids.isEmpty()) return;
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Long id : ids) list.add(state.terminals.get(id));
        JSONObject data = state.terminalsData(list);
        data.put("MsgDesc", "");
        pushAll("terminal_status", data);
    }

    /** {RemoteTaskArray: [play state of every running remote task]}. */
    private JSONObject runningRemoteTasks() {
        List<JSONObject> running = new ArrayList<JSONObject>();
        for (Task t : tasks.values()) if (t.type == Task.TYPE_REMOTE) running.add(t.playState());
        return obj("RemoteTaskArray", running);
    }

    /** task_status for broadcast/talk (volume, terminals), remote_task_status for remote tasks. */
    private void pushTaskChange(Task t) {
        if (t.type == Task.TYPE_REMOTE) {
            pushAll("remote_task_status", runningRemoteTasks()); // the whole list: the app replaces its stored states with it
        } else {
            JSONObject data = obj("MsgDesc", "");
            data.put("TaskInfoArray", Collections.singletonList(t.taskInfo(state)));
            pushAll("task_status", data);
        }
    }

    private final class Server extends WebSocketServer {
        Server(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            setReuseAddr(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            System.out.println("connected " + conn.getRemoteSocketAddress());
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            System.out.println("closed " + conn.getRemoteSocketAddress() + " " + code + " " + reason);
            connectionGone(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            if (!silent) handle(conn, message);
        }

        @Override
        public void onWebsocketPing(WebSocket conn, Framedata f) {
            if (!silent) super.onWebsocketPing(conn, f);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) { // listening socket: bind failure
                startError = ex;
                started.countDown();
            } else {
                ex.printStackTrace();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
