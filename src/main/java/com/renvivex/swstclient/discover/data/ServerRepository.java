package com.renvivex.swstclient.discover.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.AppContext;

/** The connect history: one ServerInfo per receiver, as JSON in SharedPreferences, keyed by its uuid. */
public class ServerRepository {
    private static final String PREFS = "connect_history";
    private static final ServerRepository INSTANCE = new ServerRepository();
    private final Gson gson = new Gson();

    public interface ServersCallback {
        void onServers(List<ServerInfo> servers);
    }

    public static ServerRepository getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Hands the saved receivers to the callback, at once. */
    public void loadAllServers(ServersCallback callback) {
        List<ServerInfo> servers = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            servers.add(gson.fromJson(String.valueOf(entry.getValue()), ServerInfo.class));
        }
        callback.onServers(servers);
    }

    public void saveServer(ServerInfo info) {
        prefs().edit().putString(info.serverUuid, gson.toJson(info)).apply();
    }
}
