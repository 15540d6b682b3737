// Stand-in for Forge's FMLLoadCompleteEvent: a mod-loading stage event on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLLoadCompleteEvent extends ParallelDispatchEvent {}
