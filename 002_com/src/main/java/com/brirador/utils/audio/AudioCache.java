/*
 * Caches audio clips keyed by canonical file path and counts how many callers have loaded each
 * clip, so a clip is disposed only when its last user releases it. load returns the key that
 * callers pass to play, loop, stop and dispose, and an unknown key is logged and ignored. The
 * public methods synchronize on the class, and both maps are also synchronized maps. A listener
 * registered with the shutdown manager when the class initialises disposes every cached clip and
 * empties both maps.
 */
package com.brirador.utils.audio;

import com.brirador.neuron.client.ShutdownManager;
import com.brirador.utils.Log;
import com.brirador.utils.ShutdownListener;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AudioCache {

    private static final String CLASS_NAME = "AudioCache";

    private static final ShutdownListener listener = new CloseAudioThreadsListener();

    static {
        // Runs during class initialisation, so the listener is registered once, the first time the
        // class is used.
        ShutdownManager.getInstance().registerShutdownListener(listener);
    }

    private static final Map<String, Audio> idToAudioClipMap;
    private static final Map<String, Integer> idToInterestCountMap;

    static {
        idToAudioClipMap = Collections.synchronizedMap(new HashMap<String, Audio>());
        idToInterestCountMap = Collections.synchronizedMap(new HashMap<String, Integer>());
    }

    public static synchronized String load(String audioFileName) throws Exception {
        return load(new File(audioFileName));
    }

    public static synchronized String load(File file) throws Exception {
        // The canonical path lets different spellings of one file share a single clip and count;
        // for example, "sounds/../alert.wav" and "alert.wav" resolve to the same id.
        String id = file.getCanonicalPath();

        //If we have already loaded this guy, just increment interest and return
        //the ID... it is ready to go...
        if (idToAudioClipMap.containsKey(id)) {
            Log.notice(CLASS_NAME,
                    "load", "The sound file '" + id + "' has already been loaded.");
            incrementInterest(id);
            return id;
        }

        //Load the audio... fail fast if we can't load it.
        Audio audio = AudioSource.load(file);
        // A null clip becomes an exception, and nothing is cached or counted.
        if (audio == null) {
            String message = "Problem encountered while loading sound file. See logs for details.";
            Log.warning(CLASS_NAME, "load", message);
            throw new Exception(message);
        }

        //Cache the audio clip...
        idToAudioClipMap.put(id, audio);
        incrementInterest(id);

        return id;
    }

    public static synchronized void play(String id) {
        if (idToAudioClipMap.containsKey(id)) {
            Audio audio = idToAudioClipMap.get(id);
            audio.play();
        } else {
            Log.warning(CLASS_NAME, "play", "A sound file with ID = '" + id + "' was not found.");
        }
    }

    public static synchronized void loop(String id) {
        if (idToAudioClipMap.containsKey(id)) {
            Audio audio = idToAudioClipMap.get(id);
            audio.loop();
        } else {
            Log.warning(CLASS_NAME, "loop", "A sound file with ID = '" + id + "' was not found.");
        }
    }

    public static synchronized void stop(String id) {
        if (idToAudioClipMap.containsKey(id)) {
            Audio audio = idToAudioClipMap.get(id);
            audio.stop();
        } else {
            Log.warning(CLASS_NAME, "stop", "A sound file with ID = '" + id + "' was not found.");
        }
    }

    /**
     * Releases one interest in the audio; once no interest remains, the audio is
     * removed from the cache and disposed.
     *
     * @param id that refers to the audio that should be removed from the cache.
     */
    public static synchronized void dispose(String id) {
        if (idToAudioClipMap.containsKey(id)) {
            // Example: a file loaded twice has count 2. The first dispose lowers it to 1 and the
            // clip stays; the second lowers it to 0, and the clip is removed and disposed.
            Integer counter = decrementInterest(id);
            if (counter != null && counter.intValue() == 0) {
                Audio audio = idToAudioClipMap.remove(id);
                audio.dispose();
            }
        } else {
            Log.warning(CLASS_NAME, "dispose", "A sound file with ID = '" + id + "' was not found.");
        }
    }

    private static void incrementInterest(String id) {
        Integer count = idToInterestCountMap.get(id);
        if (count == null) {
            count = 0;
        }
        idToInterestCountMap.put(id, count + 1);
    }

    private static Integer decrementInterest(String id) {
        Integer count = idToInterestCountMap.get(id);
        // The count never drops below zero. A missing count returns null, which dispose treats as
        // not zero, so the clip stays cached.
        if (count != null && count > 0) {
            count = count - 1;
            idToInterestCountMap.put(id, count);
        }
        return count;
    }

    private static class CloseAudioThreadsListener implements ShutdownListener {
        @Override
        public void onShutdown() {
            // Iterating a synchronized map's values requires holding that map's lock, which this
            // block does.
            synchronized (idToAudioClipMap) {
                for (Audio audio : idToAudioClipMap.values()) {
                    audio.dispose();
                    audio = null;
                }
            }
            idToAudioClipMap.clear();
            idToInterestCountMap.clear();
        }

        @Override
        public boolean confirmShutdown() {
            // Never vetoes shutdown.
            return true;
        }
    }

}
