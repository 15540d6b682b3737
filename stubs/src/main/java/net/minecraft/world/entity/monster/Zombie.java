// Stand-in for Minecraft's Zombie: the stand-in's one plain hostile mob; it hunts its target (or the nearest player) and strikes it.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Zombie extends Monster {
    public static final EntityType<Zombie> TYPE = EntityType.Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("zombie");
    static { DefaultAttributes.put(TYPE, m_34328_().m_22265_()); }
    private int attackCooldown;

    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }
    public Zombie(Level level) { this(TYPE, level); }

    public static AttributeSupplier.Builder m_34328_() {
        return Monster.m_33035_().add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.MOVEMENT_SPEED, 0.23)
                .add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.ARMOR, 2.0);
    }

    /**
     * Minecraft zombies chase through goals and pathfinding; this stub steers straight at its
     * target and strikes every 20 ticks.
     */
    @Override protected void serverAiStep() {
        if (m_9236_().f_46443_ || !isAlive()) { super.serverAiStep(); return; }
        // The nearest player is chosen before the target goals tick, as the game's player goal, which ranks above the
        // goals that others add at lower priority, would choose him; goals of a higher priority may still replace him.
        LivingEntity target = m_5448_();
        if (target == null || !target.isAlive() || target instanceof Player p && (p.m_7500_() || p.m_5833_())) {
            target = null;
            double range = m_21133_(Attributes.FOLLOW_RANGE), best = range * range;
            for (Player p : m_9236_().m_45976_(Player.class, m_20191_().m_82400_(range)))
                if (p.isAlive() && !p.m_7500_() && !p.m_5833_() && p.m_20280_(this) < best) { best = p.m_20280_(this); target = p; }
            m_6710_(target);
        }
        super.serverAiStep();
        if (attackCooldown > 0) attackCooldown--;
        target = m_5448_();
        if (target == null) return;
        Vec3 d = target.m_20182_().m_82546_(m_20182_());
        double h = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
        double reach = m_20205_() * 2.0 + target.m_20205_();
        double speed = m_21133_(Attributes.MOVEMENT_SPEED);
        if (h > 1.0E-3) {
            m_146922_((float) (Math.atan2(-d.f_82479_, d.f_82481_) * 180.0 / Math.PI));
            if (h > reach * 0.5) m_20334_(d.f_82479_ / h * speed, m_20184_().f_82480_, d.f_82481_ / h * speed);
        }
        if (attackCooldown == 0 && m_20280_(target) <= reach * reach) {
            attackCooldown = 20;
            target.m_6469_(m_9236_().m_269111_().mobAttack(this), (float) m_21133_(Attributes.ATTACK_DAMAGE));
        }
    }
}
