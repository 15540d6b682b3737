/*
 * Loads targeting rules from JSON under deployable_targeting on each data reload and maps a
 * deployable entity to a targeting profile. profile walks the rules in load order and returns the
 * profile of the first matching rule, or IGNORED when none matches. revision counts reloads, so a
 * caller can compare it to tell when the rules changed.
 */
package net.lorrevia.createliberate.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.lorrevia.createliberate.entity.DeployableEntity;
import net.lorrevia.createliberate.entity.HellbombEntity;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.LivingEntity;

public final class DeployableTargeting extends SimpleJsonResourceReloadListener {
    public enum Profile { IGNORED, PASSIVE, PRIORITY }
    private record Rule(EntityPredicate predicate, Profile profile) {}

    private static List<Rule> rules = List.of();
    private static int revision;

    public DeployableTargeting() {
        super(new Gson(), "deployable_targeting");
    }

    public static int revision() {
        return revision;
    }

    public static Profile profile(DeployableEntity entity) {
        // Damaged Hellbombs are no longer treated as targets.
        if (entity instanceof HellbombEntity hellbomb && hellbomb.isDamaged())
            return Profile.IGNORED;
        // Predicates are tested against a ServerLevel, so an entity in any other level gets
        // IGNORED.
        if (!(entity.m_9236_() instanceof ServerLevel server))
            return Profile.IGNORED;
        for (Rule rule : rules) {
            // The first match wins, so earlier rules shadow later ones; the order comes from
            // sorting files by resource location.
            if (rule.predicate.m_36607_(server, null, entity))
                return rule.profile;
        }
        return Profile.IGNORED;
    }

    public static boolean isTarget(LivingEntity entity) {
        // Requires m_6084_() to be true as well as a profile from targetingProfile() other than
        // IGNORED.
        return entity instanceof DeployableEntity deployable
                && deployable.m_6084_()
                && deployable.targetingProfile() != Profile.IGNORED;
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler) {
        List<Rule> loaded = new ArrayList<>();
        // Each file needs a rules array whose entries hold an entity predicate and a profile name.
        // The name is upper-cased before lookup, so priority maps to PRIORITY, and an unknown name
        // makes Profile.valueOf throw. Because rules is assigned only after the loop, a failed
        // load keeps the old rules and revision.
        resources.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> {
            for (JsonElement ruleElement : GsonHelper.m_13933_(entry.getValue().getAsJsonObject(), "rules")) {
                JsonObject rule = ruleElement.getAsJsonObject();
                loaded.add(new Rule(
                        EntityPredicate.m_36614_(GsonHelper.m_13930_(rule, "entity")),
                        Profile.valueOf(GsonHelper.m_13906_(rule, "profile").toUpperCase(Locale.ROOT))));
            }
        });
        rules = List.copyOf(loaded);
        revision++;
    }
}
