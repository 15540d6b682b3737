// Stand-in for Minecraft's Shulker: a hostile, box-shaped mob that does not move (the mod treats it as a landing surface).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Shulker extends PathfinderMob implements Enemy {
    public static final EntityType<Shulker> TYPE = EntityType.Builder.<Shulker>m_20704_(Shulker::new, MobCategory.MONSTER).m_20699_(1.0F, 1.0F).m_20712_("shulker");
    public Shulker(EntityType<? extends Shulker> type, Level level) { super(type, level); }
}
