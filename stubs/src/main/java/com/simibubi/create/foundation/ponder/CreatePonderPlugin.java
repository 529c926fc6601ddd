// Stand-in for Create's CreatePonderPlugin: Create's Ponder plugin, which addons extend.
package com.simibubi.create.foundation.ponder;

import net.createmod.ponder.api.registration.PonderPlugin;

public class CreatePonderPlugin implements PonderPlugin {
    @Override public String getModId() { return "create"; }
}
