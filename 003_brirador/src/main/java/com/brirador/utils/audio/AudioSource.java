package com.brirador.utils.audio;

import com.brirador.utils.Log;

import java.applet.AudioClip;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

/**
 * This is the source of all audio objects which are used to represent
 * audio files.  An audio file is first loaded using the load() method.
 * Then, the play() method, loop() method, or stop() method is used to
 * play/stop the audio file.
 *
 * @see Audio
 */
public final class AudioSource {

  /**
   * Weak references let stopAll reach every loaded clip without keeping unused ones alive.
   */
  private static List weakReferenceList = new ArrayList();


  private AudioSource() {
  }

  /**
   * Loads the audio file with the given filename.
   */
  public static Audio load(String filename) {
    return load(new File(filename));
  }

  /**
   * Loads the specified audio file and returns it as an Audio object.
   */
  public static synchronized Audio load(File file) {
    // Drops collected entries so the list does not grow with every load.
    clearInvalidWeakReferences();
    
    if (!file.exists()) {
      throw new RuntimeException("Cannot locate audio file '" + file + "'.");
    }

    AudioInputStream stream = null;
    try {
      stream = AudioSystem.getAudioInputStream(file);
      if (stream == null) {
        throw unableToLoadFile(file);
      }
      AudioFormat format = stream.getFormat();
      Clip clip = (Clip) AudioSystem.getLine(new DataLine.Info(Clip.class,
                                                               format));
      // A Clip holds its data in memory once open, so the stream can be closed in finally.
      clip.open(stream);
      Audio audio = new Audio(clip);

      weakReferenceList.add(new WeakReference(audio));

      return audio;
    } catch (RuntimeException e) {
      throw e;
    } catch (Throwable t) {
      // Checked failures, such as an unsupported format or an unavailable line, are wrapped with
      // the file name. RuntimeExceptions pass through unchanged.
      throw unableToLoadFile(file, t);
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (Throwable t) {
        }
      }
    }
  }

  private static RuntimeException unableToLoadFile(File file) {
    return unableToLoadFile(file, null);
  }

  private static RuntimeException unableToLoadFile(File file, Throwable t) {
    String message = "Unable to load audio file '" + file + "'.";
    if (t == null) {
      return new RuntimeException(message);
    } else {
      return new RuntimeException(message, t);
    }
  }

  /**
   * Sets the maximum number of audio files which can be played
   * simultaneously at any one time.  If a request is made to play more
   * audio files than is allowed, then the audio play/loop request is
   * ignored.
   *
   */
  public static void setMaxSimultaneousPlays(int maxPlays) {
    // The limit applies to all Audio instances. A value of zero or less would block every play.
    if (maxPlays < 1) {
      throw new RuntimeException("Invalid parameter: " + maxPlays);
    }
    Audio.setMaxSimultaneousPlays(maxPlays);
  }

  public static synchronized void stopAll() {
    try {
      List removeList = new ArrayList();
      // Indices are collected from the end, so removing them in list order leaves each remaining
      // index valid. For example, dead entries at 4 and 1 are removed as 4, then 1.
      for (int i = weakReferenceList.size() - 1; i >= 0; i--) {
        AudioClip audio = (AudioClip) ((WeakReference)weakReferenceList.get(i)).get();
        if (audio == null) {
          removeList.add(new Integer(i));
        } else {
          audio.stop();
        }
      }
      
      int size = removeList.size();
      for (int i = 0; i < size; i++) {
        Integer index = (Integer) removeList.get(i);
        // intValue selects remove(int) rather than remove(Object).
        weakReferenceList.remove(index.intValue());
      }
    } catch (Throwable t) {
      // Failures are logged, not thrown, so stopAll never throws to its caller.
      Log.error("AudioSource", "stopAll", t);
    }
  }

  private static void clearInvalidWeakReferences() {
    List removeList = new ArrayList();
    for (int i = weakReferenceList.size() - 1; i >= 0; i--) {
      if (((WeakReference)weakReferenceList.get(i)).get() == null) {
        removeList.add(new Integer(i));
      }
    }
    
    int size = removeList.size();
    for (int i = 0; i < size; i++) {
      Integer index = (Integer) removeList.get(i);
      weakReferenceList.remove(index.intValue());
    }
  }

}
