/*
 * Draws the shield relay's model and, while its shield is up or collapsing, the shield effect
 * around it. renderShield translates to the shield center and feeds one translucent triangle
 * buffer with the sphere shell or, during collapse, its fragments, then the funnel, impact ripples
 * and the block contact overlay. Every shield vertex goes through effectVertex, and the second
 * color channel tells the shader which effect it belongs to: 0 shell, 0.125 fragments, 0.5 funnel,
 * 0.75 ripples, 1 contacts. Contact meshes are cached per entity and dropped whenever the shield
 * is off or collapsing, or the shader is not loaded.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.WeakHashMap;

import net.lorrevia.createliberate.client.model.StratagemGeoModel;
import net.lorrevia.createliberate.entity.ShieldGeneratorRelayEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class ShieldGeneratorRelayRenderer extends TechnicalGeoEntityRenderer<ShieldGeneratorRelayEntity> {
    /**
     * Assigned outside this class; while it is null no shield geometry is drawn and the contact
     * cache entry is dropped.
     */
    public static ShaderInstance SHIELD_SHADER;
    /**
     * Upper bound of each fragment's random start delay; delays run from 0.015 to just under 0.195
     * of collapse.
     */
    private static final float FRAGMENT_RELEASE_END = 0.18f;
    /**
     * Collapse value at which each fragment's own progress reaches 1.
     */
    private static final float FRAGMENT_FADE_END = 0.42f;
    /**
     * Collapse value at which the survival threshold reaches 0, removing the remaining fragments.
     */
    private static final float FRAGMENT_COUNT_END = 0.58f;
    /**
     * Triangles with position, color and UV; culling is off so the inner side of the sphere shows
     * too, and only color is written, so translucent layers don't hide each other through depth.
     */
    private static final RenderType SHIELD_TYPE = RenderType.m_173215_(
            "createliberate_shield",
            DefaultVertexFormat.f_85818_,
            VertexFormat.Mode.TRIANGLES,
            262144,
            false,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> SHIELD_SHADER))
                    .m_110685_(States.translucent())
                    .m_110661_(States.noCull())
                    .m_110663_(States.lequal())
                    .m_110687_(States.colorWrite())
                    .m_110691_(false)
    );
    /**
     * Weak keys let entries vanish once an entity is no longer referenced elsewhere.
     */
    private final Map<ShieldGeneratorRelayEntity, ShieldContactMesh> contacts = new WeakHashMap<>();

    public ShieldGeneratorRelayRenderer(final EntityRendererProvider.Context context) {
        super(context, new StratagemGeoModel<>(e -> "defensive/shield_generator_relay"));
        this.f_114477_ = 0.5f;
    }

    @Override
    protected void applyRotations(final ShieldGeneratorRelayEntity entity, final PoseStack poses,
                                   final float age, final float yaw, final float partial) {
        // Only the entity's own yaw is applied; the age, yaw and partial arguments are not used.
        poses.m_252781_(Axis.f_252436_.m_252977_(180f - entity.m_146908_()));
    }

    @Override
    public void m_7392_(final ShieldGeneratorRelayEntity entity, final float entityYaw, final float partialTick,
            final PoseStack poseStack, final MultiBufferSource buffers, final int packedLight) {
        // When the shield is not drawn the cached contact mesh is dropped, so a later activation
        // rebuilds it from scratch.
        if (SHIELD_SHADER != null && (entity.shieldActive() || entity.collapsing()))
            this.renderShield(entity, partialTick, poseStack, buffers);
        else
            this.contacts.remove(entity);

        // Push and pop keep the sink offset off the caller's stack and away from the shield drawn
        // above.
        poseStack.m_85836_();
        // Smoothstep curve: collapse 0.5 sinks the model 2.4 * 0.5 = 1.2 blocks, collapse 1 the
        // full 2.4.
        final float collapse = entity.collapseProgress(partialTick);
        // Sink the model into the ground as the shield collapses
        poseStack.m_252880_(0f, -2.4f * collapse * collapse * (3f - 2f * collapse), 0f);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
        poseStack.m_85849_();
    }

    private void renderShield(final ShieldGeneratorRelayEntity entity, final float partialTick,
            final PoseStack poseStack, final MultiBufferSource buffers) {
        final float radius = (float) entity.shieldRadius();
        // A non-positive radius draws nothing, impacts included.
        if (radius <= 0f)
            return;

        // The pose sits at the entity origin, so the shield center is made relative to it; all
        // shield geometry below is built around that center.
        final Vec3 center = entity.shieldCenter().m_82546_(entity.m_20182_());
        poseStack.m_85836_();
        poseStack.m_85837_(center.f_82479_, center.f_82480_, center.f_82481_);

        final VertexConsumer consumer = buffers.m_6299_(SHIELD_TYPE);
        final Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Charge fraction clamped to 0..1, with the 0.001 floor guarding a zero maximum; opacity
        // runs from 0.48 when empty to 1 when full, and falls to 0 as collapse reaches 1.
        final float ratio = Math.max(0f, Math.min(1f, entity.shield() / Math.max(0.001f, entity.maxShield())));
        final float collapse = entity.collapseProgress(partialTick);
        final float opacity = (0.48f + 0.52f * ratio) * (1f - collapse);
        // The shell shrinks by up to 12%: collapse 0.5 gives 0.97 of the radius.
        final float shellRadius = radius * (1f - 0.12f * collapse * collapse);
        // Camera is made relative to the shield center to match the space the vertices use.
        final Vec3 camera = ShieldGeneratorRelayRenderer.this.f_114476_.f_114358_.m_90583_().m_82546_(entity.shieldCenter());
        // Game time wrapped at 24000 ticks and turned into seconds at 20 ticks each; it drives the
        // scrolling V values.
        final float time = ((entity.m_9236_().m_46467_() % 24000L) + partialTick) / 20f;
        if (collapse > 0f)
            renderCollapseFragments(consumer, matrix, camera, shellRadius, opacity, collapse, time);
        else for (final ShieldSphereMesh.Vertex vertex : ShieldSphereMesh.VERTICES) {
            final Vec3 point = vertex.direction().m_82490_(shellRadius);
            // facing is 1 where the view meets the shell head on and 0 at the silhouette; rim = (1
            // - facing)^2.5, so facing 0.5 gives about 0.18.
            final float facing = (float) Math.abs(vertex.direction().m_82526_(camera.m_82546_(point).m_82541_()));
            final float rim = (float) Math.pow(1f - facing, 2.5d);
            effectVertex(consumer, matrix, point, rim, 0f, vertex.phase(), opacity,
                    vertex.edgeDistance(), (float) vertex.direction().f_82480_ * 2f - time * 0.35f);
        }

        // startY puts the funnel's base 2 blocks above the entity origin; its alpha reaches 0 at
        // collapse 0.4.
        renderFunnel(consumer, matrix, shellRadius, (float) (2d - center.f_82480_), opacity * Math.max(0f, 1f - collapse * 2.5f), time);
        renderImpacts(entity, partialTick, consumer, matrix, shellRadius, opacity);

        if (collapse > 0f) {
            this.contacts.remove(entity);
            poseStack.m_85849_();
            return;
        }
        // Contacts use the uncollapsed radius and absolute positions, and their vertices come back
        // relative to the shield center, matching the translated pose.
        final ShieldContactMesh contact = this.contacts.computeIfAbsent(entity, ignored -> new ShieldContactMesh());
        for (final ShieldContactMesh.Vertex vertex : contact.vertices(entity.m_9236_(), entity.shieldCenter(), radius,
                ShieldGeneratorRelayRenderer.this.f_114476_.f_114358_.m_90583_())) {
            effectVertex(consumer, matrix, vertex.position(), 0f, 1f, 0f, opacity,
                    vertex.distance(), (float) vertex.position().f_82480_ * 1.6f - time * 1.5f);
        }
        poseStack.m_85849_();
    }

    private static void renderCollapseFragments(final VertexConsumer consumer, final Matrix4f matrix,
            final Vec3 camera, final float shellRadius, final float opacity, final float collapse, final float time) {
        // Walks the sphere mesh three vertices at a time; a trailing partial triangle is skipped.
        for (int index = 0; index + 2 < ShieldSphereMesh.VERTICES.size(); index += 3) {
            // Pseudo-random per-triangle value in [0, 1)
            final float seed = fract((float) Math.sin(index * 12.9898f) * 43758.5453f);
            // A triangle shows only after collapse reaches its own delay.
            final float delay = 0.015f + seed * FRAGMENT_RELEASE_END;
            if (collapse < delay)
                continue;
            // As collapse rises, triangles with higher seeds drop out first.
            final float survival = 1f - smoothstep(0.04f, FRAGMENT_COUNT_END, collapse);
            if (seed > survival)
                continue;
            // Per-fragment progress from 0 at its delay to 1 at FRAGMENT_FADE_END.
            final float progress = Mth.m_14036_((collapse - delay)
                    / Math.max(0.001f, FRAGMENT_FADE_END - delay), 0f, 1f);
            final float fade = 1f - smoothstep(0f, 0.72f, progress);
            if (fade <= 0.001f)
                continue;

            final ShieldSphereMesh.Vertex a = ShieldSphereMesh.VERTICES.get(index);
            final ShieldSphereMesh.Vertex b = ShieldSphereMesh.VERTICES.get(index + 1);
            final ShieldSphereMesh.Vertex c = ShieldSphereMesh.VERTICES.get(index + 2);
            final Vec3 centroid = a.direction().m_82549_(b.direction()).m_82549_(c.direction()).m_82541_();
            // Example, seed 0.5 at collapse 0.3: delay 0.105, survival about 0.53 so it stays,
            // progress 0.62, fade about 0.05, scale about 0.52.
            final float scale = 1f - progress * 0.78f;
            final float drift = (float) Math.sin(seed * 31f + time * 1.7f) * progress * 0.06f;
            // Crossing with up, or with x near the poles, avoids a zero-length tangent.
            final Vec3 tangent = centroid.m_82537_(Math.abs(centroid.f_82480_) < 0.9d ? new Vec3(0d, 1d, 0d) : new Vec3(1d, 0d, 0d)).m_82541_();
            // Fragments sink inward by up to 16% of the radius and wobble sideways by up to 6%.
            final Vec3 shift = centroid.m_82490_(-progress * shellRadius * 0.16f)
                    .m_82549_(tangent.m_82490_(drift * shellRadius));
            final Vec3 centerToCamera = camera.m_82546_(centroid.m_82490_(shellRadius)).m_82541_();
            final float rim = (float) Math.pow(1d - Math.abs(centroid.m_82526_(centerToCamera)), 2d);
            final float alpha = opacity * fade;

            fragmentVertex(consumer, matrix, a.direction().m_82490_(shellRadius * scale).m_82549_(shift), rim, seed, alpha, progress);
            fragmentVertex(consumer, matrix, b.direction().m_82490_(shellRadius * scale).m_82549_(shift), rim, seed, alpha, progress);
            fragmentVertex(consumer, matrix, c.direction().m_82490_(shellRadius * scale).m_82549_(shift), rim, seed, alpha, progress);
        }
    }

    private static void fragmentVertex(final VertexConsumer consumer, final Matrix4f matrix, final Vec3 point,
            final float rim, final float seed, final float alpha, final float progress) {
        // Fragments pass progress as U and reuse the seed as both phase and V.
        effectVertex(consumer, matrix, point, rim, 0.125f, seed, alpha, progress, seed);
    }

    private static float fract(final float value) {
        return value - (float) Math.floor(value);
    }

    private static float smoothstep(final float edge0, final float edge1, final float value) {
        // The 0.0001 floor avoids division by zero when both edges match; the result is 0 below
        // edge0 and 1 above edge1.
        final float t = Mth.m_14036_((value - edge0) / Math.max(0.0001f, edge1 - edge0), 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    private static void renderImpacts(final ShieldGeneratorRelayEntity entity, final float partialTick,
            final VertexConsumer consumer, final Matrix4f matrix, final float radius, final float opacity) {
        for (final ShieldGeneratorRelayEntity.Impact hit : entity.impacts()) {
            // Each impact lives 18 ticks; age is its 0..1 fraction, and impacts not yet started or
            // already expired are skipped.
            final float age = (entity.m_9236_().m_46467_() - hit.tick() + partialTick) / 18f;
            if (age < 0f || age >= 1f)
                continue;
            final Vec3 normal = hit.direction();
            final Vec3 tangent = normal.m_82537_(Math.abs(normal.f_82480_) < 0.9d ? new Vec3(0d, 1d, 0d) : new Vec3(1d, 0d, 0d)).m_82541_();
            final Vec3 bitangent = normal.m_82537_(tangent);
            // Example at age 0.5: the ring sits 0.205 rad from the hit direction with half-width
            // 0.017 rad and alpha at 0.25 of opacity.
            final float angle = 0.015f + age * 0.38f;
            final float width = 0.008f + age * 0.018f;
            final float alpha = opacity * (1f - age) * (1f - age);
            // 64 segments of pi/32 each close the circle; each is a quad split into two triangles,
            // with across -1 on the inner edge and +1 on the outer.
            for (int segment = 0; segment < 64; ++segment) {
                final double a = segment * Math.PI / 32d;
                final double b = (segment + 1) * Math.PI / 32d;
                rippleVertex(consumer, matrix, normal, tangent, bitangent, radius, angle - width, a, -1f, alpha);
                rippleVertex(consumer, matrix, normal, tangent, bitangent, radius, angle + width, a, 1f, alpha);
                rippleVertex(consumer, matrix, normal, tangent, bitangent, radius, angle + width, b, 1f, alpha);
                rippleVertex(consumer, matrix, normal, tangent, bitangent, radius, angle - width, a, -1f, alpha);
                rippleVertex(consumer, matrix, normal, tangent, bitangent, radius, angle + width, b, 1f, alpha);
                rippleVertex(consumer, matrix, normal, tangent, bitangent, radius, angle - width, b, -1f, alpha);
            }
        }
    }

    private static void rippleVertex(final VertexConsumer consumer, final Matrix4f matrix, final Vec3 normal,
            final Vec3 tangent, final Vec3 bitangent, final float radius, final float angle,
            final double azimuth, final float across, final float alpha) {
        // Spherical coordinates around normal: angle is the offset from it and azimuth the turn
        // about it; the extra 0.025 lifts the ring off the shell.
        final Vec3 point = normal.m_82490_(Math.cos(angle))
                .m_82549_(tangent.m_82490_(Math.sin(angle) * Math.cos(azimuth)))
                .m_82549_(bitangent.m_82490_(Math.sin(angle) * Math.sin(azimuth)))
                .m_82490_(radius + 0.025d);
        effectVertex(consumer, matrix, point, 0f, 0.75f, 0f, alpha, across, 0f);
    }

    private static void renderFunnel(final VertexConsumer consumer, final Matrix4f matrix, final float radius,
            final float startY, final float ratio, final float time) {
        // top is the height where a sphere of this radius is exactly mouth wide, e.g. radius 10
        // gives mouth 2.4 and top about 9.71; nothing is drawn if that lies at or below the base.
        final float mouth = radius * 0.24f;
        final float top = (float) Math.sqrt(radius * radius - mouth * mouth);
        if (top <= startY)
            return;
        // 24 rings by 48 segments of two triangles each give 6912 vertices.
        final int rings = 24;
        final int segments = 48;

        for (int ring = 0; ring < rings; ++ring) {
            final float low = (float) ring / rings;
            final float high = (float) (ring + 1) / rings;
            for (int segment = 0; segment < segments; ++segment) {
                final float a = (float) segment / segments;
                final float b = (float) (segment + 1) / segments;
                funnelVertex(consumer, matrix, low, a, startY, top, mouth, ratio, time);
                funnelVertex(consumer, matrix, high, a, startY, top, mouth, ratio, time);
                funnelVertex(consumer, matrix, high, b, startY, top, mouth, ratio, time);

                funnelVertex(consumer, matrix, low, a, startY, top, mouth, ratio, time);
                funnelVertex(consumer, matrix, high, b, startY, top, mouth, ratio, time);
                funnelVertex(consumer, matrix, low, b, startY, top, mouth, ratio, time);
            }
        }
    }

    private static void funnelVertex(final VertexConsumer consumer, final Matrix4f matrix, final float height,
            final float angle, final float startY, final float top, final float mouth, final float ratio, final float time) {
        // Width grows cubically from 0.09 at the base to mouth at the top; half way up it has
        // covered only 1/8 of that gap.
        final float width = 0.09f + (mouth - 0.09f) * height * height * height;
        final double theta = angle * Math.PI * 2d;
        final Vec3 point = new Vec3(Math.cos(theta) * width, startY + (top - startY) * height, Math.sin(theta) * width);
        // intensity is the height fraction and U the fraction of the way around.
        effectVertex(consumer, matrix, point, height, 0.5f, 0f, ratio, angle, height * 3f - time * 0.7f);
    }

    // Effect parameters are packed into the color channels for the shield shader
    private static void effectVertex(final VertexConsumer consumer, final Matrix4f matrix, final Vec3 point,
            final float intensity, final float kind, final float phase, final float ratio,
            final float u, final float v) {
        // Calls follow the format's order: position through the pose matrix, then color, then UV,
        // then the vertex is ended.
        consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(intensity, kind, phase, ratio).m_7421_(u, v).m_5752_();
    }

    /**
     * Subclass that reaches RenderStateShard's protected shared shards for SHIELD_TYPE.
     */
    private static final class States extends RenderStateShard {
        private States() { super("createliberate_shield_states", () -> {}, () -> {}); }
        private static TransparencyStateShard translucent() { return f_110139_; }
        private static CullStateShard noCull() { return f_110110_; }
        private static DepthTestStateShard lequal() { return f_110113_; }
        private static WriteMaskStateShard colorWrite() { return f_110115_; }
    }
}
