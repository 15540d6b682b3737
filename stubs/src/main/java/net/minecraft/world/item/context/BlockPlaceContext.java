// Stand-in for Minecraft's BlockPlaceContext: the cell a block goes into (beside the clicked face unless replaceable).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.hit);
        BlockPos clicked = context.m_8083_();
        // Only air counts as replaceable here, not Minecraft's canBeReplaced.
        this.pos = m_43725_().m_8055_(clicked).m_60795_() ? clicked : clicked.m_121945_(context.m_43719_());
    }

    @Override
    public BlockPos m_8083_() { return pos; }
    public boolean m_7059_() { return m_43725_().m_8055_(pos).m_60795_(); }
}
