/*
 * Defines the mod's seven stratagem damage types as registry keys and builds DamageSource values
 * for them at runtime. Callers either pick a Kind and pass an optional owner to Sources.create, or
 * call the named helper for one key. Both paths resolve the type through the damage type registry
 * of the supplied RegistryAccess and wrap it in a new DamageSource. isStratagem lets other code
 * test a source against the same seven keys.
 */
package net.lorrevia.createliberate.init;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

public final class ModDamageTypes {
    /**
     * Each key is made when the class initializes and needs no world; the DamageType it names is
     * resolved only when a source is built.
     */
    public static final ResourceKey<DamageType> STRATAGEM_BALLISTIC = key("stratagem_ballistic");
    public static final ResourceKey<DamageType> STRATAGEM_POISON = key("stratagem_poison");
    public static final ResourceKey<DamageType> STRATAGEM_EXPLOSION = key("stratagem_explosion");
    public static final ResourceKey<DamageType> STRATAGEM_NUCLEAR_EXPLOSION = key("stratagem_nuclear_explosion");
    public static final ResourceKey<DamageType> STRATAGEM_FIRE = key("stratagem_fire");
    public static final ResourceKey<DamageType> STRATAGEM_LASER = key("stratagem_laser");
    public static final ResourceKey<DamageType> STRATAGEM_CRYO = key("stratagem_cryo");

    private ModDamageTypes() {
    }

    /**
     * Pairs the fixed "createliberate" namespace with the given path; for example,
     * "stratagem_fire" gives createliberate:stratagem_fire under the damage type registry key.
     */
    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(Registries.f_268580_,
                ResourceLocation.fromNamespaceAndPath("createliberate", path));
    }

    /**
     * Each constant maps to one key in Sources.create; a new constant without a matching case
     * makes that switch expression fail to compile.
     */
    public enum Kind {
        BALLISTIC,
        POISON,
        EXPLOSION,
        NUCLEAR_EXPLOSION,
        FIRE,
        LASER,
        CRYO
    }

    public static final class Sources {
        /**
         * Resolves the key through the damage type registry taken from registryAccess, so the
         * result depends on the access the caller passes in.
         */
        private static Holder<DamageType> getHolder(RegistryAccess registryAccess, ResourceKey<DamageType> key) {
            return registryAccess.m_175515_(Registries.f_268580_).m_246971_(key);
        }

        /**
         * Passes owner as both the direct and the causing entity, so both roles of the source
         * point at the same entity.
         */
        private static DamageSource fromOwner(RegistryAccess registryAccess, ResourceKey<DamageType> key, Entity owner) {
            return new DamageSource(getHolder(registryAccess, key), owner, owner);
        }

        private static DamageSource withoutOwner(RegistryAccess registryAccess, ResourceKey<DamageType> key) {
            return new DamageSource(getHolder(registryAccess, key));
        }

        /**
         * Maps kind to its key (for example, CRYO to STRATAGEM_CRYO), then branches on owner.
         * create(access, FIRE, null) ends in withoutOwner(access, STRATAGEM_FIRE), while a
         * non-null owner goes through fromOwner. A null kind throws NullPointerException from the
         * switch.
         */
        public static DamageSource create(RegistryAccess registryAccess, Kind kind, Entity owner) {
            ResourceKey<DamageType> key = switch (kind) {
                case BALLISTIC -> STRATAGEM_BALLISTIC;
                case POISON -> STRATAGEM_POISON;
                case EXPLOSION -> STRATAGEM_EXPLOSION;
                case NUCLEAR_EXPLOSION -> STRATAGEM_NUCLEAR_EXPLOSION;
                case FIRE -> STRATAGEM_FIRE;
                case LASER -> STRATAGEM_LASER;
                case CRYO -> STRATAGEM_CRYO;
            };
            return owner == null
                    ? withoutOwner(registryAccess, key)
                    : fromOwner(registryAccess, key, owner);
        }

        /**
         * The named helpers skip the null test that create performs, so a null owner reaches the
         * constructor as is; use create when the owner may be absent.
         */
        public static DamageSource ballisticFromOwner(RegistryAccess registryAccess, Entity owner) {
            return fromOwner(registryAccess, STRATAGEM_BALLISTIC, owner);
        }

        public static DamageSource ballistic(RegistryAccess registryAccess) {
            return withoutOwner(registryAccess, STRATAGEM_BALLISTIC);
        }

        public static DamageSource poisonFromOwner(RegistryAccess registryAccess, Entity owner) {
            return fromOwner(registryAccess, STRATAGEM_POISON, owner);
        }

        public static DamageSource poison(RegistryAccess registryAccess) {
            return withoutOwner(registryAccess, STRATAGEM_POISON);
        }

        public static DamageSource explosionFromOwner(RegistryAccess registryAccess, Entity owner) {
            return fromOwner(registryAccess, STRATAGEM_EXPLOSION, owner);
        }

        public static DamageSource explosion(RegistryAccess registryAccess) {
            return withoutOwner(registryAccess, STRATAGEM_EXPLOSION);
        }

        public static DamageSource nuclearExplosionFromOwner(RegistryAccess registryAccess, Entity owner) {
            return fromOwner(registryAccess, STRATAGEM_NUCLEAR_EXPLOSION, owner);
        }

        public static DamageSource nuclearExplosion(RegistryAccess registryAccess) {
            return withoutOwner(registryAccess, STRATAGEM_NUCLEAR_EXPLOSION);
        }

        public static DamageSource fireFromOwner(RegistryAccess registryAccess, Entity owner) {
            return fromOwner(registryAccess, STRATAGEM_FIRE, owner);
        }

        public static DamageSource fire(RegistryAccess registryAccess) {
            return withoutOwner(registryAccess, STRATAGEM_FIRE);
        }

        public static DamageSource laserFromOwner(RegistryAccess registryAccess, Entity owner) {
            return fromOwner(registryAccess, STRATAGEM_LASER, owner);
        }

        public static DamageSource laser(RegistryAccess registryAccess) {
            return withoutOwner(registryAccess, STRATAGEM_LASER);
        }

        public static DamageSource cryoFromOwner(RegistryAccess registryAccess, Entity owner) {
            return fromOwner(registryAccess, STRATAGEM_CRYO, owner);
        }

        public static DamageSource cryo(RegistryAccess registryAccess) {
            return withoutOwner(registryAccess, STRATAGEM_CRYO);
        }

    }

    /**
     * Runs the check against the seven keys in declaration order and returns true at the first
     * that passes; every source built by Sources carries one of these keys.
     */
    public static boolean isStratagem(DamageSource source) {
        return source.m_276093_(STRATAGEM_BALLISTIC)
                || source.m_276093_(STRATAGEM_POISON)
                || source.m_276093_(STRATAGEM_EXPLOSION)
                || source.m_276093_(STRATAGEM_NUCLEAR_EXPLOSION)
                || source.m_276093_(STRATAGEM_FIRE)
                || source.m_276093_(STRATAGEM_LASER)
                || source.m_276093_(STRATAGEM_CRYO);
    }
}
