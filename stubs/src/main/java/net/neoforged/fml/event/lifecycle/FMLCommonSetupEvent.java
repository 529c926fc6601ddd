// Stand-in for FML's FMLCommonSetupEvent: fired on the MOD bus after registration and config loading.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
