/*
 * Static slots for the four managers. Each is null until FeverVisual.onInitializeClient assigns
 * it, so any code running earlier reads null.
 */
package fever.visual.core;

import fever.visual.core.manager.client.ConfigManager;
import fever.visual.core.manager.client.ModuleManager;
import fever.visual.core.manager.client.SoundManager;
import fever.visual.core.manager.player.PlayerManager;

/**
 * The mod's managers, created by FeverVisual's initializer.
 */
public class Managers {
    public static ModuleManager MODULE;
    public static ConfigManager CONFIG;
    public static SoundManager SOUND;
    public static PlayerManager PLAYER;
}
