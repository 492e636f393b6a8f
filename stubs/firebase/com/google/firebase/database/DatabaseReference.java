// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database is not served here):
// a path into one in-memory tree (nested maps) shared by the whole process. setValue stores maps as
// they are and other objects as the map of their public getters and fields (Firebase's bean rules);
// push() makes unique, time-ordered keys; value listeners get the current value at once and again
// after every write that changes it, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class DatabaseReference {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Map<String, Object> ROOT = new LinkedHashMap<>();
    private static final List<Registration> REGISTRATIONS = new ArrayList<>();
    private static Handler mainHandler;
    private static long lastPushTime;
    private static long pushCounter;

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        StringBuilder builder = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                if (builder.length() > 0) {
                    builder.append('/');
                }
                builder.append(segment);
            }
        }
        return new DatabaseReference(builder.toString());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference push() {
        return child(nextPushId());
    }

    /**
     * Unlike Firebase, whose setValue returns a Task<Void> that completes when the server confirms
     * the write, this stub returns nothing and writes straight into the process-wide tree under a
     * lock, queuing listener callbacks before it returns.
     */
    public void setValue(Object value) {
        synchronized (ROOT) {
            write(toTree(value));
            for (Registration registration : REGISTRATIONS) {
                Object current = copy(read(registration.path));
                if (!Objects.equals(current, registration.lastValue)) {
                    registration.lastValue = current;
                    deliver(registration, true, current);
                }
            }
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (ROOT) {
            Registration registration = new Registration(path, listener);
            registration.lastValue = copy(read(path));
            REGISTRATIONS.add(registration);
            deliver(registration, true, registration.lastValue);
        }
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        synchronized (ROOT) {
            deliver(new Registration(path, listener), false, read(path));
        }
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (ROOT) {
            for (int i = REGISTRATIONS.size() - 1; i >= 0; i--) {
                if (REGISTRATIONS.get(i).listener == listener && REGISTRATIONS.get(i).path.equals(path)) {
                    REGISTRATIONS.remove(i);
                }
            }
        }
    }

    private static void deliver(final Registration registration, final boolean persistent, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(keyOf(registration.path), copy(value));
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ROOT) {
                    if (persistent && !REGISTRATIONS.contains(registration)) {
                        return;
                    }
                }
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private static String keyOf(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    private static Object read(String path) {
        Object node = ROOT;
        if (path.isEmpty()) {
            return ROOT.isEmpty() ? null : ROOT;
        }
        for (String segment : path.split("/")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private void write(Object value) {
        if (path.isEmpty()) {
            ROOT.clear();
            if (value instanceof Map) {
                ROOT.putAll((Map<String, Object>) value);
            }
            return;
        }
        String[] segments = path.split("/");
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = ROOT;
        for (int i = 0; i < segments.length - 1; i++) {
            parents.add(node);
            Object next = node.get(segments[i]);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new LinkedHashMap<String, Object>();
                node.put(segments[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (value == null) {
            node.remove(segments[segments.length - 1]);
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(segments[i]);
                node = parents.get(i);
            }
        } else {
            node.put(segments[segments.length - 1], value);
        }
    }

    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putValue(map, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            // Lists are stored as maps keyed "0", "1" and so on; Firebase hands such nodes back
            // from getValue() as a List, while this stub's snapshots keep the Map.
            int index = 0;
            for (Object item : (Collection<?>) value) {
                putValue(map, String.valueOf(index++), item);
            }
        } else {
            // Getters and public fields are read without regard to the @Exclude or @PropertyName
            // annotations, which Firebase's mapper honors.
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())
                        || method.getDeclaringClass() == Object.class) {
                    continue;
                }
                String property = null;
                if (name.startsWith("get") && name.length() > 3) {
                    property = name.substring(3);
                } else if (name.startsWith("is") && name.length() > 2
                        && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                    property = name.substring(2);
                }
                if (property != null) {
                    try {
                        putValue(map, propertyName(property), method.invoke(value));
                    } catch (Exception e) {
                        throw new DatabaseException("Could not serialize " + name + ": " + e);
                    }
                }
            }
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    try {
                        putValue(map, propertyName(field.getName()), field.get(value));
                    } catch (IllegalAccessException e) {
                        throw new DatabaseException("Could not serialize " + field.getName() + ": " + e);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putValue(Map<String, Object> map, String key, Object value) {
        Object tree = toTree(value);
        if (tree != null) {
            map.put(key, tree);
        }
    }

    private static String propertyName(String name) {
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        // Keys sort as plain strings here, so "10" comes before "2"; Firebase puts keys that parse
        // as 32-bit integers first and orders them numerically.
        Map<String, Object> sorted = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            sorted.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return new LinkedHashMap<>(sorted);
    }

    private static synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) {
            now = lastPushTime;
            pushCounter++;
        } else {
            pushCounter = 0;
        }
        lastPushTime = now;
        char[] id = new char[20];
        long time = now;
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        long counter = pushCounter;
        // The last twelve characters come from a counter that restarts at zero, not from random
        // characters as in Firebase, so ids made within one millisecond are predictable.
        for (int i = 19; i >= 8; i--) {
            id[i] = PUSH_CHARS.charAt((int) (counter % 64));
            counter /= 64;
        }
        return new String(id);
    }

    private static class Registration {
        final String path;
        final ValueEventListener listener;
        Object lastValue;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
