package net.bradelin.soulrend_core.recipe;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraftforge.event.AddPackFindersEvent;

/**
 * The data pack that serves the recipes the config-driven generators build.
 * <p>
 * It is built in and hidden, and always sits on top of the pack stack. The contents are built the first time
 * they are read and then kept.
 */
public final class GeneratedRecipePack implements PackResources {

    /** The pack id. */
    public static final String ID = "soulrend_core_generated";

    /** Data pack format reported in this pack's metadata. */
    private static final int DATA_PACK_FORMAT = 15;

    /**
     * The id handed in by the pack factory through GeneratedRecipePack::new. It is reported back
     * unchanged and may differ from ID.
     */
    private final String packId;

    /** Built from the config files the first time it is read. */
    private Map<ResourceLocation, byte[]> files;

    GeneratedRecipePack(final String packId) {
        this.packId = packId;
    }

    /** Adds this pack to the stack, always enabled, always on top. */
    public static void onAddPackFinders(final AddPackFindersEvent event) {
        // Only server data repositories get this pack. Client resource pack discovery adds
        // nothing.
        if (event.getPackType() != PackType.SERVER_DATA) return;
        event.addRepositorySource(packs -> {
            var pack = Pack.m_245429_(ID, Component.m_237113_("Soulrend generated recipes"), true,
                                      GeneratedRecipePack::new,
                                      PackType.SERVER_DATA, Pack.Position.TOP, PackSource.f_10528_);
            // The factory can return null. A null pack is dropped here, so the repository never
            // receives null.
            if (pack != null) packs.accept(pack);
        });
    }

    /**
     * Synchronized so that concurrent first reads run the generators once and all share the same
     * map.
     */
    private synchronized Map<ResourceLocation, byte[]> files() {
        if (files == null) files = GeneratedRecipes.build();
        return files;
    }

    @Override
    public IoSupplier<InputStream> m_8017_(final String... path) {
        return null;    // no top-level resources
    }

    @Override
    public IoSupplier<InputStream> m_214146_(final PackType type, final ResourceLocation file) {
        // Only server data is served. Any other pack type, or a location no generator produced,
        // gives null.
        var contents = type == PackType.SERVER_DATA ? files().get(file) : null;
        // Each call opens a new stream over the same bytes, so one resource can be read any number
        // of times.
        return contents == null ? null : () -> new ByteArrayInputStream(contents);
    }

    @Override
    public void m_8031_(final PackType type, final String namespace, final String path, final ResourceOutput output) {
        // Every generated file lives under the soulrend_core namespace, so other namespaces and
        // pack types list nothing.
        if (type != PackType.SERVER_DATA || !"soulrend_core".equals(namespace)) return;
        // The trailing slash stops a listing of recipes from also matching siblings. For example,
        // path recipes lists recipes/a.json but not recipes_extra/b.json.
        final var prefix = path.endsWith("/") ? path : path + "/";
        files().forEach((file, contents) -> {
            if (file.m_135815_().startsWith(prefix)) output.accept(file, () -> new ByteArrayInputStream(contents));
        });
    }

    @Override
    public Set<String> m_5698_(final PackType type) {
        // This must stay in step with the namespace check in the listing method and the namespace
        // GeneratedRecipes builds locations in.
        return type == PackType.SERVER_DATA ? Set.of("soulrend_core") : Set.of();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T m_5550_(final MetadataSectionSerializer<T> serializer) {
        if (!"pack".equals(serializer.m_7991_())) return null;      // only the pack section is provided
        return (T) new PackMetadataSection(Component.m_237113_("Recipes generated from config/soulrend_core/recipes"),
                                           DATA_PACK_FORMAT);
    }

    @Override
    public String m_5542_() {
        return packId;
    }

    @Override
    public boolean m_246538_() {
        return true;
    }

    @Override
    public boolean isHidden() {
        return true;
    }

    @Override
    public void close() {}
}
