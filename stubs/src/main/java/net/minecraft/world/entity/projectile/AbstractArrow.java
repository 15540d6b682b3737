// Stand-in for Minecraft's AbstractArrow: its base damage, and a flight under gravity and drag that strikes entities and sticks in blocks for a minute.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean inGround;
    private int life;
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
    public double m_36789_() { return baseDamage; }

    @Override public void m_8119_() {
        super.m_8119_();
        // An arrow stuck in a block is gone after a minute.
        if (inGround) { if (++life >= 1200) m_146870_(); return; }
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS) m_6532_(hit);
        if (m_213877_() || inGround) return;
        Vec3 v = m_20184_();
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        Vec3 next = v.m_82490_(m_20069_() ? 0.6 : 0.99);
        m_20256_(m_20068_() ? next : next.m_82520_(0, -0.05, 0));
    }
    // Damage grows with speed; an arrow that does no harm bounces back weakly.
    @Override protected void m_5790_(EntityHitResult result) {
        // Minecraft adds a random bonus for critical arrows; none here.
        float damage = (float) Math.ceil(m_20184_().m_82553_() * baseDamage);
        if (result.m_82443_().m_6469_(m_9236_().m_269111_().source(net.minecraft.world.damagesource.DamageTypes.ARROW, this, m_19749_()), damage)) m_146870_();
        else m_20256_(m_20184_().m_82490_(-0.1));
    }
    @Override protected void m_8060_(BlockHitResult result) {
        m_146884_(result.m_82450_());
        m_20256_(Vec3.f_82478_);
        inGround = true;
    }
}
