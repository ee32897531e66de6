// Stand-in for Minecraft's PackMetadataSection: a pack's description and format.
package net.minecraft.server.packs.metadata.pack;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

public class PackMetadataSection {
    /**
     * Only names the section; Minecraft's serializer also parses its JSON.
     */
    public static final MetadataSectionSerializer<PackMetadataSection> f_243696_ = () -> "pack";

    private final Component description;
    private final int packFormat;

    public PackMetadataSection(Component description, int packFormat) {
        this.description = description;
        this.packFormat = packFormat;
    }

    public Component m_10373_() {
        return description;
    }

    public int m_10374_() {
        return packFormat;
    }
}
