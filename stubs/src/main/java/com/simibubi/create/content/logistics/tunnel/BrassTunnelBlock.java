// Stand-in for Create: the brass tunnel
package com.simibubi.create.content.logistics.tunnel;

public abstract class BrassTunnelBlock extends BeltTunnelBlock {
    public BrassTunnelBlock(Properties properties) {
        super(properties);
    }
}
