// Stand-in for Minecraft's Pack: an available pack, made only when its metadata can be read.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;

public class Pack {
    private final String id;
    private final Component title;
    private final boolean required;
    private final ResourcesSupplier resources;
    private final Position position;
    private final PackSource source;

    private Pack(String id, Component title, boolean required, ResourcesSupplier resources, Position position, PackSource source) {
        this.id = id;
        this.title = title;
        this.required = required;
        this.resources = resources;
        this.position = position;
        this.source = source;
    }

    /** readMetaAndCreate: null when the pack has no readable "pack" metadata. */
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources, PackType type,
                                 Position position, PackSource source) {
        // The PackType is ignored and only IOException gives null here, unlike Minecraft, which
        // uses the type to judge the pack's format and turns any exception into null.
        try (PackResources opened = resources.m_247679_(id)) {
            if (opened.m_5550_(PackMetadataSection.f_243696_) == null) return null;
        } catch (java.io.IOException e) {
            return null;
        }
        return new Pack(id, title, required, resources, position, source);
    }

    public String m_10446_() {
        return id;
    }

    public PackResources m_247693_() {
        return resources.m_247679_(id);
    }

    public Position m_10451_() {
        return position;
    }

    public boolean m_10449_() {
        return required;
    }

    public enum Position {
        TOP, BOTTOM
    }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources m_247679_(String id);
    }
}
