// Stand-in for Minecraft's Particle: position, motion, size and age; ticks but draws nothing.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107212_, f_107213_, f_107214_;
    protected double f_107215_, f_107216_, f_107217_;
    protected int f_107224_;
    protected int f_107225_ = 20;
    protected float f_107663_ = 0.1F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.f_107212_ = x; this.f_107213_ = y; this.f_107214_ = z;
    }
    protected Particle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        this(level, x, y, z);
        this.f_107215_ = dx; this.f_107216_ = dy; this.f_107217_ = dz;
    }

    public Particle m_6569_(float scale) { f_107663_ *= scale; return this; }
    public void m_5989_() {
        if (f_107224_++ >= f_107225_) { m_107274_(); return; }
        // Motion is added unchanged each tick, with no gravity, friction or block collision as in
        // the game.
        f_107212_ += f_107215_; f_107213_ += f_107216_; f_107214_ += f_107217_;
    }
    public void m_107274_() { removed = true; }
    public boolean m_107276_() { return !removed; }
}
