// Stand-in for the IP broadcast server, for tests and local runs: one running task (broadcast, talk or remote music/text task).
package stub.server;

import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

final class Task {
    static final int TYPE_REMOTE = 10, TYPE_BROADCAST = 18, TYPE_TALK = 19; // 10 = remote music, 19 = intercom in the app; 18 is this stub's

    final String id;
    final int type;
    final String name;
    final WebSocket owner;                          // connection that started a broadcast/talk (null for remote tasks)
    final String hashKey;                           // "phone ip:port" where talk audio goes back
    final Set<Long> terminals = new LinkedHashSet<Long>();
    int volume;
    long lastSeq = -1;                              // last PCM sequence number seen (duplicates are dropped)

    // remote tasks only
    final long remoteId;
    final List<JSONObject> playlist;                // {name, duration}
    final Set<WebSocket> subscribers = new LinkedHashSet<WebSocket>();
    int index = 1;                                  // 1-based row, like the app's PlayIndex
    String playStatus = "play";                     // "play" / "pause"
    double position;                                // seconds into the current item
    String playMode;
    private final Random random = new Random();

    Task(String id, int type, String name, WebSocket owner, String hashKey, int volume) {
        this(id, type, name, owner, hashKey, volume, 0, new ArrayList<JSONObject>(), null);
    }

    Task(String id, int type, String name, WebSocket owner, String hashKey, int volume,
         long remoteId, List<JSONObject> playlist, String playMode) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.owner = owner;
        this.hashKey = hashKey;
        this.volume = volume;
        this.remoteId = remoteId;
        this.playlist = playlist;
        this.playMode = playMode != null ? playMode : "normal_mode";
    }

    boolean isAudio() {
        return type == TYPE_BROADCAST || type == TYPE_TALK;
    }

    double duration() {
        return playlist.isEmpty() ? 1 : playlist.get(index - 1).getIntValue("duration");
    }

    void select(int row) {
        index = Math.max(1, Math.min(playlist.size(), row));
        position = 0;
    }

    /** Moves to the next (+1) or previous (-1) row following the play mode; false when a normal_mode list has ended. */
    boolean step(int direction, boolean auto) {
        int n = playlist.size();
        if (auto && "single_cycle_mode".equals(playMode)) {
            select(index);
        } else if ("random_mode".equals(playMode)) {
            select(1 + random.nextInt(n));
        } else if (auto && "normal_mode".equals(playMode) && index >= n) {
            return false;
        } else {
            select(((index - 1 + direction) % n + n) % n + 1);
        }
        return true;
    }

    /** One second of playing; false when the task has played to its end. */
    boolean tick() {
        if (!"play".equals(playStatus)) return true;
        position += 1;
        return position < duration() || step(1, true);
    }

    /** Entry of RemoteTaskArray (bean RemotePlayStatus). */
    JSONObject playState() {
        JSONObject o = new JSONObject();
        o.put("RemoteID", remoteId);
        o.put("PlayStatus", playStatus);
        o.put("TaskID", id);
        o.put("Volume", volume);
        return o;
    }

    /** data of the remote_task_progress_info push (bean PlayProgressInfoBean). */
    JSONObject progress() {
        JSONObject report = new JSONObject();
        report.put("CurrentTime", position);
        report.put("TotalTime", duration());
        report.put("MusicName", playlist.isEmpty() ? name : playlist.get(index - 1).getString("name"));
        report.put("PlayIndex", index);
        report.put("PlayStatus", "play".equals(playStatus) ? "playing" : "pause");
        report.put("TaskID", id);
        JSONObject data = new JSONObject();
        data.put("EventID", "remote_task_progress_info");
        data.put("MsgDesc", "");
        data.put("Report", report);
        return data;
    }

    /** Entry of TaskInfoArray in the task_status push (bean TerminalTaskBean.TaskInfoArrayBean). */
    JSONObject taskInfo(StubState state) {
        List<JSONObject> endpoints = new ArrayList<JSONObject>();
        for (Long t : terminals) {
            JSONObject e = new JSONObject();
            e.put("EndPointID", t);
            e.put("EndPointPrimaryKey", state.terminals.get(t).getString("EndpointIP"));
            endpoints.add(e);
        }
        JSONObject o = new JSONObject();
        o.put("TaskID", id);
        o.put("TaskName", name);
        o.put("TaskStatus", "task_process_work");
        o.put("TaskType", type);
        o.put("TaskVolume", volume);
        o.put("EndpointIpList", endpoints);
        return o;
    }
}
