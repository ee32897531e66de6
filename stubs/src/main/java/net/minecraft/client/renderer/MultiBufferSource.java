// Stand-in for Minecraft's MultiBufferSource: where world text is drawn; a BufferSource records each text drawn into it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public final List<String> drawn = new ArrayList<>();
    }
}
