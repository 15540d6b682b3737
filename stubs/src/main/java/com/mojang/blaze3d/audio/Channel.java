// Stand-in for Mojang's audio Channel: a sound source that only remembers whether it was stopped.
package com.mojang.blaze3d.audio;

public class Channel {
    private boolean stopped;
    public void m_83679_() { stopped = true; }
}
