/*
 * Builds the balance lines shown in a stratagem's tooltip from the client's cached balance, adding
 * a waiting line when no snapshot has arrived yet. Fields are grouped under a colored heading per
 * component, and each group's visibility follows a client config toggle. Each field is then
 * printed as a gray label and a white value, using the format helpers below for units,
 * percentages, seconds and penetration names. An array-size summary and a fixed note for one
 * stratagem come after the groups.
 */
package net.lorrevia.createliberate.client.ui;

import java.util.List;
import java.util.Locale;

import net.lorrevia.createliberate.config.ClientConfig;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceComponent;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.BalanceListField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class StratagemBalanceTooltip {
    private StratagemBalanceTooltip() {
    }

    public static void append(StratagemType type, List<Component> tooltip) {
        // This call also sends a request to the server when nothing is cached, so the waiting line
        // is shown only until the reply comes in.
        StratagemBalance balance = StratagemBalanceClient.get(type);
        if (balance == null) {
            tooltip.add(Component.m_237115_("stratagem.createliberate.balance_waiting"));
            return;
        }

        // Components form the outer loop, so lines follow the component enum's order, and fields
        // keep their own enum order within each group.
        for (BalanceComponent component : BalanceComponent.values()) {
            boolean addedHeading = false;
            for (BalanceField field : BalanceField.values()) {
                // Supply-limited stratagems show their max uses even without a balance value
                boolean supplyMaxUses = field == BalanceField.MAX_USES && type.isSupplyLimited();
                // A field is skipped when it belongs to another component, has no value (unless it
                // is a supply-limited max-uses entry), has its component turned off in config, or
                // is hidden for support weapons.
                if (field.component() != component
                        || (!balance.has(field) && !supplyMaxUses)
                        || !isEnabled(component)
                        || isHiddenForSupportWeapon(type, field)) {
                    continue;
                }
                // The heading is added only before the first field that passes, so a component
                // with no shown field gets no heading.
                if (!addedHeading) {
                    tooltip.add(Component.m_237115_(
                            "stratagem.createliberate.balance_component." + component.name().toLowerCase(java.util.Locale.ROOT)
                    ).m_130944_(ChatFormatting.BOLD, componentColor(component)));
                    addedHeading = true;
                }
                // For supply-limited stratagems, max uses comes from StratagemCooldownClient's
                // supply limit rather than the balance, and a negative limit adds no line.
                if (supplyMaxUses) {
                    int limit = StratagemCooldownClient.getSupplyLimit(type.getId());
                    if (limit >= 0) {
                        tooltip.add(fieldLabel(field).m_130940_(ChatFormatting.GRAY)
                                .m_7220_(Component.m_237113_(": ").m_130940_(ChatFormatting.DARK_GRAY))
                                .m_7220_(formatValue(field, limit)));
                    }
                } else {
                    add(tooltip, field, balance);
                }
            }
        }

        // The summary needs the attack toggle and both position lists. For example, 3 columns, 4
        // rows, width 2 and length 10.5 give the values 3, 4 and "2 x 10.50 blocks". The size is
        // replaced by "-" when the range toggle is off or either strip value is missing.
        if (ClientConfig.INSTANCE.showAttack.get()
                && balance.has(BalanceListField.COLUMN_POSITIONS)
                && balance.has(BalanceListField.ROW_POSITIONS)) {
            int columns = balance.list(BalanceListField.COLUMN_POSITIONS).size();
            int rows = balance.list(BalanceListField.ROW_POSITIONS).size();
            Component dimensions = ClientConfig.INSTANCE.showRange.get()
                    && balance.has(BalanceField.STRIP_WIDTH)
                    && balance.has(BalanceField.STRIP_LENGTH)
                    ? Component.m_237113_(format(balance.value(BalanceField.STRIP_WIDTH))
                    + " x " + format(balance.value(BalanceField.STRIP_LENGTH)) + " blocks")
                    : Component.m_237113_("-");
            tooltip.add(Component.m_237110_(
                    "stratagem.createliberate.tooltip.balance_array",
                    columns,
                    rows,
                    dimensions
            ).m_130940_(ChatFormatting.GRAY));
        }

        // This line is added whatever the config toggles say, once the balance is present.
        if (type == StratagemType.ORBITAL_PRECISION) {
            tooltip.add(Component.m_237115_("stratagem.createliberate.tooltip.precision_shared_380mm"));
        }
    }

    private static boolean isHiddenForSupportWeapon(StratagemType type, BalanceField field) {
        return type.isSupportWeaponType() && field.hiddenForSupportWeapon();
    }

    private static boolean isEnabled(BalanceComponent component) {
        return switch (component) {
            case COMMON -> true;
            case DAMAGE -> ClientConfig.INSTANCE.showDamage.get();
            case RANGE -> ClientConfig.INSTANCE.showRange.get();
            case ATTACK -> ClientConfig.INSTANCE.showAttack.get();
            case PROJECTILE -> ClientConfig.INSTANCE.showProjectile.get();
            case EFFECT -> ClientConfig.INSTANCE.showEffect.get();
        };
    }

    private static void add(List<Component> tooltip, BalanceField field, StratagemBalance balance) {
        double value = balance.value(field);
        MutableComponent line = fieldLabel(field).m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(": ").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(formatValue(field, value));
        tooltip.add(line);
    }

    static Component formatValue(BalanceField field, double value) {
        // Tick values are shown as seconds alongside the raw tick count
        if (field.configName().endsWith("_ticks")) {
            return Component.m_237110_(
                    "stratagem.createliberate.tooltip.time_format",
                    format(value / 20.0),
                    format(value)
            ).m_130940_(ChatFormatting.WHITE);
        }
        if (field == BalanceField.RPM) {
            return Component.m_237113_(format(value) + " RPM").m_130940_(ChatFormatting.WHITE);
        }
        if (field == BalanceField.TARGET_CHANCE) {
            // Ratios are stored as fractions, so 0.5 prints as "50%".
            return Component.m_237113_(format(value * 100.0) + "%").m_130940_(ChatFormatting.WHITE);
        }
        if (field == BalanceField.SHIELD_MOMENTUM_RETENTION) {
            return Component.m_237113_(format(value * 100.0) + "%").m_130940_(ChatFormatting.WHITE);
        }
        if (field.configName().endsWith("_penetration_level")) {
            // The cast truncates toward zero, so 2.9 becomes level 2.
            return formatPenetrationLevel((int) value).m_130940_(ChatFormatting.WHITE);
        }
        return Component.m_237113_(format(value) + unit(field)).m_130940_(ChatFormatting.WHITE);
    }

    private static MutableComponent formatPenetrationLevel(int level) {
        // Levels below 0 read as "none", and levels of 10 or more read as "anti_tank_x".
        int clamped = Math.max(0, Math.min(10, level));
        String key;
        if (clamped == 0) {
            key = "none";
        } else if (clamped == 1) {
            key = "very_light";
        } else if (clamped == 2) {
            key = "light";
        } else if (clamped == 3) {
            key = "medium";
        } else if (clamped == 4) {
            key = "heavy";
        } else if (clamped == 5) {
            key = "anti_tank_1";
        } else if (clamped == 6) {
            key = "anti_tank_2";
        } else if (clamped == 7) {
            key = "anti_tank_3";
        } else if (clamped == 8) {
            key = "anti_tank_4";
        } else if (clamped == 9) {
            key = "anti_tank_5";
        } else {
            key = "anti_tank_x";
        }
        return Component.m_237115_("stratagem.createliberate.penetration_level." + key);
    }

    private static String unit(BalanceField field) {
        // Fields not listed get no suffix and print as a bare number.
        return switch (field) {
            case AREA_RADIUS,
                    EXPLOSION_RADIUS,
                    BLOCK_RADIUS,
                    EFFECT_RADIUS,
                    FALLOFF_START,
                    HIT_RADIUS,
                    SEARCH_RADIUS,
                    SCATTER_RADIUS,
                    STRIP_LENGTH,
                    STRIP_WIDTH,
                    LOCK_RADIUS,
                    TARGET_COUNT_RADIUS,
                    TARGET_SCAN_STEP,
                    TARGET_VERTICAL_BELOW,
                    TARGET_VERTICAL_ABOVE,
                    EFFECT_HEIGHT,
                    SPAWN_HEIGHT,
                    APPROACH_OFFSET,
                    BURST_HEIGHT,
                    JITTER_RADIUS,
                    MINE_MIN_DISTANCE,
                    MINE_MAX_DISTANCE -> " blocks";
            case PROJECTILE_SPEED, SECONDARY_PROJECTILE_SPEED, FALL_SPEED,
                    RANDOM_SPEED_MIN, RANDOM_SPEED_MAX -> " blocks/tick";
            case RELOAD_DELAY_TICKS -> " ticks";
            case SHIELD_RADIUS -> " blocks";
            case SHIELD_REGEN -> " shield/s";
            case SHIELD_CAPACITY -> " shield";
            case SHIELD_IMPACT_COST -> " shield/impact";
            default -> "";
        };
    }

    private static net.minecraft.ChatFormatting componentColor(BalanceComponent component) {
        return switch (component) {
            case COMMON -> net.minecraft.ChatFormatting.WHITE;
            case DAMAGE -> net.minecraft.ChatFormatting.RED;
            case RANGE -> net.minecraft.ChatFormatting.GREEN;
            case ATTACK -> net.minecraft.ChatFormatting.GOLD;
            case PROJECTILE -> net.minecraft.ChatFormatting.BLUE;
            case EFFECT -> net.minecraft.ChatFormatting.LIGHT_PURPLE;
        };
    }

    private static MutableComponent fieldLabel(BalanceField field) {
        return switch (field) {
            // These four keys are fixed here and do not depend on the field's config name, unlike
            // the default case, which builds the key from the config name.
            case COOLDOWN_TICKS -> Component.m_237115_("stratagem.createliberate.balance_field.cooldown_ticks");
            case DEPLOY_TICKS -> Component.m_237115_("stratagem.createliberate.balance_field.deploy_ticks");
            case REARM_TICKS -> Component.m_237115_("stratagem.createliberate.balance_field.rearm_ticks");
            case MAX_USES -> Component.m_237115_("stratagem.createliberate.balance_field.max_uses");
            default -> Component.m_237115_("stratagem.createliberate.balance_field." + field.configName());
        };
    }

    // Whole numbers print without decimals, others with two
    private static String format(double value) {
        // A value equal to its rounded self, such as 3.0, prints as "3", while 1.5 prints as
        // "1.50" using the root locale, so the decimal point never turns into a comma.
        return value == Math.rint(value)
                ? Long.toString(Math.round(value))
                : String.format(java.util.Locale.ROOT, "%.2f", value);
    }
}
