/*
 * Tests CustomHitbox in the running game. They check how enabling, running and disabling the
 * module set the hit colour and how often each fires the overlay reload listener. They also check
 * which entity kinds shouldRenderHitbox accepts under each entity switch. Every test starts with
 * the module off, its colour group on and the reload count at zero.
 */
package fever.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fever.visual.core.Managers;
import fever.visual.events.impl.OverlayReloadListener;
import fever.visual.features.modules.render.CustomHitbox;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CustomHitboxTest {
    /**
     * Counts each overlay reload the module triggers. It is static because the listener is
     * registered once for the whole class.
     */
    private static final AtomicInteger reloads = new AtomicInteger();
    private static class_310 mc;
    private static CustomHitbox hitbox;

    @BeforeAll
    static void start() {
        mc = Game.start();
        hitbox = (CustomHitbox) Managers.MODULE.getModules().stream()
                .filter(CustomHitbox.class::isInstance).findFirst().orElseThrow();
        OverlayReloadListener.register(reloads::incrementAndGet);
    }

    @BeforeEach
    void disabled() {
        if (hitbox.isEnabled()) hitbox.toggle();
        CustomHitbox.colorGroup.getValue().setEnabled(true);
        reloads.set(0);
    }

    @Test
    void enableTicksAndDisableSetTheHitColourAndReloadTheOverlay() {
        // Enabling reloads the overlay exactly once and sets the hit colour to hbcolor. The
        // groupColor set afterwards only shows once the game has run.
        hitbox.toggle();
        assertEquals(1, reloads.get());
        assertEquals(CustomHitbox.hbcolor.getValue().getColor(), CustomHitbox.getCurrentHitColor().getRGB());

        CustomHitbox.groupColor.getValue().setColor(0x8011AA22);
        Game.input("wait 200");
        // The enable counts for one reload and the rest come while the game runs during the wait.
        // Only a lower bound is checked because the exact count depends on timing.
        assertTrue(reloads.get() >= 3, "reloads: " + reloads.get());
        assertEquals(0x8011AA22, CustomHitbox.getCurrentHitColor().getRGB());

        reloads.set(0);
        // Disabling reloads once more and clears the hit colour to 0.
        hitbox.toggle();
        assertEquals(1, reloads.get());
        assertEquals(0, CustomHitbox.getCurrentHitColor().getRGB());
    }

    @Test
    void ticksWithTheColourGroupOffLeaveTheOverlayAlone() {
        CustomHitbox.hbcolor.getValue().setColor(0x90FF0000);
        hitbox.toggle();
        // With the group off, the groupColor change must not reach the hit colour. The count is
        // zeroed again so the reload from enabling is not counted.
        CustomHitbox.colorGroup.getValue().setEnabled(false);
        CustomHitbox.groupColor.getValue().setColor(0x8000FF00);
        reloads.set(0);

        Game.input("wait 200");
        // While the group is off, nothing reloads the overlay, and the hit colour stays at the
        // hbcolor value taken when the module was enabled.
        assertEquals(0, reloads.get());
        assertEquals(0x90FF0000, CustomHitbox.getCurrentHitColor().getRGB());
    }

    @Test
    void hitboxesFollowTheEntitySettingsAlongMinecraftsHierarchy() {
        // self comes from mc.field_1724; the other entities are bare anonymous subclasses of each
        // entity type.
        class_1297 player = new class_1657() { };
        class_1297 self = mc.field_1724;
        class_1297 mob = new class_1308() { };
        class_1297 animal = new class_1296() { };
        class_1297 armorStand = new class_1531() { };
        List<class_1297> all = List.of(self, player, mob, animal, armorStand);
        try {
            all.forEach(entity -> assertTrue(CustomHitbox.shouldRenderHitbox(entity), entity.getClass().getName()));
            // A plain class_1297 matches none of the switched kinds, so its hitbox is not drawn.
            assertFalse(CustomHitbox.shouldRenderHitbox(new class_1297() { }));

            // self and players are told apart: turning one off leaves the other drawn.
            CustomHitbox.self.setValue(false);
            assertFalse(CustomHitbox.shouldRenderHitbox(self));
            assertTrue(CustomHitbox.shouldRenderHitbox(player));
            CustomHitbox.players.setValue(false);
            CustomHitbox.self.setValue(true);
            assertFalse(CustomHitbox.shouldRenderHitbox(player));
            assertTrue(CustomHitbox.shouldRenderHitbox(self));

            // The animal follows its own switch: turning animals off hides it while the mob stays
            // drawn, and turning mobs off leaves it drawn.
            CustomHitbox.animals.setValue(false);
            assertFalse(CustomHitbox.shouldRenderHitbox(animal), "animals are mobs, yet follow their own switch");
            assertTrue(CustomHitbox.shouldRenderHitbox(mob));
            CustomHitbox.animals.setValue(true);
            CustomHitbox.mobs.setValue(false);
            assertFalse(CustomHitbox.shouldRenderHitbox(mob));
            assertTrue(CustomHitbox.shouldRenderHitbox(animal));

            CustomHitbox.armorStands.setValue(false);
            assertFalse(CustomHitbox.shouldRenderHitbox(armorStand));
        } finally {
            // The switches are static settings shared with other tests, so all of them are turned
            // back on even when an assertion fails.
            List.of(CustomHitbox.self, CustomHitbox.players, CustomHitbox.mobs, CustomHitbox.animals,
                    CustomHitbox.armorStands).forEach(setting -> setting.setValue(true));
        }
    }
}
