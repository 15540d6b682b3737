// Stand-in for Minecraft's Attributes: only the attributes this mod and the stand-in use.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    private Attributes() { }
    public static final Attribute f_22276_ = new Attribute("attribute.name.generic.max_health", 20, 1, 1024), MAX_HEALTH = f_22276_;
    public static final Attribute f_22277_ = new Attribute("attribute.name.generic.follow_range", 32, 0, 2048), FOLLOW_RANGE = f_22277_;
    public static final Attribute ATTACK_DAMAGE = new Attribute("attribute.name.generic.attack_damage", 2, 0, 2048);
    public static final Attribute MOVEMENT_SPEED = new Attribute("attribute.name.generic.movement_speed", 0.7, 0, 1024);
    public static final Attribute ARMOR = new Attribute("attribute.name.generic.armor", 0, 0, 30);
    public static final Attribute KNOCKBACK_RESISTANCE = new Attribute("attribute.name.generic.knockback_resistance", 0, 0, 1);
}
