// Stand-in for Forge's InterModProcessEvent: a mod-loading stage event on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class InterModProcessEvent extends ParallelDispatchEvent {}
