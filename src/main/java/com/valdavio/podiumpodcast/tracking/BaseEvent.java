package com.valdavio.podiumpodcast.tracking;

import android.content.Context;

import java.util.HashMap;

/**
 * An analytics event: its fields as a map of Adobe context data. Subclasses add their own keys to
 * the ones every event carries.
 */
public class BaseEvent {

    protected final Context context;

    public BaseEvent(Context context) {
        this.context = context;
    }

    public HashMap<String, Object> getHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("nordetor.canal", "aplicacion_android");
        map.put("nordetor.organizacion", "nordetor");
        map.put("nordetor.producto", "podium");
        return map;
    }
}
