/*
 * Changes blocks and drops around a point for the "spore" mod namespace. cleanGround walks a bowl,
 * frustum and cap volume around a centre, and may remove foliage, convert blocks and place snow on
 * top. onLivingDeath places frozen remains where qualifying mobs die from cryo damage. Block
 * conversions come from fixed rules in getTargetId plus a table that loadConversions reads from
 * the spore TOML config and caches in static volatile fields, keyed on file modified time and
 * size. copyCompatibleProperties carries same-named state properties over to each converted block.
 */
package net.lorrevia.createliberate.util.compat;

import com.electronwill.nightconfig.core.file.FileConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import net.lorrevia.createliberate.config.Config;
import net.lorrevia.createliberate.init.ModDamageTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SporeCduCompatibility {
	private static final String SPORE_MOD_ID = "spore";

	private static final ResourceLocation SPORE_REMAINS = ResourceLocation.fromNamespaceAndPath(SPORE_MOD_ID, "remains");
	private static final ResourceLocation SPORE_FROZEN_REMAINS = ResourceLocation.fromNamespaceAndPath(SPORE_MOD_ID, "frozen_remains");
	private static final ResourceLocation SPORE_BILE = ResourceLocation.fromNamespaceAndPath(SPORE_MOD_ID, "bile");
	private static final ResourceLocation SPORE_MEMBRANE_BLOCK = ResourceLocation.fromNamespaceAndPath(SPORE_MOD_ID, "membrane_block");
	private static final ResourceLocation SPORE_FREEZE_BURNED_BIOMASS = ResourceLocation.fromNamespaceAndPath(SPORE_MOD_ID, "freeze_burned_biomass");
	private static final ResourceLocation SPORE_CRUSTED_BILE = ResourceLocation.fromNamespaceAndPath(SPORE_MOD_ID, "crusted_bile");

	private static final TagKey<Block> SPORE_REMOVABLE_FOLIAGE = BlockTags.create(ResourceLocation.fromNamespaceAndPath(SPORE_MOD_ID, "removable_foliage"));
	private static final TagKey<Block> SPORE_BIOMASS = BlockTags.create(ResourceLocation.fromNamespaceAndPath(SPORE_MOD_ID, "biomass_to_membrane"));

	/**
	 * Nested TOML key path: the table "Cryogenic machine parameters", then its key "Blocks and
	 * their cleaned counterparts".
	 */
	private static final List<String> CDU_CONVERSION_PATH = List.of("Cryogenic machine parameters", "Blocks and their cleaned counterparts");
	private static final Logger LOGGER = LoggerFactory.getLogger("CreateLiberate/SporeCduCompatibility");

	/**
	 * Guards every write to the four cache fields below, so the map and its time and size key are
	 * replaced together.
	 */
	private static final Object CONVERSION_LOCK = new Object();
	/**
	 * Flipped once by logConfigWarning, so at most one config warning is ever logged per class
	 * load, whatever its message.
	 */
	private static final AtomicBoolean CONFIG_WARNING_LOGGED = new AtomicBoolean();
	private static volatile Map<ResourceLocation, ResourceLocation> conversions = Map.of();
	private static volatile FileTime cachedLastModified;
	/**
	 * Long.MIN_VALUE differs from the -1 used for a missing file, and conversionCacheInitialized
	 * stays false until the first real store anyway.
	 */
	private static volatile long cachedFileSize = Long.MIN_VALUE;
	private static volatile boolean conversionCacheInitialized;

	private SporeCduCompatibility() {
	}

	/**
	 * Returns at once for a null level, a radius of zero or less, or when both config switches are
	 * off. The conversion table is read only when fungal cleanup is on and spore is loaded.
	 */
	public static void cleanGround(ServerLevel level, double centerX, double centerY, double centerZ, double effectRadius) {
		if (level == null || effectRadius <= 0.0) {
			return;
		}

		boolean snowPlacementEnabled = Config.INSTANCE.sporeCduSnowPlacementEnabled().get();
		boolean fungalCleanupEnabled = Config.INSTANCE.sporeCduFungalCleanupEnabled().get();
		if (!snowPlacementEnabled && !fungalCleanupEnabled) {
			return;
		}

		boolean sporeLoaded = ModList.get().isLoaded(SPORE_MOD_ID);
		Map<ResourceLocation, ResourceLocation> conversionTable = fungalCleanupEnabled && sporeLoaded ? loadConversions() : Map.of();

		// Shape: a shallow bowl below the surface, a widening frustum above it and an ellipsoid cap on top.
		double innerRadius = effectRadius * 0.65;
		double depthCap = innerRadius * 0.55;
		double topRadius = innerRadius * 1.3;
		double frustumHeight = innerRadius * 1.5;
		double capVerticalRadius = topRadius * 0.3;
		RandomSource random = level.m_213780_();
		int horizontalRange = Mth.m_14165_(topRadius) + 1;
		int depthRange = Mth.m_14165_(depthCap) + 1;
		int heightRange = Mth.m_14165_(frustumHeight + capVerticalRadius) + 1;

		// Scans the bounding box of the shape, then keeps only cells whose signed distance to the
		// shape boundary passes the checks below.
		for (int dx = -horizontalRange; dx <= horizontalRange; dx++) {
			for (int dy = -depthRange; dy <= heightRange; dy++) {
				for (int dz = -horizontalRange; dz <= horizontalRange; dz++) {
					double horizontal = Math.sqrt(dx * dx + dz * dz);
					double distanceToBoundary;
					// At or below the centre the bowl depth shrinks with radius. Example: dy 0,
					// horizontal 3 gives normalizedRadius 0.4615, maxDepth 3.575 * 0.787 = 2.814,
					// so the distance is min(3.5, 2.814) = 2.814.
					if (dy <= 0) {
						double belowSurface = Math.abs(dy);
						double normalizedRadius = horizontal / innerRadius;
						double maxDepthAtRadius = depthCap * (1.0 - normalizedRadius * normalizedRadius);
						distanceToBoundary = Math.min(innerRadius - horizontal, maxDepthAtRadius - belowSurface);
					} else if (dy <= frustumHeight) {
						double progress = dy / frustumHeight;
						double frustumRadius = innerRadius + (topRadius - innerRadius) * progress;
						distanceToBoundary = frustumRadius - horizontal;
					} else {
						// Ellipsoid cap. Example: dy 11, horizontal 0 gives a verticalRatio of
						// 0.493 and a distance of 0.507 * 2.535 = 1.285, which is fully inside.
						double aboveFrustum = dy - frustumHeight;
						double horizontalRatio = horizontal / topRadius;
						double verticalRatio = aboveFrustum / capVerticalRadius;
						double ellipsoid = horizontalRatio * horizontalRatio + verticalRatio * verticalRatio;
						distanceToBoundary = (1.0 - Math.sqrt(ellipsoid)) * Math.min(topRadius, capVerticalRadius);
					}

					// Cells more than one block outside are skipped. Cells within one block of the
					// boundary pass only on a random m_188499_ draw, which roughens the edge.
					if (distanceToBoundary < -1.0) {
						continue;
					}

					if (distanceToBoundary < 1.0 && !random.m_188499_()) {
						continue;
					}

					BlockPos pos = BlockPos.m_274561_(centerX + dx, centerY + dy, centerZ + dz);
					BlockState sourceState = level.m_8055_(pos);
					if (sourceState.m_60795_()) {
						continue;
					}

					BlockState currentState = sourceState;
					if (fungalCleanupEnabled) {
						// Removed foliage takes the continue, so it is neither converted nor given
						// snow. Only a random draw below 0.20F removes it.
						if (sporeLoaded && sourceState.m_204336_(SPORE_REMOVABLE_FOLIAGE) && random.m_188501_() < 0.20F) {
							level.m_46961_(pos, false);
							continue;
						}

						ResourceLocation sourceId = ForgeRegistries.BLOCKS.getKey(sourceState.m_60734_());
						ResourceLocation targetId = getTargetId(sourceState, sourceId, conversionTable, random);
						// A target id not found in the block registry, or naming the same block,
						// leaves the source untouched.
						if (targetId != null && ForgeRegistries.BLOCKS.containsKey(targetId)) {
							Block targetBlock = ForgeRegistries.BLOCKS.getValue(targetId);
							if (targetBlock != null && targetBlock != sourceState.m_60734_()) {
								BlockState converted = copyCompatibleProperties(sourceState, targetBlock.m_49966_());
								// currentState follows the conversion only when m_7731_ reports
								// success, so the snow check below sees the block actually in the
								// world.
								if (level.m_7731_(pos, converted, 3)) {
									currentState = converted;
								}
							}
						}
					}

					// Snow goes on the position above only after a random m_188499_ draw, when the
					// current block is not already Blocks.f_50125_, the cell above passes m_60795_
					// and snow passes m_60710_ there.
					if (snowPlacementEnabled && random.m_188499_() && !currentState.m_60713_(Blocks.f_50125_)) {
						BlockPos above = pos.m_7494_();
						BlockState snow = Blocks.f_50125_.m_49966_();
						if (level.m_8055_(above).m_60795_() && snow.m_60710_(level, above)) {
							level.m_7731_(above, snow, 3);
						}
					}
				}
			}
		}
	}

	/**
	 * Fixed rules are checked first, in this order, and the config table only after them. Biomass
	 * or membrane that misses its 10% draw therefore still falls through to the table lookup.
	 */
	private static ResourceLocation getTargetId(BlockState sourceState, ResourceLocation sourceId, Map<ResourceLocation, ResourceLocation> conversionTable, RandomSource random) {
		if (sourceState.m_60713_(Blocks.f_50195_)) {
			return ResourceLocation.fromNamespaceAndPath("minecraft", "dirt");
		}
		if (SPORE_REMAINS.equals(sourceId)) {
			return SPORE_FROZEN_REMAINS;
		}
		if ((sourceState.m_204336_(SPORE_BIOMASS) || SPORE_MEMBRANE_BLOCK.equals(sourceId)) && random.m_188501_() < 0.10F) {
			return SPORE_FREEZE_BURNED_BIOMASS;
		}
		// Bile converts only while in its registered default state, and then only on a draw below
		// 0.10F.
		if (SPORE_BILE.equals(sourceId) && isDefaultBlockState(sourceState, SPORE_BILE) && random.m_188501_() < 0.10F) {
			return SPORE_CRUSTED_BILE;
		}
		// A null source id yields null, so the caller skips conversion.
		return sourceId == null ? null : conversionTable.get(sourceId);
	}

	/**
	 * Returns false when the id is not registered.
	 */
	private static boolean isDefaultBlockState(BlockState state, ResourceLocation blockId) {
		Block block = ForgeRegistries.BLOCKS.getValue(blockId);
		return block != null && state.equals(block.m_49966_());
	}

	// Places Spore frozen remains where a hostile Spore mob is killed by Stratagem cryo damage.
	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		// Runs only for server-side deaths while spore is loaded.
		if (!ModList.get().isLoaded(SPORE_MOD_ID) || !(event.getEntity().m_9236_() instanceof ServerLevel level)) {
			return;
		}

		if (!event.getSource().m_276093_(ModDamageTypes.STRATAGEM_CRYO) || !isSporeHostile(event.getEntity())) {
			return;
		}

		Block frozenRemains = ForgeRegistries.BLOCKS.getValue(SPORE_FROZEN_REMAINS);
		if (frozenRemains == null) {
			return;
		}

		BlockPos pos = event.getEntity().m_20183_();
		BlockState frozenState = frozenRemains.m_49966_();
		// Frozen remains are placed only when the entity's block position passes m_60795_ and the
		// block's m_60710_ check. Otherwise nothing is placed.
		if (level.m_8055_(pos).m_60795_() && frozenState.m_60710_(level, pos)) {
			level.m_7731_(pos, frozenState, 3);
		}
	}

	/**
	 * Needs both the Enemy marker and an entity type id whose m_135827_ value equals the spore mod
	 * id.
	 */
	private static boolean isSporeHostile(LivingEntity entity) {
		if (!(entity instanceof Enemy)) {
			return false;
		}

		ResourceLocation entityTypeId = EntityType.m_20613_(entity.m_6095_());
		return entityTypeId != null && SPORE_MOD_ID.equals(entityTypeId.m_135827_());
	}

	/**
	 * The config file name is the mod id followed by "data.toml". An IOException returns an empty
	 * map without touching the cache, so the next call retries. A missing file caches an empty map
	 * under a null time and size -1.
	 */
	private static Map<ResourceLocation, ResourceLocation> loadConversions() {
		Path configPath = FMLPaths.CONFIGDIR.get().resolve(SPORE_MOD_ID + "data.toml");
		FileTime lastModified;
		long fileSize;
		try {
			if (!Files.isRegularFile(configPath)) {
				return updateCacheIfChanged(null, -1, Map.of());
			}

			lastModified = Files.getLastModifiedTime(configPath);
			fileSize = Files.size(configPath);
		} catch (IOException exception) {
			logConfigWarning("Unable to inspect Spore config " + configPath, exception);
			return Map.of();
		}

		// Lock-free fast path when the file's time and size match the cached key. The check is
		// repeated under the lock so that only one thread parses a changed file.
		if (conversionCacheInitialized && Objects.equals(cachedLastModified, lastModified) && cachedFileSize == fileSize) {
			return conversions;
		}

		synchronized (CONVERSION_LOCK) {
			if (conversionCacheInitialized && Objects.equals(cachedLastModified, lastModified) && cachedFileSize == fileSize) {
				return conversions;
			}

			Map<ResourceLocation, ResourceLocation> parsed = parseConversions(configPath);
			// The key is stored together with the parsed map, even an empty one from a failed
			// parse. The same broken file is therefore not reparsed until its time or size
			// changes.
			cachedLastModified = lastModified;
			cachedFileSize = fileSize;
			conversions = parsed;
			conversionCacheInitialized = true;
			return parsed;
		}
	}

	/**
	 * Stores the given map under the given key unless that key is already cached, and returns
	 * whichever map ends up current.
	 */
	private static Map<ResourceLocation, ResourceLocation> updateCacheIfChanged(FileTime lastModified, long fileSize, Map<ResourceLocation, ResourceLocation> newConversions) {
		synchronized (CONVERSION_LOCK) {
			if (conversionCacheInitialized && Objects.equals(cachedLastModified, lastModified) && cachedFileSize == fileSize) {
				return conversions;
			}

			cachedLastModified = lastModified;
			cachedFileSize = fileSize;
			conversions = newConversions;
			conversionCacheInitialized = true;
			return newConversions;
		}
	}

	/**
	 * Each entry must be a string "source|target". Non-strings, entries with other than exactly
	 * two parts (such as "a|b|c") and entries where either side parses to null are dropped. A
	 * later duplicate source overwrites an earlier one.
	 */
	private static Map<ResourceLocation, ResourceLocation> parseConversions(Path configPath) {
		try (FileConfig config = FileConfig.of(configPath)) {
			config.load();
			Object rawEntries = config.get(CDU_CONVERSION_PATH);
			if (!(rawEntries instanceof List<?> entries)) {
				logConfigWarning("Spore CDU conversion list is missing from " + configPath, null);
				return Map.of();
			}

			HashMap<ResourceLocation, ResourceLocation> parsed = new HashMap<>();
			for (Object rawEntry : entries) {
				if (!(rawEntry instanceof String entry)) {
					continue;
				}

				// The limit -1 keeps trailing empty parts, so "a|" still splits into two parts and
				// is judged by the parse of its empty side.
				String[] ids = entry.split("\\|", -1);
				if (ids.length != 2) {
					continue;
				}
				ResourceLocation sourceId = ResourceLocation.m_135820_(ids[0].trim());
				ResourceLocation targetId = ResourceLocation.m_135820_(ids[1].trim());
				if (sourceId != null && targetId != null) {
					parsed.put(sourceId, targetId);
				}
			}
			// Returns an unmodifiable snapshot, which is safe to share through the volatile field.
			return Map.copyOf(parsed);
		} catch (Exception exception) {
			logConfigWarning("Unable to parse Spore CDU conversion table " + configPath, exception);
			return Map.of();
		}
	}

	private static void logConfigWarning(String message, Throwable exception) {
		if (!CONFIG_WARNING_LOGGED.compareAndSet(false, true)) {
			return;
		}
		if (exception == null) {
			LOGGER.warn(message);
		} else {
			LOGGER.warn(message, exception);
		}
	}

	/**
	 * Starts from the target's default state and, for each source property, looks up a target
	 * property of the same name and copies the value over. The raw Property type lets the value
	 * pass to m_61124_ without matching generics.
	 */
	private static BlockState copyCompatibleProperties(BlockState source, BlockState target) {
		BlockState result = target;
		for (Property<?> property : source.m_61147_()) {
			Property targetProperty = result.m_60734_().m_49965_().m_61081_(property.m_61708_());
			if (targetProperty == null) {
				continue;
			}
			try {
				result = (BlockState) result.m_61124_(targetProperty, source.m_61143_(property));
			} catch (IllegalArgumentException ignored) {
				// Skip values the target's property of the same name does not accept.
			}
		}
		return result;
	}
}
