// Stand-in for FML: common setup
package net.neoforged.fml.event.lifecycle;
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent() {
    }
}
