/*
 * Holds the chosen display aspect ratio as module settings and resolves it in getRatio, either
 * from one of the fixed presets in Mode or from the free customRatio slider.
 */
package fever.visual.features.modules.render;

import fever.visual.features.modules.Module;
import fever.visual.setting.Setting;

public class AspectRatio extends Module {
    public AspectRatio() {
        super("AspectRatio", Category.RENDER);
    }

    public Setting<Mode> mode = new Setting<>("Mode", Mode.CUSTOM);
    /**
     * Allowed range is 0.1 to 5, and the default 1.78 is close to 16:9; it is read only when mode
     * is CUSTOM.
     */
    public Setting<Float> customRatio = new Setting<>("Custom Ratio", 1.78f, 0.1f, 5f);

    public enum Mode {
        CUSTOM("Custom"),
        R_16_9("16:9", 16.0f / 9.0f),
        R_4_3("4:3", 4.0f / 3.0f),
        R_21_9("21:9", 21.0f / 9.0f),
        R_1_1("1:1", 1),
        R_5_4("5:4", 1.25f),
        R_3_2("3:2", 1.5f);

        private final String name;
        private final float ratio;

        Mode(String name) {
            // CUSTOM has no fixed ratio and stores 0, but the module's getRatio never returns that
            // 0 because it reads customRatio for CUSTOM instead.
            this(name, 0);
        }

        Mode(String name, float ratio) {
            this.name = name;
            this.ratio = ratio;
        }

        public float getRatio() {
            return ratio;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public float getRatio() {
        // With mode R_4_3 this returns 4/3, about 1.333; with CUSTOM it returns the slider value,
        // such as the default 1.78.
        return (mode.getValue() == Mode.CUSTOM ? customRatio.getValue() : mode.getValue().getRatio());
    }
}
