// Stand-in for FML: the last loading event
package net.neoforged.fml.event.lifecycle;
public class FMLLoadCompleteEvent extends ParallelDispatchEvent {
    public FMLLoadCompleteEvent() {
    }
}
