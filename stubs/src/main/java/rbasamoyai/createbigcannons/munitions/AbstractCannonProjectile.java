// Stand-in for Create Big Cannons' AbstractCannonProjectile: a projectile with damage properties, an in-ground flag and an orientation.
package rbasamoyai.createbigcannons.munitions;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractCannonProjectile extends Projectile {
    public record DamageProperties(float entityDamage) {}

    protected boolean inGround;
    protected Vec3 orientation = new Vec3(0, 0, 1);

    protected AbstractCannonProjectile(EntityType<? extends AbstractCannonProjectile> type, Level level) { super(type, level); }

    protected DamageProperties damageProperties = new DamageProperties(0);
    public DamageProperties getDamageProperties() { return damageProperties; }
    public void setInGround(boolean inGround) { this.inGround = inGround; }
    public void setOrientation(Vec3 orientation) { this.orientation = orientation; }
}
