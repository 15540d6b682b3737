/*
 * Runs after each guns-mod shot and decides whether the held expendable gun is used up. It reads
 * the shooter and the gun supplier from the session objects by field name. It then requires that
 * the gun maps to an expendable definition and that the player's main-hand stack still matches the
 * shot stack at zero ammo. Only then does it copy the stack, strip its ammo, launch the copy as
 * debris and shrink the held stack by one. Every guns-mod call goes through the `IGun` API by
 * reflection, and any reflective or cast failure leaves the world and inventory unchanged.
 */
package net.lorrevia.createliberate.compat;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import net.lorrevia.createliberate.entity.ExpendableWeaponDebrisEntity;
import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.stratagem.SupportWeaponDefinition;
import net.lorrevia.createliberate.stratagem.SupportWeaponRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Guns-mod integration for fully-emptied expendable support weapons.
 *
 * After a successful TACZ shot, this helper reads the finished shot through
 * reflection and replaces the emptied player-held gun with thrown debris.
 */
public final class TaczExpendableWeaponHandler {
  private TaczExpendableWeaponHandler() {}

  /**
   * The result counts only if it is an enum constant named SUCCESS; null or any other value
   * returns before any reflection.
   */
  public static void consumeIfEmpty(Object shootSession, Object result) {
    if (!isSuccess(result)) {
      return;
    }

    try {
      // The session must expose `shooter` and `data`, and `data` must expose `currentGunItem`;
      // `readField` also searches superclasses.
      Object shooterValue = readField(shootSession, "shooter");
      if (!(shooterValue instanceof Player player)) {
        return;
      }

      Object data = readField(shootSession, "data");
      Object supplierValue = readField(data, "currentGunItem");
      if (!(supplierValue instanceof Supplier<?> supplier)) {
        return;
      }

      Object currentStack = supplier.get();
      if (!(currentStack instanceof ItemStack stack) || stack.m_41619_()) {
        return;
      }

      // A stack that isn't a gun gives a null id; only definitions flagged expendable are
      // consumed.
      ResourceLocation gunId = gunId(stack);
      SupportWeaponDefinition definition = SupportWeaponRegistry.byGunId(gunId);
      if (definition == null || !definition.expendable()) {
        return;
      }
      // Client-side levels stop here, so debris spawning and stack changes happen on the server
      // only.
      if (!(player.m_9236_() instanceof ServerLevel server)) {
        return;
      }

      // The held main-hand stack must still match the shot's stack and carry the same gun id, so a
      // swapped or different item is never consumed.
      ItemStack held = player.m_21205_();
      if (held.m_41619_() || !ItemStack.m_150942_(held, stack)
        || !gunId.equals(gunId(held))) {
        return;
      }

      // Any positive count keeps the gun; zero continues, as would the -1 that `currentAmmo`
      // returns when no gun API object exists.
      if (currentAmmo(held) > 0) {
        return;
      }

      // The debris gets its own copy, because the held stack is shrunk right after.
      ItemStack emptyGun = held.m_41777_();
      setEmptyGun(emptyGun);
      // Spawn the debris before shrinking the player's stack.
      spawnDebris(server, player, emptyGun);
      // A held count of 1 becomes empty, which removes the gun from the hand.
      held.m_41774_(1);
    } catch (ReflectiveOperationException | ClassCastException | LinkageError ignored) {
      // Leave the stack untouched if the reflective lookup fails.
    }
  }

  private static boolean isSuccess(Object result) {
    return result instanceof Enum<?> value && "SUCCESS".equals(value.name());
  }

  /**
   * Returns null when `getIGunOrNull` finds no gun API object for the stack.
   */
  private static ResourceLocation gunId(ItemStack stack) throws ReflectiveOperationException {
    Class<?> gunApi = Class.forName("com.tacz.guns.api.item.IGun");
    Object gun = gunApi.getMethod("getIGunOrNull", ItemStack.class).invoke(null, stack);
    return gun == null ? null : (ResourceLocation) gunApi.getMethod("getGunId", ItemStack.class)
      .invoke(gun, stack);
  }

  private static int currentAmmo(ItemStack stack) throws ReflectiveOperationException {
    Class<?> gunApi = Class.forName("com.tacz.guns.api.item.IGun");
    Object gun = gunApi.getMethod("getIGunOrNull", ItemStack.class).invoke(null, stack);
    return gun == null ? -1 : (int) gunApi
      .getMethod("getCurrentAmmoCount", ItemStack.class)
      .invoke(gun, stack);
  }

  private static void setEmptyGun(ItemStack stack) throws ReflectiveOperationException {
    Class<?> gunApi = Class.forName("com.tacz.guns.api.item.IGun");
    Object gun = gunApi.getMethod("getIGunOrNull", ItemStack.class).invoke(null, stack);
    if (gun == null) {
      return;
    }
    // Zero ammo and no round in the barrel make the thrown copy fully emptied.
    gunApi.getMethod("setCurrentAmmoCount", ItemStack.class, int.class).invoke(gun, stack, 0);
    gunApi.getMethod("setBulletInBarrel", ItemStack.class, boolean.class).invoke(gun, stack, false);
  }

  private static void spawnDebris(ServerLevel level, Player player, ItemStack emptyGun) {
    // If creation gives null, nothing is spawned, yet the caller still shrinks the held stack.
    ExpendableWeaponDebrisEntity debris = (ExpendableWeaponDebrisEntity) ((EntityType) ModEntities.EXPENDABLE_WEAPON_DEBRIS.get())
      .m_20615_(level);
    if (debris == null) {
      return;
    }

    Vec3 forward = player.m_20154_();
    // A near-zero look vector falls back to +Z before normalising, so normalisation never divides
    // by an almost-zero length.
    if (forward.m_82556_() < 1.0E-6) {
      forward = new Vec3(0.0, 0.0, 1.0);
    }
    forward = forward.m_82541_();
    // The spawn point is 58% of the player's height and 0.35 blocks ahead; for example, a height
    // of 1.8 puts it 1.044 above the feet.
    Vec3 origin = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.58, 0.0)
      .m_82549_(forward.m_82490_(0.35));
    debris.m_146884_(origin);
    debris.m_146922_(player.m_146908_());
    debris.m_146926_(player.m_146909_());
    debris.setWeaponStack(emptyGun);
    // The throw is 0.25 along the look direction plus 0.28 upward; for example, looking level
    // along +Z gives (0, 0.28, 0.25).
    Vec3 throwMotion = forward.m_82490_(0.25).m_82520_(0.0, 0.28, 0.0);
    debris.m_20256_(throwMotion);
    level.m_7967_(debris);
  }

  /**
   * This walks from the runtime class upward because `getDeclaredField` sees one class's fields
   * only; a null target or a missing field throws `NoSuchFieldException`, which `consumeIfEmpty`
   * catches.
   */
  private static Object readField(Object target, String name) throws ReflectiveOperationException {
    if (target == null) {
      throw new NoSuchFieldException(name);
    }

    Class<?> type = target.getClass();
    while (type != null) {
      try {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
      } catch (NoSuchFieldException ignored) {
        type = type.getSuperclass();
      }
    }
    throw new NoSuchFieldException(name);
  }
}
