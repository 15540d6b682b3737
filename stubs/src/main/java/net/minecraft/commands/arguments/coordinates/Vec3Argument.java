// Stand-in for Minecraft's Vec3Argument: three coordinates, absolute, relative (~) or local (^).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Coordinates> {
    private final boolean centerCorrect;

    public Vec3Argument(boolean centerCorrect) { this.centerCorrect = centerCorrect; }

    public static Vec3Argument m_120841_() { return new Vec3Argument(true); }

    public static Vec3 m_120844_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).getPosition(context.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        boolean local = reader.canRead() && reader.peek() == '^';
        double[] value = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw reader.error("Incomplete (expected 3 coordinates)");
                }
                reader.skip();
            }
            if (!reader.canRead()) throw reader.error("Expected coordinate");
            char c = reader.peek();
            if (local != (c == '^')) throw reader.error("Cannot mix world & local coordinates (everything must either use ^ or not)");
            relative[i] = c == '~' || c == '^';
            if (relative[i]) {
                reader.skip();
                if (reader.canRead() && reader.peek() != ' ') value[i] = reader.readDouble();
            } else {
                int numberStart = reader.getCursor();
                value[i] = reader.readDouble();
                boolean whole = reader.getString().substring(numberStart, reader.getCursor()).indexOf('.') < 0;
                if (centerCorrect && whole && i != 1) value[i] += 0.5;
            }
        }
        return local ? new Local(value[0], value[1], value[2]) : new World(value, relative);
    }

    private record World(double[] value, boolean[] relative) implements Coordinates {
        @Override public Vec3 getPosition(CommandSourceStack source) {
            Vec3 origin = source.m_81371_();
            return new Vec3(value[0] + (relative[0] ? origin.f_82479_ : 0), value[1] + (relative[1] ? origin.f_82480_ : 0),
                    value[2] + (relative[2] ? origin.f_82481_ : 0));
        }
    }

    // ^left ^up ^forward relative to where the source looks (yaw yRot, pitch xRot, in degrees).
    private record Local(double left, double up, double forward) implements Coordinates {
        @Override public Vec3 getPosition(CommandSourceStack source) {
            double yaw = Math.toRadians(source.getYRot()), pitch = Math.toRadians(source.getXRot());
            double fx = -Math.sin(yaw) * Math.cos(pitch), fy = -Math.sin(pitch), fz = Math.cos(yaw) * Math.cos(pitch);
            double lx = Math.cos(yaw), lz = Math.sin(yaw);
            double ux = fy * lz, uy = fz * lx - fx * lz, uz = -fy * lx;
            Vec3 o = source.m_81371_();
            return new Vec3(o.f_82479_ + lx * left + ux * up + fx * forward, o.f_82480_ + uy * up + fy * forward,
                    o.f_82481_ + lz * left + uz * up + fz * forward);
        }
    }
}
