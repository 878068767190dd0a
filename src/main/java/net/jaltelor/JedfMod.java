/*
 * The mod's entry class: NeoForge constructs it on the client with the mod bus and the mod's
 * container, and ClientSetup wires everything else from there.
 */
package net.jaltelor;

import net.jaltelor.client.ClientSetup;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

/** Client-side entry point of the mod. */
@Mod(value = "jaltelor", dist = Dist.CLIENT)
public final class JedfMod {

    public JedfMod(IEventBus modBus, ModContainer container) {
        ClientSetup.init(modBus, container);
    }
}
