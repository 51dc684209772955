// Stand-in for Minecraft 1.21's VertexConsumerProvider (class_4597) and its Immediate (class_4598): drawing dropped.
package net.minecraft;

/**
 * Declares no getBuffer here, unlike Minecraft.
 */
public interface class_4597 {
    // Stand-in for VertexConsumerProvider.Immediate (class_4597.class_4598).
    class class_4598 implements class_4597 {
        public class_4598() {
        }
    }
}
