// Stand-in for Forge's InterModEnqueueEvent: a mod-loading stage event on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class InterModEnqueueEvent extends ParallelDispatchEvent {}
