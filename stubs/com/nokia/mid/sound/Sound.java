// Stand-in for Nokia's com.nokia.mid.sound.Sound, the phone's tone player: it plays nothing,
// but keeps its state: playing after play, stopped after stop.
package com.nokia.mid.sound;

public class Sound
{
	public static final int FORMAT_TONE = 1;
	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;

	private int state = SOUND_STOPPED;

	public Sound(byte[] data, int type)
	{
	}

	public void setGain(int gain)
	{
	}

	public int getState()
	{
		return state;
	}

	public void play(int loops)
	{
		// Unlike Nokia's, it never stops by itself when the tune ends.
		state = SOUND_PLAYING;
	}

	public void stop()
	{
		state = SOUND_STOPPED;
	}
}
