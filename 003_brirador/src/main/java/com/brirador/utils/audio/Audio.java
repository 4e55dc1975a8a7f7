/*
 * Wraps a Java Sound Clip as an AudioClip whose playback is capped by a class-wide count of sounds
 * playing at once. play and loop both go through loop(int), which claims a slot under the class
 * lock before starting the clip. A line listener gives the slot back when the clip reports STOP.
 */
package com.brirador.utils.audio;

import com.brirador.utils.Log;

import java.applet.AudioClip;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class Audio implements AudioClip {

  private static int currentNumberPlaying = 0;
  private static int maxSimultaneousPlays = 1;

  private Clip clip;
  private boolean isPlaying;

  Audio(Clip clip) {
    this.clip = clip;
    this.clip.addLineListener(new LineListener() {
      public void update(LineEvent event) {
        synchronized (Audio.this) {
          // Only a STOP seen while marked playing frees a slot, so a stop on an idle clip cannot
          // push the count below its true value.
          if (isPlaying && event.getType() == LineEvent.Type.STOP) {
            synchronized (Audio.class) {
              currentNumberPlaying--;
            }
            isPlaying = false;
          }
        }
      }
    });
  }

  static void setMaxSimultaneousPlays(int maxSimultaneousPlays) {
    Audio.maxSimultaneousPlays = maxSimultaneousPlays;
  }

  public synchronized void play() {
    loop(0);
  }

  public synchronized void loop() {
    loop(Clip.LOOP_CONTINUOUSLY);
  }

  /**
   * With the cap at 1 and one clip playing, another play() returns silently without sound.
   */
  private synchronized void loop(int count) {
    if (isPlaying) {
      return;  // This audio is already playing.  Just ignore this request.
    }

    synchronized (Audio.class) {
      if (currentNumberPlaying >= maxSimultaneousPlays) {
        return;  // No more audio playback allowed.
      }

      currentNumberPlaying++;
    }
    isPlaying = true;
    try {
      // Rewinding makes every play start from the beginning, not from where an earlier stop left
      // off.
      clip.setFramePosition(0);
      clip.loop(count);
    } catch(Throwable e) {
      Log.error("Audio", "loop", e);
      try {
        stop();
      } catch(Throwable t) {
      } finally {
        // Gives back the slot claimed above whether or not stop() succeeded.
        synchronized (Audio.class) {
          currentNumberPlaying--;
        }
        isPlaying = false;
      }
    }
  }

  public synchronized void stop() {
    clip.stop();
  }

  public synchronized void dispose() {
    clip.stop();
    clip.close();
  }
}
