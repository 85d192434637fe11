// Stand-in for the analytics library's Tracker: screen and gesture hits wait until dispatch(),
// which logs them and keeps them, readable with getDispatched() as "screen|<name>|<level2>" and
// "gesture|<name>|<chapter>|<level2>".
package com.atinternet.tracker;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, Object> config = new HashMap<>();
    private final Map<String, Object> visitor = new HashMap<>();
    private final Map<Integer, String> customVars = new HashMap<>();
    private final List<Hit> pending = new ArrayList<>();
    private final List<String> dispatched = new ArrayList<>();

    public class IdentifiedVisitor {
        public void set(String key, int value) {
            visitor.put(key, value);
        }
    }

    public class CustomVars {
        public void add(int index, String value, CustomVar.CustomVarType type) {
            // The type argument is ignored; the library uses it to tell app-level from
            // screen-level variables.
            customVars.put(index, value);
        }
    }

    public class Screens {
        public Hit add(String name) {
            return hit("screen|" + name);
        }
    }

    public class Gestures {
        public Hit add(String name, String chapter) {
            return hit("gesture|" + name + "|" + chapter);
        }
    }

    public static class Hit {
        private final String text;
        private int level2;

        Hit(String text) {
            this.text = text;
        }

        public void setLevel2(int level2) {
            this.level2 = level2;
        }
    }

    private Hit hit(String text) {
        Hit h = new Hit(text);
        pending.add(h);
        return h;
    }

    public IdentifiedVisitor IdentifiedVisitor() {
        return new IdentifiedVisitor();
    }

    public CustomVars CustomVars() {
        return new CustomVars();
    }

    public Screens Screens() {
        return new Screens();
    }

    public Gestures Gestures() {
        return new Gestures();
    }

    // Le booléen de l'appelant (false) n'est pas utilisé
    public void setConfig(Map<String, Object> conf, boolean sync, SetConfigCallback callback) {
        config.putAll(conf);
        callback.setConfigEnd();
    }

    public void dispatch() {
        for (Hit h : pending) {
            String s = h.text + "|" + h.level2;
            Log.i("Tracker", s + " visitor=" + visitor + " vars=" + customVars + " config=" + config);
            dispatched.add(s);
        }
        pending.clear();
    }

    public List<String> getDispatched() {
        return dispatched;
    }
}
