// Stand-in for the IP broadcast server, for tests and local runs: the in-memory data (users, terminals, music, tasks).
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Data loaded from data.json; objects are kept in the exact JSON shape the app's beans read. */
final class StubState {
    final int logicServerId;
    final List<JSONObject> users = new ArrayList<JSONObject>();          // UserID, UserName, PasswordMD5
    final List<JSONObject> groups = new ArrayList<JSONObject>();         // GroupID, GroupName
    final List<long[]> members = new ArrayList<long[]>();                // {GroupID, EndpointID}
    final Map<Long, JSONObject> terminals = new LinkedHashMap<Long, JSONObject>(); // TerminalBean shape
    final List<JSONObject> dirs = new ArrayList<JSONObject>();           // DirID, DirName
    final List<JSONObject> songs = new ArrayList<JSONObject>();          // AudioId, AudioName, DirID, Duration
    final Map<Long, JSONObject> remoteTasks = new LinkedHashMap<Long, JSONObject>(); // RemoteTaskInfoBean shape
    final JSONArray ttsEngines, ledDisplayProps, taskPriorities;

    StubState(String dataPath) throws IOException {
        JSONObject root = JSON.parseObject(readData(dataPath));
        logicServerId = root.getIntValue("LogicServerID");
        for (JSONObject u : list(root, "users")) {
            JSONObject user = new JSONObject();
            user.put("UserID", u.getIntValue("UserID"));
            user.put("UserName", u.getString("UserName"));
            user.put("PasswordMD5", md5(u.getString("Password")));
            users.add(user);
        }
        groups.addAll(list(root, "groups"));
        for (JSONObject t : list(root, "terminals")) {
            long id = t.getLongValue("EndpointID");
            JSONArray groupIds = (JSONArray) t.remove("GroupIDs");
            if (groupIds != null) {
                for (int i = 0; i < groupIds.size(); i++) members.add(new long[]{groupIds.getLongValue(i), id});
            }
            defaults(t, "EndpointType", 1, "EndpointVersion", "1.0", "Status", 1, "DisableFlag", 0, "EnableFlag", 0,
                    "EightZone", 0, "Volume", 50, "TaskID", "", "TaskName", "", "TaskType", 0);
            terminals.put(id, t);
        }
        dirs.addAll(list(root, "dirs"));
        songs.addAll(list(root, "songs"));
        for (JSONObject r : list(root, "remoteTasks")) remoteTasks.put(r.getLongValue("RemoteID"), r);
        ttsEngines = array(root, "ttsEngines");
        ledDisplayProps = array(root, "ledDisplayProps");
        taskPriorities = array(root, "taskPriorities");
    }

    private static String readData(String path) throws IOException {
        InputStream in = path != null ? new FileInputStream(path) : StubState.class.getResourceAsStream("/stub/server/data.json");
        if (in == null) in = new FileInputStream("stubs/server/stub/server/data.json"); // not copied as a resource: run from the project root
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static List<JSONObject> list(JSONObject root, String key) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray a = array(root, key);
        for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static JSONArray array(JSONObject root, String key) {
        JSONArray a = root.getJSONArray(key);
        return a != null ? a : new JSONArray();
    }

    private static void defaults(JSONObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            if (!o.containsKey((String) kv[i])) o.put((String) kv[i], kv[i + 1]);
        }
    }

    /** Lowercase hex MD5 of the UTF-8 bytes, as the app's Md5Tool computes it. */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "1,2,," or "1, 2" -> [1, 2]; entries that are not numbers are skipped. */
    static List<Long> ids(String list) {
        List<Long> out = new ArrayList<Long>();
        if (list == null) return out;
        for (String s : list.split(",")) {
            try {
                out.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException ignored) {
                // empty entry (trailing comma) or junk
            }
        }
        return out;
    }

    JSONObject user(String name) {
        for (JSONObject u : users) if (u.getString("UserName").equals(name)) return u;
        return null;
    }

    /** data of ls2c_get_server_terminals_group and of the terminals_group_info push. */
    JSONObject groupInfo() {
        JSONArray groupArray = new JSONArray();
        for (JSONObject g : groups) {
            int online = 0;
            for (long[] m : members) {
                JSONObject t = terminals.get(m[1]);
                if (m[0] == g.getLongValue("GroupID") && t != null && t.getIntValue("Status") != 0) online++;
            }
            JSONObject o = new JSONObject();
            o.put("GroupID", g.getLongValue("GroupID"));
            o.put("GroupName", g.getString("GroupName"));
            o.put("GroupOnlineNum", online);
            groupArray.add(o);
        }
        JSONArray endpointArray = new JSONArray();
        for (long[] m : members) {
            JSONObject o = new JSONObject();
            o.put("GroupID", m[0]);
            o.put("EndpointID", m[1]);
            endpointArray.add(o);
        }
        JSONObject info = new JSONObject();
        info.put("GroupArray", groupArray);
        info.put("EndpointArray", endpointArray);
        JSONObject data = new JSONObject();
        data.put("GroupInfo", info);
        return data;
    }

    /** data of ls2c_get_server_terminals_status / terminal_status: {"EndPointsArray":[TerminalBean...]}. */
    JSONObject terminalsData(Iterable<JSONObject> list) {
        JSONArray a = new JSONArray();
        for (JSONObject t : list) a.add(t);
        JSONObject data = new JSONObject();
        data.put("EndPointsArray", a);
        return data;
    }

    /** data of ls2c_get_server_music_list: {"MusicInfo":{"DirArray":[...],"MusicArray":[...]}}. */
    JSONObject musicData() {
        JSONArray dirArray = new JSONArray();
        for (JSONObject d : dirs) {
            int time = 0;
            for (JSONObject s : songs) if (s.getIntValue("DirID") == d.getIntValue("DirID")) time += s.getIntValue("Duration");
            JSONObject o = new JSONObject();
            o.put("DirID", d.getIntValue("DirID"));
            o.put("DirName", d.getString("DirName"));
            o.put("DirAudioTime", time);
            dirArray.add(o);
        }
        JSONObject info = new JSONObject();
        info.put("DirArray", dirArray);
        info.put("MusicArray", new JSONArray(new ArrayList<Object>(songs)));
        JSONObject data = new JSONObject();
        data.put("MusicInfo", info);
        return data;
    }

    /** data of ls2c_get_remote_task_info / remote_task_info: {"RemoteTaskInfo":[...]}. */
    JSONObject remoteTaskData() {
        JSONObject data = new JSONObject();
        data.put("RemoteTaskInfo", new JSONArray(new ArrayList<Object>(remoteTasks.values())));
        return data;
    }

    /** Terminals named in an ID list plus the members of the listed groups, in that order, known ones only. */
    Set<Long> resolveTerminals(String endpointIds, String groupIds) {
        Set<Long> out = new LinkedHashSet<Long>();
        for (Long id : ids(endpointIds)) if (terminals.containsKey(id)) out.add(id);
        for (Long g : ids(groupIds)) {
            for (long[] m : members) if (m[0] == g && terminals.containsKey(m[1])) out.add(m[1]);
        }
        return out;
    }

    /** What a remote task plays, one item per row the app shows: songs (MusicIDs order), then directories; or one TTS text item. */
    List<JSONObject> playlist(JSONObject remoteTask) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Long id : ids(remoteTask.getString("MusicIDs"))) {
            for (JSONObject s : songs) if (s.getLongValue("AudioId") == id) out.add(item(s.getString("AudioName"), s.getIntValue("Duration")));
        }
        JSONArray dirArray = musicData().getJSONObject("MusicInfo").getJSONArray("DirArray");
        for (Long dirId : ids(remoteTask.getString("MusicGroupIDs"))) { // one row per directory, as the app lists them
            for (int i = 0; i < dirArray.size(); i++) {
                JSONObject d = dirArray.getJSONObject(i);
                if (d.getLongValue("DirID") == dirId) out.add(item(d.getString("DirName"), d.getIntValue("DirAudioTime")));
            }
        }
        JSONObject prop = remoteTask.getJSONObject("AudioProp");
        if (out.isEmpty() && prop != null && prop.getString("tts_context") != null) {
            out.add(item(remoteTask.getString("TaskName"), 10 * Math.max(1, prop.getIntValue("tts_times"))));
        }
        return out;
    }

    private static JSONObject item(String name, int duration) {
        JSONObject o = new JSONObject();
        o.put("name", name);
        o.put("duration", Math.max(1, duration));
        return o;
    }
}
