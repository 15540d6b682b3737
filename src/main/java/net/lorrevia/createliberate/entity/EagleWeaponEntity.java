/*
 * Base for weapons carried by an aircraft. While it rides an EagleAircraftEntity, the weapon moves
 * each update to the aircraft's weapon position for index 0. Subclasses use the helpers to fire
 * from alternating sides, play sounds from the aircraft and pass its motion on to projectiles.
 * Without that vehicle, each helper falls back to the weapon itself or does nothing.
 */
package net.lorrevia.createliberate.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class EagleWeaponEntity extends Entity {
    protected EagleWeaponEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_20202_() instanceof EagleAircraftEntity aircraft) {
            this.m_146884_(aircraft.weaponPosition(0));
        }
    }

    /**
     * Even indices pick side -1 and odd ones side 1: 4 gives -1 and 7 gives 1.
     */
    protected Vec3 launchPosition(int index) {
        return this.m_20202_() instanceof EagleAircraftEntity aircraft
                ? aircraft.weaponPosition(index % 2 == 0 ? -1 : 1)
                : this.m_20182_();
    }

    protected void playAircraftSound(SoundEvent sound, float volume) {
        Entity source = this.m_20202_() instanceof EagleAircraftEntity aircraft ? aircraft : this;
        this.m_9236_().m_6269_(null, source, sound, SoundSource.BLOCKS, volume, 1.0F);
    }

    protected void inheritAircraftMotion(Entity projectile) {
        if (this.m_20202_() instanceof EagleAircraftEntity aircraft) {
            EagleMomentumFlight.inherit(projectile, aircraft.m_20184_());
        }
    }

    /**
     * Only the age is stored here; subclasses call super and then add their own keys.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("WeaponAge", this.f_19797_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19797_ = tag.m_128451_("WeaponAge");
    }
}
