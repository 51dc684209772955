/*
 * Supplies a hitbox color and an entity filter to hitbox rendering through static methods.
 * Enabling copies hbcolor into currentHitColor and disabling clears it. While the color group is
 * on, each update copies groupColor in its place. Every change fires
 * OverlayReloadListener.callEvent so overlays are rebuilt. getCurrentHitColor falls back to fully
 * transparent black when no color is set, and shouldRenderHitbox decides per entity type from the
 * toggles.
 */
package fever.visual.features.modules.render;

import fever.visual.events.impl.OverlayReloadListener;
import fever.visual.features.modules.Module;
import fever.visual.setting.Setting;
import fever.visual.setting.impl.BooleanSettingGroup;
import fever.visual.setting.impl.ColorSetting;
import fever.visual.setting.impl.SettingGroup;

import java.awt.Color;

import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1531;
import net.minecraft.class_1657;

public class CustomHitbox extends Module {

    public CustomHitbox() {
        super("CustomHitbox", Category.RENDER);
    }

    public static final Setting<BooleanSettingGroup> colorGroup = new Setting<>("Color", new BooleanSettingGroup(true));
    public static final Setting<ColorSetting> hbcolor = new Setting<>("HitBoxColor", new ColorSetting(new Color(-1862467584, true)));
    /**
     * Starts from the value hbcolor holds at class initialization and is attached to colorGroup;
     * it is the color used while that group is enabled.
     */
    public static final Setting<ColorSetting> groupColor = new Setting<>("hcolor", hbcolor.getValue()).addToGroup(colorGroup);
    /**
     * Null while the module is off; callers read it through getCurrentHitColor, which replaces
     * null with a transparent color.
     */
    private static Color currentHitColor;
    /**
     * Holds the per-type toggles below, which shouldRenderHitbox reads on every call.
     */
    private static final Setting<SettingGroup> entitySelection = new Setting<>("Entities", new SettingGroup(false, 0));
    public static final Setting<Boolean> self = new Setting<>("Self", true).addToGroup(entitySelection);
    public static final Setting<Boolean> players = new Setting<>("Players", true).addToGroup(entitySelection);
    public static final Setting<Boolean> mobs = new Setting<>("Mobs", true).addToGroup(entitySelection);
    public static final Setting<Boolean> animals = new Setting<>("Animals", true).addToGroup(entitySelection);
    public static final Setting<Boolean> armorStands = new Setting<>("ArmorStands", true).addToGroup(entitySelection);

    @Override
    public void onEnable() {
        currentHitColor = hbcolor.getValue().getColorObject();
        // The reload is fired right after the color is set, so overlays pick up the new value at
        // once.
        OverlayReloadListener.callEvent();
    }

    @Override
    public void onDisable() {
        currentHitColor = null;
        OverlayReloadListener.callEvent();
    }

    @Override
    public void onUpdate() {
        if (colorGroup.getValue().isEnabled()) {
            // This runs on every update while the group is enabled, so the overlay reload fires
            // each update and not only when the color changes.
            currentHitColor = groupColor.getValue().getColorObject();
            OverlayReloadListener.callEvent();
        }
    }

    public static Color getCurrentHitColor() {
        // With the module off this returns new Color(0, 0, 0, 0), whose alpha of 0 makes it fully
        // transparent.
        return currentHitColor != null ? currentHitColor : new Color(0, 0, 0, 0);
    }

    public static boolean shouldRenderHitbox(class_1297 entity) {
        // The first matching type decides, so animals, which are mobs too, are checked before
        // mobs. Self and other entities of this type are told apart by identity with mc.field_1724.
        if (entity instanceof class_1657) {
            // For example, with self off and players on, the local player gets false and every
            // other player gets true.
            return (self.getValue() && entity == mc.field_1724) ||
                    (players.getValue() && entity != mc.field_1724);
        } else if (entity instanceof class_1296) {
            return animals.getValue();
        } else if (entity instanceof class_1308) {
            return mobs.getValue();
        } else if (entity instanceof class_1531) {
            return armorStands.getValue();
        }
        // Any entity not matching one of the four types gets no hitbox.
        return false;
    }
}
